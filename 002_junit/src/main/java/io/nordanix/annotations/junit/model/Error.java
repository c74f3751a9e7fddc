/*
 * Holds one error entry of the report. JAXB fills it through the setters that FailureOrError
 * requires: message and type map to XML attributes, and the text maps to the element's own
 * content.
 */
package io.nordanix.annotations.junit.model;

import io.nordanix.annotations.junit.util.FailureOrError;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class Error implements FailureOrError {

    private String message;

    private String type;

    private String text;

    public String getMessage() {
        return message;
    }

    @Override
    @XmlAttribute(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    @Override
    @XmlAttribute(name = "type")
    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is the element's body, not an attribute or a child element.
     */
    @Override
    @XmlValue
    public void setText(String text) {
        this.text = text;
    }
}
