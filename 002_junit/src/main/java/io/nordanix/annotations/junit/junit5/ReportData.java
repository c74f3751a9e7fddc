package io.nordanix.annotations.junit.junit5;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.common.ValueProvider;
import io.nordanix.annotations.junit.util.ValueProviderFactory;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.reporting.ReportEntry;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

/**
 * Model describing current test run.
 */
public class ReportData {

    /**
     * Callbacks may arrive from several threads. The linked map keeps identifiers in the order
     * they were first put.
     */
    private final Map<TestIdentifier, TestData> testIdentifiers = Collections.synchronizedMap(
            new LinkedHashMap<>());
    private final Clock clock;
    private final ValueProviderFactory providerFactory;

    private final TestPlan testPlan;

    /**
     * Instantiates a new Report data.
     *
     * @param testPlan        the test plan
     * @param clock           the clock
     * @param providerFactory the provider factory
     */
    public ReportData(
            final TestPlan testPlan,
            final Clock clock,
            final ValueProviderFactory providerFactory
    ) {
        this.testPlan = testPlan;
        this.providerFactory = providerFactory;
        this.clock = clock;
    }

    /**
     * Start test.
     *
     * @param identifier the test identifier
     */
    public void started(final TestIdentifier identifier) {
        // Starting the same identifier again replaces its earlier data.
        testIdentifiers.put(identifier, TestData.testStarted(clock));
    }

    /**
     * Finish test with current execution result.
     *
     * @param identifier      the test identifier
     * @param executionResult the execution result
     */
    public void finished(
            final TestIdentifier identifier,
            final TestExecutionResult executionResult
    ) {
        TestData testData = testIdentifiers.get(identifier);

        // A finish without a matching start or skip is logged and ignored, so no result or end
        // time is recorded for it.
        if (testData == null) {
            System.err.println("Could not find test data for finished identifier: " + identifier);
            return;
        }

        testData.endInstant = clock.instant();

        // An aborted test, such as one whose assumption failed, is recorded as skipped with the
        // throwable's message. The throwable may be absent, so a FailedResult can hold null. Any
        // other status leaves the result unset.
        switch (executionResult.getStatus()) {
            case ABORTED:
                testData.testResult = new SkippedResult(
                        executionResult.getThrowable().map(Throwable::getMessage).orElse(null));
                break;
            case FAILED:
                testData.testResult = new FailedResult(executionResult.getThrowable().orElse(null));
                break;
            case SUCCESSFUL:
                testData.testResult = PassedResult.THE_INSTANCE;
                break;
            default:
                break;
        }

        // The value provider is attached only once the identifier finishes.
        populateTestDataWithValueProvider(identifier.getSource(), testData);
    }

    /**
     * Gets test data.
     *
     * @param identifier the identifier
     * @return the test data
     */
    public TestData getTestData(final TestIdentifier identifier) {
        return testIdentifiers.get(identifier);
    }

    /**
     * Populate test data from method source.
     *
     * @param methodSource the method source
     * @param testData     the test data
     */
    public void populateTestDataFromMethodSource(MethodSource methodSource, TestData testData) {
        // The key is the class name and method name joined by a dot, e.g. "FooTest.bar".
        // Overloaded methods get the same key. The annotation is null when the method has no
        // @Nordanix.
        testData.valueProvider = providerFactory.createMethodValueProvider(
                methodSource.getJavaMethod().getAnnotation(Nordanix.class),
                methodSource.getClassName() + "." + methodSource.getMethodName()
        );
    }

    /**
     * Report test is skipped.
     *
     * @param identifier the test identifier
     * @param reason     the reason why it has been skipped
     */
    public void skipped(final TestIdentifier identifier, final String reason) {
        // A skipped identifier has no start or end instant, and it replaces any earlier entry for
        // the same identifier.
        TestData testData = TestData.testSkipped(reason);
        testIdentifiers.put(identifier, testData);
        populateTestDataWithValueProvider(identifier.getSource(), testData);
    }

    /**
     * Add report entry.
     *
     * @param identifier  the test identifier
     * @param reportEntry the report entry
     */
    public void addReportEntry(
            final TestIdentifier identifier,
            final ReportEntry reportEntry
    ) {
        // Locks the same object the synchronized map uses, so the lookup, the lazy list creation
        // and the add happen as one step. Entries for identifiers that were never started or
        // skipped are dropped.
        synchronized (testIdentifiers) {
            TestData testData = testIdentifiers.get(identifier);

            if (testData != null) {
                if (testData.reportEntries == null) {
                    testData.reportEntries = new ArrayList<>();
                }

                testData.reportEntries.add(reportEntry);
            }
        }
    }

    private void populateTestDataWithValueProvider(
            Optional<TestSource> sourceOptional,
            TestData testData
    ) {
        // Identifiers without a source, such as engine roots, get no value provider.
        if (!sourceOptional.isPresent()) {
            return;
        }

        TestSource source = sourceOptional.get();

        // Only method and class sources get a provider; any other source type leaves it null.
        if (source instanceof MethodSource) {
            populateTestDataFromMethodSource((MethodSource) source, testData);
        } else if (source instanceof ClassSource) {
            ClassSource classSource = (ClassSource) source;

            testData.valueProvider = providerFactory.createClassValueProvider(
                    classSource.getJavaClass().getAnnotation(Nordanix.class),
                    classSource.getClassName()
            );
        }
    }

    public TestPlan getTestPlan() {
        return testPlan;
    }

    /**
     * Result of a passed test.
     */
    public enum PassedResult implements TestResult {
        /**
         * Passed results carry no data, so one shared instance serves them all.
         */
        THE_INSTANCE
    }

    /**
     * Mutable record for one identifier. The start instant is null for skipped identifiers, the
     * end instant is null until finished, and the result is null while running.
     */
    public static class TestData {
        private Instant startInstant;
        private Instant endInstant;
        private TestResult testResult;
        private ValueProvider valueProvider;
        private List<ReportEntry> reportEntries;

        TestData() {
        }

        public static TestData testStarted(final Clock clock) {
            TestData data = new TestData();
            data.startInstant = clock.instant();
            return data;
        }

        public static TestData testSkipped(String reason) {
            TestData data = new TestData();
            data.testResult = new SkippedResult(reason);
            return data;
        }

        public Instant getStartInstant() {
            return startInstant;
        }

        public void setStartInstant(final Instant startInstant) {
            this.startInstant = startInstant;
        }

        public Instant getEndInstant() {
            return endInstant;
        }

        public void setEndInstant(final Instant endInstant) {
            this.endInstant = endInstant;
        }

        public TestResult getTestResult() {
            return testResult;
        }

        void setTestResult(final TestResult testResult) {
            this.testResult = testResult;
        }

        public ValueProvider getValueProvider() {
            return valueProvider;
        }

        public void setValueProvider(final ValueProvider valueProvider) {
            this.valueProvider = valueProvider;
        }

        public List<ReportEntry> getReportEntries() {
            return reportEntries;
        }

        void setReportEntries(List<ReportEntry> reportEntries) {
            this.reportEntries = reportEntries;
        }
    }

    /**
     * Result of a skipped test.
     */
    public static class SkippedResult implements TestResult {
        private final String reason;

        protected SkippedResult(final String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SkippedResult that = (SkippedResult) o;

            // Equal when the reasons are equal; two null reasons count as equal.
            return Objects.equals(reason, that.reason);
        }

        @Override
        public int hashCode() {
            return reason != null ? reason.hashCode() : 0;
        }
    }

    public static class FailedResult implements TestResult {

        private final Throwable throwable;

        protected FailedResult(final Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FailedResult that = (FailedResult) o;

            // Throwable does not override equals, so two failures are equal only when they hold
            // the same throwable instance or both hold null.
            return Objects.equals(throwable, that.throwable);
        }

        @Override
        public int hashCode() {
            return throwable != null ? throwable.hashCode() : 0;
        }
    }

    /**
     * Possible {@link ReportData.TestData} result.
     */
    public interface TestResult {
    }
}
