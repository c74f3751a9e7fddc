/*
 * Runs as a JAXB marshal listener and, when the root TestSuites is about to be written, appends
 * each test case's attachment paths to its system-out as [[ATTACHMENT|path]] markers joined by the
 * platform line separator. Other objects pass through untouched.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.junit.model.TestSuites;
import io.nordanix.annotations.model.Nordanix;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Marshaller;

public class NordanixMarshallListener extends Marshaller.Listener {
    @Override
    public void beforeMarshal(Object source) {
        if (!(source instanceof TestSuites)) {
            return;
        }
        TestSuites testSuites = (TestSuites) source;
        testSuites.getTestSuites().forEach(ts -> ts.getTestCases().forEach(tc -> {
            List<String> attachments = collectAttachments(tc.getNordanix());
            for (String attachment : attachments) {
                // With system-out log and attachments a.png and b.txt the result is log,
                // [[ATTACHMENT|a.png]] and [[ATTACHMENT|b.txt]] on separate lines; with no prior
                // output the first marker starts the text.
                tc.setSystemOut(tc.getSystemOut() == null ?
                        attachment :
                        tc.getSystemOut() + System.lineSeparator() + attachment);
            }
        }));
    }

    private List<String> collectAttachments(Nordanix nordanix) {
        List<String> attachments = new ArrayList<>();
        if (nordanix == null || nordanix.getAttachments() == null) {
            return attachments;
        }
        nordanix.getAttachments().forEach(a -> {
            attachments.add("[[ATTACHMENT|" + a.getFilePath() + "]]");
        });
        // Clearing the list keeps attachments out of the Nordanix element and stops a second
        // marshal from adding them again.
        nordanix.setAttachments(null);
        return attachments;
    }
}
