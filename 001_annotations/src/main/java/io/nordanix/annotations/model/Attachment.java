package io.nordanix.annotations.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A file added to a test, written as its name and path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Attachment {

    /**
     * JAXB writes both fields directly under field access, so name needs no getter to reach the
     * XML.
     */
    private String name;

    private String filePath;

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
