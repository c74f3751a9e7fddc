/*
 * Parses one report file into a DOM in the constructor and answers XPath queries on it as strings.
 */
package io.nordanix.annotations.junit;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Reads a written report and evaluates XPath expressions on it.
 */
final class ReportXml {

    private final Document document;

    ReportXml(Path file) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
    }

    String text(String xpath) throws Exception {
        // Evaluated as a string, so counts come back as text such as "3" and a missing node as an
        // empty string.
        return XPathFactory.newInstance().newXPath().evaluate(xpath, document);
    }
}
