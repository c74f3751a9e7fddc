package io.nordanix.annotations.junit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;

class NordanixJunit5ListenerTest {

    @TempDir
    Path reportDir;

    @AfterEach
    void clearReportDir() {
        System.clearProperty("io.nordanix.report_dir");
    }

    @Test
    void theRegisteredListenerWritesTheReportOfAPlatformRun() throws Exception {
        System.setProperty("io.nordanix.report_dir", reportDir.toString());
        LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request()
                .selectors(selectClass(Junit5Fixture.class), selectClass(Junit5Fixture.BrokenHook.class))
                .configurationParameter("junit.platform.output.capture.stdout", "true")
                .build());

        ReportXml xml = new ReportXml(reportDir.resolve("nordanix_report.xml"));
        String suite = "/testsuites/testsuite[@name='" + Junit5Fixture.class.getName() + "']";
        assertEquals("Suite title J-5", xml.text("concat(" + suite + "/nordanix/title, ' ', "
                + suite + "/nordanix/jira_id)"));
        assertEquals("1 1 1", xml.text("concat(" + suite + "/@failures, ' ', "
                + suite + "/@errors, ' ', " + suite + "/@skipped)"));

        String passes = suite + "/testcase[@name='passes']";
        assertEquals("Passing 7", xml.text("concat(" + passes + "/nordanix/title, ' ', "
                + passes + "/nordanix/testrail_id)"));
        Path attachment = reportDir.resolve(CurrentTest.ATTACHMENTS_DIR_NAME).resolve("log.txt");
        assertEquals("printed" + System.lineSeparator() + System.lineSeparator()
                + "[[ATTACHMENT|" + attachment.toAbsolutePath() + "]]", xml.text(passes + "/system-out"));

        assertEquals("expected failure ==> expected: <1> but was: <2>",
                xml.text(suite + "/testcase[@name='fails']/failure/@message"));
        assertEquals("java.lang.IllegalStateException",
                xml.text(suite + "/testcase[@name='errs']/error/@type"));
        assertEquals("not ready", xml.text(suite + "/testcase[@name='disabled']/skipped/@message"));
        assertEquals("Skipped because of the error in test hooks: hook broke",
                xml.text("//testsuite[@name='" + Junit5Fixture.BrokenHook.class.getName()
                        + "']/testcase[@name='neverRuns']/skipped/@message"));
    }
}
