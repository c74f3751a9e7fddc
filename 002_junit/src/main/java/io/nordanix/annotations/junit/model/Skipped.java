package io.nordanix.annotations.junit.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * JUnit report element for a skipped test, with the reason as its message attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Skipped {

    /**
     * Written as the message attribute of the skipped element. A null message leaves the attribute
     * out.
     */
    @XmlAttribute(name = "message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
