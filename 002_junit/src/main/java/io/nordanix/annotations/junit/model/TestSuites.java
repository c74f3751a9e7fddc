/*
 * Root testsuites element of the report, written with one testsuite child per entry of testSuites.
 */
package io.nordanix.annotations.junit.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of the JUnit XML report.
 */
@XmlRootElement(name = "testsuites")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSuites {

    /**
     * No default list, so until setTestSuites is called getTestSuites returns null and the root is
     * written with no children.
     */
    @XmlElement(name = "testsuite")
    private List<TestSuite> testSuites;

    public List<TestSuite> getTestSuites() {
        return testSuites;
    }

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }
}
