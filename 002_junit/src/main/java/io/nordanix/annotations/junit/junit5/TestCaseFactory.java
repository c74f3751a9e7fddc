/*
 * Turns one JUnit Platform test identifier into a TestCase, returning null for containers and for
 * tests without a method source. When no data was recorded for the method, a skipped entry is
 * synthesized with the class-level reason. Class-level report entries are prepended to the first
 * test, detected by counter.total being zero, and then the ReportUtils setters fill in time,
 * outcome, output and metadata.
 */
package io.nordanix.annotations.junit.junit5;

import io.nordanix.annotations.junit.model.TestCase;

import java.util.ArrayList;

import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.TestIdentifier;

public enum TestCaseFactory {
	THE_INSTANCE;

	public TestCase createTestCase(final ReportData dataContainer,
									   final ReportData.TestData currentClassData,
									   final TestIdentifier identifier,
									   final ReportUtils.Counter counter) {
		final TestSource testSource = identifier.getSource().orElse(null);
		if (!identifier.isTest() || !(testSource instanceof MethodSource)) {
			return null;
		}

		final MethodSource methodSource = (MethodSource) testSource;
		ReportData.TestData testData = dataContainer.getTestData(identifier);
		if (testData == null) {
			// No data recorded for the method: report it as skipped with the class-level reason
			testData = ReportData.TestData.testSkipped(ReportUtils.getReason(currentClassData.getTestResult()));
			dataContainer.populateTestDataFromMethodSource(methodSource, testData);
		}

		// Prepend the class-level report entries to the first test of the class
		if (counter.total == 0 && currentClassData.getReportEntries() != null) {
			if (testData.getReportEntries() == null) {
				testData.setReportEntries(new ArrayList<>());
			}
			// Inserting at index 0 puts class-level output ahead of the method's own entries.
			testData.getReportEntries().addAll(0, currentClassData.getReportEntries());
		}
		// Incremented before setTestResult, so total counts every returned case whatever its
		// outcome.
		counter.total++;

		final TestCase testCase = new TestCase();
		testCase.setClassName(methodSource.getClassName());
		testCase.setMethodName(methodSource.getMethodName());

		ReportUtils.setTime(testData, testCase::setTime);
		ReportUtils.setTestResult(testCase, testData, counter);
		ReportUtils.setSystemOutAndErr(testCase, testData);
		ReportUtils.setNordanix(testCase, testData);
		return testCase;
	}
}
