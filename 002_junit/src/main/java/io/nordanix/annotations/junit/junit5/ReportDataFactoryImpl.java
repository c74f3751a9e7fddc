/*
 * Stateless singleton whose create builds a new ReportData on each call from the given plan and
 * clock, always wired to the shared ValueProviderFactoryImpl instance.
 */
package io.nordanix.annotations.junit.junit5;

import io.nordanix.annotations.junit.util.ValueProviderFactoryImpl;

import java.time.Clock;

import org.junit.platform.launcher.TestPlan;

/**
 * {@link ReportDataFactory} implementation.
 */
public enum ReportDataFactoryImpl implements ReportDataFactory {

    /**
     * The singleton instance.
     */
    THE_INSTANCE;

    @Override
    public ReportData create(final TestPlan testPlan, final Clock clock) {
        return new ReportData(
                testPlan,
                clock,
                ValueProviderFactoryImpl.THE_INSTANCE
        );
    }
}
