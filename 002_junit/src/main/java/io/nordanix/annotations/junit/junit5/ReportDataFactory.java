package io.nordanix.annotations.junit.junit5;

import java.time.Clock;

import org.junit.platform.launcher.TestPlan;

/**
 * {@link ReportData} creator.
 */
@FunctionalInterface
public interface ReportDataFactory {

    /**
     * Create report data.
     *
     * @param testPlan the test plan.
     * @param clock the clock used to get start and end execution time
     * @return the report data
     */
    ReportData create(final TestPlan testPlan, final Clock clock);
}
