/*
 * Runs the fixtures through real listeners and checks the written nordanix_report.xml with XPath:
 * once under JUnitCore with the JUnit 4 listener added by hand, once through the JUnit Platform
 * launcher where the listener must already be registered, and once straight through the report
 * builder. Before each test io.nordanix.report_dir points at a new temporary directory and after
 * it the property is cleared, so reports and attachments from different tests never share a folder
 * and report() reads only the current test's file.
 */
package io.nordanix.annotations.junit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import io.nordanix.annotations.junit.model.TestSuite;
import io.nordanix.annotations.junit.model.TestSuites;
import io.nordanix.annotations.junit.util.JunitReportBuilderImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.runner.JUnitCore;

class NordanixListenersTest {

    /**
     * Created fresh by JUnit for each test and removed afterwards.
     */
    @TempDir
    Path reportDir;

    @BeforeEach
    void setReportDir() {
        System.setProperty("io.nordanix.report_dir", reportDir.toString());
    }

    @AfterEach
    void clearReportDir() {
        System.clearProperty("io.nordanix.report_dir");
    }

    @Test
    void writesTheReportOfAJunit4Run() throws Exception {
        JUnitCore core = new JUnitCore();
        // JUnitCore runs no Nordanix code unless the listener is added here.
        core.addListener(new NordanixJunit4Listener());
        core.run(Junit4Fixture.class);

        ReportXml xml = report();
        String suite = "/testsuites/testsuite[@name='" + Junit4Fixture.class.getName() + "']";
        assertEquals("Suite title", xml.text(suite + "/nordanix/title"));
        assertEquals("1", xml.text(suite + "/nordanix/testrail_id"));
        // One failure from fails, one error from errs, and two skipped from assumes and ignored.
        assertEquals("1 1 2", xml.text("concat(" + suite + "/@failures, ' ', "
                + suite + "/@errors, ' ', " + suite + "/@skipped)"));

        String passes = suite + "/testcase[@name='passes']";
        assertEquals("Passing", xml.text(passes + "/nordanix/title"));
        assertEquals("login", xml.text(passes + "/nordanix/case_fields/field[name='area']/value"));
        assertEquals("J-1", xml.text(passes + "/nordanix/jira_id"));
        // Attachments are saved in a subdirectory of the report directory and the markers hold
        // absolute paths.
        Path attachments = reportDir.resolve(CurrentTest.ATTACHMENTS_DIR_NAME).toAbsolutePath();
        // Printed output comes first, then an empty line, then one marker line per attachment; the
        // second log.txt was renamed to log_0.txt.
        assertEquals("printed" + System.lineSeparator()
                        + System.lineSeparator() + "[[ATTACHMENT|" + attachments.resolve("log.txt") + "]]"
                        + System.lineSeparator() + "[[ATTACHMENT|" + attachments.resolve("log_0.txt") + "]]",
                xml.text(passes + "/system-out"));
        // The renamed file holds the second content, so the first write was not overwritten.
        assertEquals("second", Files.readString(attachments.resolve("log_0.txt")));

        // The failure type is the class of the thrown error, AssertionError from Assert.fail.
        assertEquals("expected failure java.lang.AssertionError",
                xml.text("concat(" + suite + "/testcase[@name='fails']/failure/@message, ' ', "
                        + suite + "/testcase[@name='fails']/failure/@type)"));
        assertEquals("broken java.lang.IllegalStateException",
                xml.text("concat(" + suite + "/testcase[@name='errs']/error/@message, ' ', "
                        + suite + "/testcase[@name='errs']/error/@type)"));
        assertEquals("not ready", xml.text(suite + "/testcase[@name='ignored']/skipped/@message"));
        assertEquals("needs a database",
                xml.text(suite + "/testcase[@name='assumes']/skipped/@message"));
    }

    @Test
    void theRegisteredListenerWritesTheReportOfAPlatformRun() throws Exception {
        // No listener is added here; the report only appears if the platform finds a registered
        // one. Capturing stdout is switched on so system-out can hold the printed line.
        LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request()
                .selectors(selectClass(Junit5Fixture.class), selectClass(Junit5Fixture.BrokenHook.class))
                .configurationParameter("junit.platform.output.capture.stdout", "true")
                .build());

        ReportXml xml = report();
        String suite = "/testsuites/testsuite[@name='" + Junit5Fixture.class.getName() + "']";
        assertEquals("Suite title J-5", xml.text("concat(" + suite + "/nordanix/title, ' ', "
                + suite + "/nordanix/jira_id)"));
        // fails gives the failure, errs the error, and assumes and disabled the two skipped.
        assertEquals("1 1 2", xml.text("concat(" + suite + "/@failures, ' ', "
                + suite + "/@errors, ' ', " + suite + "/@skipped)"));

        String passes = suite + "/testcase[@name='passes']";
        assertEquals("Passing 7", xml.text("concat(" + passes + "/nordanix/title, ' ', "
                + passes + "/nordanix/testrail_id)"));
        // Case fields keep their order, area from setCaseFields then owner from addCaseField; os
        // comes from addResultField.
        assertEquals("area owner linux", xml.text("concat("
                + passes + "/nordanix/case_fields/field[1]/name, ' ', "
                + passes + "/nordanix/case_fields/field[2]/name, ' ', "
                + passes + "/nordanix/result_fields/field[name='os']/value)"));
        Path attachment = reportDir.resolve(CurrentTest.ATTACHMENTS_DIR_NAME).resolve("log.txt");
        assertEquals("printed" + System.lineSeparator() + System.lineSeparator()
                + "[[ATTACHMENT|" + attachment.toAbsolutePath() + "]]", xml.text(passes + "/system-out"));

        // The message is the full text assertEquals builds, including the expected and actual
        // values.
        assertEquals("expected failure ==> expected: <1> but was: <2>",
                xml.text(suite + "/testcase[@name='fails']/failure/@message"));
        assertEquals("java.lang.IllegalStateException",
                xml.text(suite + "/testcase[@name='errs']/error/@type"));
        assertEquals("not ready", xml.text(suite + "/testcase[@name='disabled']/skipped/@message"));
        assertEquals("Assumption failed: needs a database",
                xml.text(suite + "/testcase[@name='assumes']/skipped/@message"));
        // The broken class forms its own testsuite, found with //; tests that never ran because of
        // the hook are reported as skipped with the hook's exception message.
        assertEquals("Skipped because of the error in test hooks: hook broke",
                xml.text("//testsuite[@name='" + Junit5Fixture.BrokenHook.class.getName()
                        + "']/testcase[@name='neverRuns']/skipped/@message"));
    }

    @Test
    void reportBuilderWritesIntoTheReportDirectory() throws Exception {
        TestSuite suite = new TestSuite();
        suite.setName("built");
        TestSuites suites = new TestSuites();
        suites.setTestSuites(List.of(suite));

        // Uses the shared builder directly; it too writes into the directory named by
        // io.nordanix.report_dir.
        JunitReportBuilderImpl.THE_INSTANCE.build(suites);

        ReportXml xml = report();
        assertEquals("built", xml.text("/testsuites/testsuite/@name"));
    }

    private ReportXml report() throws Exception {
        // Every writer in these tests produces the same fixed file name.
        return new ReportXml(reportDir.resolve("nordanix_report.xml"));
    }
}
