/*
 * Writes a TestSuites tree as a report. JAXB failures are passed to the caller.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.junit.model.TestSuites;

import javax.xml.bind.JAXBException;

public interface JunitReportBuilder {

    void build(TestSuites testSuites) throws JAXBException;
}
