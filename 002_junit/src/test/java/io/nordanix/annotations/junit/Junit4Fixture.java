/*
 * Gives the JUnit 4 listener one case for each outcome, passing, failing assertion, thrown
 * exception, failed assumption and ignored, under a class annotation with a title and TestRail id
 * 1.
 */
package io.nordanix.annotations.junit;

import io.nordanix.annotations.CustomField;
import io.nordanix.annotations.Nordanix;

import java.io.IOException;
import java.util.List;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Ignore;
import org.junit.Test;

/**
 * JUnit 4 tests run by {@link NordanixListenersTest}, not on their own.
 */
@Nordanix(title = "Suite title", testrailIds = 1)
public class Junit4Fixture {

    @Test
    @Nordanix(title = "Passing", caseFields = @CustomField(name = "area", value = "login"))
    public void passes() throws IOException {
        System.out.println("printed");
        // Set while the test runs, and expected to appear as this case's Jira id in the report.
        CurrentTest.setJiraIds(List.of("J-1"));
        CurrentTest.addAttachment("log.txt", "first".getBytes());
        // Same file name twice: the listener test expects the second copy saved as log_0.txt, each
        // with its own marker line.
        CurrentTest.addAttachment("log.txt", "second".getBytes());
    }

    @Test
    public void fails() {
        Assert.fail("expected failure");
    }

    @Test
    public void errs() {
        throw new IllegalStateException("broken");
    }

    @Test
    public void assumes() {
        // A failed assumption is reported as skipped, with this text as its message.
        Assume.assumeTrue("needs a database", false);
    }

    @Ignore("not ready")
    @Test
    public void ignored() {
    }
}
