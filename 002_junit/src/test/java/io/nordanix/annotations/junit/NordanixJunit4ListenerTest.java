package io.nordanix.annotations.junit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.nordanix.annotations.junit.model.TestSuite;
import io.nordanix.annotations.junit.model.TestSuites;
import io.nordanix.annotations.junit.util.JunitReportBuilderImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.runner.JUnitCore;

class NordanixJunit4ListenerTest {

    @TempDir
    Path reportDir;

    @AfterEach
    void clearReportDir() {
        System.clearProperty("io.nordanix.report_dir");
    }

    @Test
    void writesTheReportOfAJunit4Run() throws Exception {
        System.setProperty("io.nordanix.report_dir", reportDir.toString());
        JUnitCore core = new JUnitCore();
        core.addListener(new NordanixJunit4Listener());
        core.run(Junit4Fixture.class);

        ReportXml xml = new ReportXml(reportDir.resolve("nordanix_report.xml"));
        String suite = "/testsuites/testsuite[@name='" + Junit4Fixture.class.getName() + "']";
        assertEquals("Suite title", xml.text(suite + "/nordanix/title"));
        assertEquals("1", xml.text(suite + "/nordanix/testrail_id"));
        assertEquals("1 1 1", xml.text("concat(" + suite + "/@failures, ' ', "
                + suite + "/@errors, ' ', " + suite + "/@skipped)"));

        String passes = suite + "/testcase[@name='passes']";
        assertEquals("Passing", xml.text(passes + "/nordanix/title"));
        assertEquals("login", xml.text(passes + "/nordanix/case_fields/field[name='area']/value"));
        assertEquals("J-1", xml.text(passes + "/nordanix/jira_id"));
        Path attachments = reportDir.resolve(CurrentTest.ATTACHMENTS_DIR_NAME).toAbsolutePath();
        assertEquals("printed" + System.lineSeparator()
                        + System.lineSeparator() + "[[ATTACHMENT|" + attachments.resolve("log.txt") + "]]"
                        + System.lineSeparator() + "[[ATTACHMENT|" + attachments.resolve("log_0.txt") + "]]",
                xml.text(passes + "/system-out"));
        assertEquals("second", Files.readString(attachments.resolve("log_0.txt")));

        assertEquals("expected failure java.lang.AssertionError",
                xml.text("concat(" + suite + "/testcase[@name='fails']/failure/@message, ' ', "
                        + suite + "/testcase[@name='fails']/failure/@type)"));
        assertEquals("broken java.lang.IllegalStateException",
                xml.text("concat(" + suite + "/testcase[@name='errs']/error/@message, ' ', "
                        + suite + "/testcase[@name='errs']/error/@type)"));
        assertEquals("not ready", xml.text(suite + "/testcase[@name='ignored']/skipped/@message"));
    }

    @Test
    void reportBuilderWritesIntoTheReportDirectory() throws Exception {
        System.setProperty("io.nordanix.report_dir", reportDir.toString());
        TestSuite suite = new TestSuite();
        suite.setName("built");
        TestSuites suites = new TestSuites();
        suites.setTestSuites(List.of(suite));

        JunitReportBuilderImpl.THE_INSTANCE.build(suites);

        ReportXml xml = new ReportXml(reportDir.resolve("nordanix_report.xml"));
        assertEquals("built", xml.text("/testsuites/testsuite/@name"));
    }
}
