/*
 * Holds one test's result as JAXB writes it: class name, method name and time become attributes of
 * a testcase element, while failure, error, skipped, captured output and the method-level Nordanix
 * values become child elements. With field access JAXB reads the fields directly, so the getters
 * play no part in the XML. Both failure and error are of type Failure, so an error element carries
 * the same message, type and text as a failure.
 */
package io.nordanix.annotations.junit.model;

import io.nordanix.annotations.model.Nordanix;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * JUnit report element for one test: its class, method and time as attributes, its outcome,
 * printed output and method values as elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCase implements WithNordanix {

    @XmlAttribute(name = "classname")
    private String className;

    @XmlAttribute(name = "name")
    private String methodName;

    /**
     * A primitive, so it is always written, as 0 when never set.
     */
    @XmlAttribute(name = "time")
    private float time;

    /**
     * Fields left null write no element, so a passing case has no failure, error or skipped child.
     */
    @XmlElement(name = "failure")
    private Failure failure;

    /**
     * Declared as Failure but written under the name error, which the report uses to tell thrown
     * exceptions apart from failed assertions.
     */
    @XmlElement(name = "error")
    private Failure error;

    @XmlElement(name = "skipped")
    private Skipped skipped;

    /**
     * In the listener tests this text ends with the attachment marker lines after the printed
     * output.
     */
    @XmlElement(name = "system-out")
    private String systemOut;

    @XmlElement(name = "system-err")
    private String systemErr;

    /**
     * Method-level values; the same WithNordanix get and set pair is implemented by TestSuite for
     * class-level values.
     */
    @XmlElement(name = "nordanix")
    private Nordanix nordanix;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public Failure getFailure() {
        return failure;
    }

    public void setFailure(Failure failure) {
        this.failure = failure;
    }

    public Failure getError() {
        return error;
    }

    public void setError(Failure error) {
        this.error = error;
    }

    public Skipped getSkipped() {
        return skipped;
    }

    public void setSkipped(Skipped skipped) {
        this.skipped = skipped;
    }

    public String getSystemOut() {
        return systemOut;
    }

    public void setSystemOut(String systemOut) {
        this.systemOut = systemOut;
    }

    public void setSystemErr(String systemErr) {
        this.systemErr = systemErr;
    }

    @Override
    public Nordanix getNordanix() {
        return nordanix;
    }

    @Override
    public void setNordanix(Nordanix nordanix) {
        this.nordanix = nordanix;
    }
}
