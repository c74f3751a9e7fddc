/*
 * Adapts JUnit Platform execution events into a ReportData for the whole test plan. When the plan
 * finishes, it has a JUnitReporter write the JUnit5TestSuitesFactory output into the report
 * directory. testPlanExecutionStarted must run first, because it creates the ReportData and
 * directory that every other callback uses. Each skipped or finished execution removes the
 * thread's CurrentTest context, so data set during one test does not carry into the next on that
 * thread.
 */
package io.nordanix.annotations.junit;

import io.nordanix.annotations.junit.junit5.JUnit5TestSuitesFactory;
import io.nordanix.annotations.junit.junit5.ReportData;
import io.nordanix.annotations.junit.junit5.ReportDataFactory;
import io.nordanix.annotations.junit.junit5.ReportDataFactoryImpl;
import io.nordanix.annotations.junit.util.JUnitReporter;
import io.nordanix.annotations.junit.util.JUnitReporterImpl;
import io.nordanix.annotations.junit.util.ReportDirectoryFactory;
import io.nordanix.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.nio.file.Path;
import java.time.Clock;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.reporting.ReportEntry;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

/**
 * JUnit 5 report generating {@link TestExecutionListener}.
 */
public class NordanixJunit5Listener implements TestExecutionListener {

    private final ReportDataFactory reportDataFactory;
    private final ReportDirectoryFactory reportDirectoryFactory;
    /**
     * Passed to ReportData to stamp start and end instants; the package-private constructor lets a
     * fixed clock replace the system default zone clock.
     */
    private final Clock clock;
    private final JUnitReporter jUnitReporter;
    private Path reportsDir;
    /**
     * Null until the plan starts, and null again after it finishes.
     */
    private ReportData reportData;

    /**
     * Instantiates a new Nordanix junit listener.
     */
    public NordanixJunit5Listener() {
        this(
                ReportDataFactoryImpl.THE_INSTANCE,
                ReportDirectoryFactoryImpl.THE_INSTANCE,
                JUnitReporterImpl.THE_INSTANCE,
                Clock.systemDefaultZone()
        );
    }

    NordanixJunit5Listener(
            final ReportDataFactory reportDataFactory,
            final ReportDirectoryFactory reportsDirFactory,
            final JUnitReporter jUnitReporter,
            final Clock clock
    ) {
        this.reportDataFactory = reportDataFactory;
        this.reportDirectoryFactory = reportsDirFactory;
        this.jUnitReporter = jUnitReporter;
        this.clock = clock;
    }

    @Override
    public void testPlanExecutionStarted(final TestPlan testPlan) {
        reportData = reportDataFactory.create(testPlan, clock);
        reportsDir = reportDirectoryFactory.create();
    }

    @Override
    public void testPlanExecutionFinished(final TestPlan testPlan) {
        // reportData is cleared in finally even if writing fails, so a later plan always gets
        // fresh data from testPlanExecutionStarted.
        try {
            jUnitReporter.create(
                    new JUnit5TestSuitesFactory(reportData),
                    reportsDir
            );
        } finally {
            reportData = null;
            CurrentTest.removeContext();
        }
    }

    @Override
    public void executionSkipped(final TestIdentifier testIdentifier, final String reason) {
        // A skipped identifier gets no executionStarted call, so this records its skip reason
        // directly and then drops any context set for it.
        try {
            reportData.skipped(testIdentifier, reason);
        } finally {
            CurrentTest.removeContext();
        }
    }

    @Override
    public void executionStarted(final TestIdentifier testIdentifier) {
        // Runs for containers as well as tests; the start instant recorded here is what finished
        // later looks up and completes.
        reportData.started(testIdentifier);
    }

    @Override
    public void reportingEntryPublished(final TestIdentifier testIdentifier,
                                        final ReportEntry entry) {
        reportData.addReportEntry(testIdentifier, entry);
    }

    @Override
    public void executionFinished(
            final TestIdentifier testIdentifier,
            final TestExecutionResult testExecutionResult
    ) {
        try {
            reportData.finished(testIdentifier, testExecutionResult);
        } finally {
            CurrentTest.removeContext();
        }
    }
}
