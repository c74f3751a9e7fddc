/*
 * Gives the platform listener the same five outcomes as the JUnit 4 fixture, plus a nested class
 * whose class hook fails. The passing test sets TestRail ids, case and result fields and an
 * attachment through CurrentTest while it runs, all expected in the report.
 */
package io.nordanix.annotations.junit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import io.nordanix.annotations.Nordanix;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/**
 * JUnit 5 tests run by {@link NordanixListenersTest}, not on their own.
 */
@Nordanix(title = "Suite title", jiraIds = "J-5")
class Junit5Fixture {

    @Test
    @Nordanix(title = "Passing")
    void passes() throws IOException {
        System.out.println("printed");
        CurrentTest.setTestrailIds(7);
        // setCaseFields then addCaseField; the listener test expects both fields, area first and
        // owner second.
        CurrentTest.setCaseFields(Map.of("area", "search"));
        CurrentTest.addCaseField("owner", "qa");
        CurrentTest.setResultFields(Map.of("browser", "firefox"));
        // Added on top of browser; the listener test checks that os ends up among the result
        // fields.
        CurrentTest.addResultField("os", "linux");
        CurrentTest.addAttachment("log.txt", "content".getBytes());
    }

    @Test
    void fails() {
        assertEquals(1, 2, "expected failure");
    }

    @Test
    void errs() {
        throw new IllegalStateException("broken");
    }

    @Test
    void assumes() {
        // Reported as skipped, with the message prefixed by "Assumption failed: ".
        assumeTrue(false, "needs a database");
    }

    @Disabled("not ready")
    @Test
    void disabled() {
    }

    /**
     * Its tests never run, since its class hook throws.
     */
    static class BrokenHook {

        @BeforeAll
        static void setUp() {
            // The listener test expects neverRuns reported as skipped with this message after
            // "Skipped because of the error in test hooks: ".
            throw new IllegalStateException("hook broke");
        }

        @Test
        void neverRuns() {
        }
    }
}
