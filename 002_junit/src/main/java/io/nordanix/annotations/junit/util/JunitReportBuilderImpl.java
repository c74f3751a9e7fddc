/*
 * Writes the TestSuites tree as indented XML to a fixed file name. The file goes in the directory
 * given by ReportPathUtils, with a NordanixMarshallListener attached while marshalling.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.junit.model.TestSuites;

import java.io.File;
import java.nio.file.Paths;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public enum JunitReportBuilderImpl implements JunitReportBuilder {

    /**
     * The single enum constant is the only instance.
     */
    THE_INSTANCE;

    private static final String REPORT_FILE_NAME = "nordanix_report.xml";

    @Override
    public void build(TestSuites testSuites) throws JAXBException {
        // When the property is unset, the base path is empty, so the file lands in the working
        // directory.
        File file = new File(Paths.get(ReportPathUtils.getBasePath(), REPORT_FILE_NAME).toString());

        // A new JAXB context is built on every call.
        JAXBContext jaxbContext = JAXBContext.newInstance(TestSuites.class);
        Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        jaxbMarshaller.setListener(new NordanixMarshallListener());
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        jaxbMarshaller.marshal(testSuites, file);
    }
}
