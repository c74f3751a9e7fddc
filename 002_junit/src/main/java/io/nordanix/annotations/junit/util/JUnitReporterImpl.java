/*
 * Writes the report by asking the factory for the TestSuites model and marshalling it with JAXB,
 * as indented XML, to nordanix_report.xml inside the given directory. A NordanixMarshallListener
 * moves attachment paths into system-out just before the root is written. Any JAXBException is
 * rethrown as a RuntimeException naming the absolute file path.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.junit.model.TestSuites;
import io.nordanix.annotations.junit.model.TestSuitesFactory;

import java.io.File;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public enum JUnitReporterImpl implements JUnitReporter {
	/**
	 * Implements JUnitReporter using singleton pattern.
	 */
	THE_INSTANCE;

    private static final String REPORT_FILE_NAME = "nordanix_report.xml";

    @Override
    public void create(TestSuitesFactory testSuitesFactory, final Path reportPath) {
        final File reportFile = reportPath.resolve(REPORT_FILE_NAME).toFile();
        try {
            // A new JAXB context is built on every call.
            final JAXBContext jaxbContext = JAXBContext.newInstance(TestSuites.class);
            final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setListener(new NordanixMarshallListener());
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(testSuitesFactory.createTestSuites(), reportFile);
        } catch (JAXBException e) {
            throw new RuntimeException("Could not generate Nordanix JUnit XML report: " +
                    reportFile.getAbsolutePath() + ", error: " + e.getMessage(), e);
        }
    }
}
