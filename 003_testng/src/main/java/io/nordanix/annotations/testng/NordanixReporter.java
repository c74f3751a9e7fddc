/*
 * Extends TestNG's XML reporter so that its report goes to nordanix_report.xml and, through the
 * addCustomTagsFor hook, each test result gets extra elements. For every result a class provider
 * and a method provider are built; each one that has values is turned into a Nordanix object and
 * marshalled into an XML fragment named after the provider's element name. The JAXBContext is made
 * once in the constructor and shared, while each fragment gets its own Marshaller.
 */
package io.nordanix.annotations.testng;

import io.nordanix.annotations.model.Nordanix;

import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.testng.ITestResult;
import org.testng.reporters.XMLReporter;
import org.testng.reporters.XMLStringBuffer;

/**
 * TestNG's XML reporter, writing nordanix_report.xml in which each test-method holds a "class"
 * and a "method" element with the Nordanix values of its class and of itself, where they have any.
 */
public class NordanixReporter extends XMLReporter {

  private static final String REPORT_FILE_NAME = "nordanix_report.xml";

  private final JAXBContext jaxbContext;

  public NordanixReporter() {
    try {
      // A checked JAXBException cannot leave this no-argument constructor, so it is rethrown
      // unchecked with the cause kept.
      jaxbContext = JAXBContext.newInstance(Nordanix.class);
    } catch (JAXBException e) {
      throw new RuntimeException("Could not create the Nordanix JAXB context: " + e.getMessage(), e);
    }
  }

  @Override
  public String fileName() {
    return REPORT_FILE_NAME;
  }

  @Override
  public void addCustomTagsFor(XMLStringBuffer xmlBuffer, ITestResult testResult) {
    // Class provider first, so the class element comes before the method element; a provider
    // without values adds nothing, so a plain test gets no extra elements.
    for (ValueProvider provider :
        List.of(new ClassValueProvider(testResult), new MethodValueProvider(testResult))) {
      if (provider.isAvailable()) {
        xmlBuffer.addString(marshal(provider) + XMLStringBuffer.EOL);
      }
    }
  }

  private String marshal(ValueProvider provider) {
    StringWriter writer = new StringWriter();
    try {
      // A Marshaller is not thread-safe, so one is created per call while the context is shared.
      Marshaller marshaller = jaxbContext.createMarshaller();
      // A fragment leaves out the XML declaration, which could not stand in the middle of the
      // report buffer.
      marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      // Wrapping the object in a JAXBElement named by the provider lets one Nordanix type be
      // written as either the class or the method element.
      marshaller.marshal(
          new JAXBElement<>(
              new QName(provider.getElementName()), Nordanix.class, new Nordanix(provider)),
          writer);
    } catch (JAXBException e) {
      throw new RuntimeException(
          "Could not write the Nordanix " + provider.getElementName() + " values: " + e.getMessage(),
          e);
    }
    return writer.toString();
  }
}
