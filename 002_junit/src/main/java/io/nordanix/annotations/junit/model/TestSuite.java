/*
 * Holds one test class for the JUnit XML report: its name, the counts of skipped, errored and
 * failed cases and its total time as attributes, then the class-level Nordanix values and one
 * testcase element per entry of testCases. Nothing here derives the counts or the time from the
 * cases, so whoever fills the suite must keep them in step.
 */
package io.nordanix.annotations.junit.model;

import io.nordanix.annotations.model.Nordanix;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * JUnit report element for one test class: its outcome counts and total time as attributes, the
 * class values and its test cases as elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSuite implements WithNordanix {

    @XmlAttribute(name = "name")
    private String name;

    /**
     * Plain counters written as attributes even when 0; they are not computed from testCases.
     */
    @XmlAttribute(name = "skipped")
    private int skipped;

    @XmlAttribute(name = "errors")
    private int errors;

    @XmlAttribute(name = "failures")
    private int failures;

    /**
     * Primitive, so written as 0 unless set.
     */
    @XmlAttribute(name = "time")
    private float time;

    @XmlElement(name = "nordanix")
    private Nordanix nordanix;

    /**
     * Starts as an empty list so callers can add cases through getTestCases, which hands out this
     * same list; setTestCases replaces it.
     */
    @XmlElement(name = "testcase")
    private List<TestCase> testCases = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getFailures() {
        return failures;
    }

    public void setFailures(int failures) {
        this.failures = failures;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    @Override
    public Nordanix getNordanix() {
        return nordanix;
    }

    @Override
    public void setNordanix(Nordanix nordanix) {
        this.nordanix = nordanix;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }
}
