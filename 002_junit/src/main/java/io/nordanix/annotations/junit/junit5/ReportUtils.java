/*
 * Copies the results recorded for one JUnit Platform test into the JUnit XML model: elapsed
 * seconds, a failure, error or skipped element, stdout and stderr from report entries, and
 * Nordanix metadata when a value provider is available. TestCaseFactory calls these setters for
 * each test case with one Counter per class, so setTestResult tallies failures, errors and skips
 * while the factory tallies totals. getReason supplies the skip message for tests with no recorded
 * data of their own.
 */
package io.nordanix.annotations.junit.junit5;

import io.nordanix.annotations.junit.model.Failure;
import io.nordanix.annotations.junit.model.Skipped;
import io.nordanix.annotations.junit.model.TestCase;
import io.nordanix.annotations.junit.model.WithNordanix;
import io.nordanix.annotations.model.Nordanix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.platform.engine.reporting.ReportEntry;

public final class ReportUtils {

	/**
	 * Running tallies for the tests of one class; TestCaseFactory treats total == 0 as the first
	 * test and increments total, while setTestResult increments the other three.
	 */
	static class Counter {
		int skipped;
		int failures;
		int errors;
		int total;

		@Override
		public String toString() {
			return "Counter{" +
					"skipped=" + skipped +
					", failures=" + failures +
					", errors=" + errors +
					", total=" + total +
					'}';
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

            Counter counter = (Counter) o;

            if (skipped != counter.skipped) return false;
            if (failures != counter.failures) return false;
            if (errors != counter.errors) return false;
            return total == counter.total;
        }

        @Override
        public int hashCode() {
            int result = skipped;
            result = 31 * result + failures;
            result = 31 * result + errors;
            result = 31 * result + total;
            return result;
        }
    }

    private ReportUtils() {
    }

    /**
     * Takes a primitive float, so a setter such as testCase::setTime can be passed directly.
     */
    @FunctionalInterface
    public interface FloatConsumer {
        void accept(float f);
    }

    public static void setTime(final ReportData.TestData testData, FloatConsumer setter) {
        // With either instant missing nothing is set; toMillis drops sub-millisecond parts, so a
        // 1500.7 ms run becomes 1500 / 1000f = 1.5 seconds.
        if (testData.getStartInstant() != null && testData.getEndInstant() != null) {
            float time = Duration.between(testData.getStartInstant(), testData.getEndInstant()).toMillis() / 1000f;
            setter.accept(time);
        }
    }

    public static void setTestResult(final TestCase dest, final ReportData.TestData testData, final Counter counter) {
        // Only failed and skipped results change the test case and counter; an AssertionError
        // counts as a failure and any other throwable as an error, and a null throwable is counted
        // as an error though nothing is set.
        if (testData.getTestResult() instanceof ReportData.FailedResult) {
            final Throwable t = ((ReportData.FailedResult) testData.getTestResult()).getThrowable();
            if (t instanceof AssertionError) {
                counter.failures++;
                setFailureOrError(t, dest::setFailure);
            } else {
                counter.errors++;
                setFailureOrError(t, dest::setError);
            }
        } else if (testData.getTestResult() instanceof ReportData.SkippedResult) {
            final Skipped skippedEl = new Skipped();
            skippedEl.setMessage(((ReportData.SkippedResult) testData.getTestResult()).getReason());
            dest.setSkipped(skippedEl);
            counter.skipped++;
        }
    }

    public static void setNordanix(final WithNordanix dest, final ReportData.TestData testData) {
        if (testData.getValueProvider() != null && testData.getValueProvider().isAvailable()) {
            dest.setNordanix(new Nordanix(testData.getValueProvider()));
        }
    }

    public static void setSystemOutAndErr(final TestCase dest, final ReportData.TestData testData) {
        final List<ReportEntry> entries = testData.getReportEntries();
        if (entries == null) {
            return;
        }
        final List<String> sysOutEntries = new ArrayList<>();
        final List<String> sysErrEntries = new ArrayList<>();
        // Each entry may carry stdout, stderr, both or neither; values join in entry order with no
        // separator, so {stdout=a} then {stdout=b, stderr=x} give out ab and err x, and a stream
        // with no values becomes null.
        testData.getReportEntries().forEach(reportEntry -> {
            addEntry(sysOutEntries, "stdout", reportEntry);
            addEntry(sysErrEntries, "stderr", reportEntry);
        });
        dest.setSystemOut(sysOutEntries.stream().reduce((s, s2) -> s + s2).orElse(null));
        dest.setSystemErr(sysErrEntries.stream().reduce((s, s2) -> s + s2).orElse(null));
    }

    public static void addEntry(final List<String> entries, final String key, final ReportEntry reportEntry) {
        final String value = reportEntry.getKeyValuePairs().get(key);
        if (value != null) {
            entries.add(value);
        }
    }

    /**
	 * Set failure or error message to specified TestCase element
     */
    public static void setFailureOrError(final Throwable t, final Consumer<Failure> setter) {
        if (t == null) return;
        final Failure failureOrError = new Failure();
        failureOrError.setType(t.getClass().getName());
        failureOrError.setMessage(t.getMessage());
        final StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer, true));
        failureOrError.setText(writer.toString());
        setter.accept(failureOrError);
    }

    /**
     * A class-level skip passes its reason through, and a class-level failure such as a setup hook
     * throwing with message db down yields Skipped because of the error in test hooks: db down;
     * anything else gives an empty string.
     */
    public static String getReason(final ReportData.TestResult result) {
        if (result instanceof ReportData.SkippedResult) {
            return ((ReportData.SkippedResult) result).getReason();
        }
        if (result instanceof ReportData.FailedResult) {
            final Throwable t = ((ReportData.FailedResult) result).getThrowable();
            return t != null ? "Skipped because of the error in test hooks: " + t.getMessage() : "";
        }
        return "";
    }
}
