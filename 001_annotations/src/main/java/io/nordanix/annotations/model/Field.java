package io.nordanix.annotations.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One custom field of a test case or result, written as its name and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Field {

    private String name;

    private String value;

    /**
     * JAXB needs this no-argument constructor to create instances when reading XML.
     */
    public Field() {
    }

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
