/*
 * Turns the ReportData of one JUnit Platform run into a TestSuites model, with one TestSuite per
 * class-sourced identifier. It walks the test plan from its roots, descending through identifiers
 * that are not classes. For each class, it builds test cases from all the class's descendants
 * through TestCaseFactory, which also tallies the skipped, error and failure counts. The result is
 * built once and cached.
 */
package io.nordanix.annotations.junit.junit5;

import io.nordanix.annotations.junit.model.TestCase;
import io.nordanix.annotations.junit.model.TestSuite;
import io.nordanix.annotations.junit.model.TestSuites;
import io.nordanix.annotations.junit.model.TestSuitesFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.launcher.TestIdentifier;

/**
 * {@link TestSuites} builder.
 */
public class JUnit5TestSuitesFactory implements TestSuitesFactory {

    private final ReportData reportData;
    private final TestCaseFactory testCaseFactory;
    private TestSuites testSuites;

    /**
     * Instantiates a new test suites factory.
     *
     * @param reportData the report data
     */
    public JUnit5TestSuitesFactory(final ReportData reportData) {
        this(reportData, TestCaseFactory.THE_INSTANCE);
    }

    /**
     * Instantiates a new test suites factory.
     *
     * @param reportData      the report data
     * @param testCaseFactory the test case factory
     */
    JUnit5TestSuitesFactory(
            final ReportData reportData,
            final TestCaseFactory testCaseFactory
    ) {
        this.reportData = reportData;
        this.testCaseFactory = testCaseFactory;
    }

    @Override
    public TestSuites createTestSuites() {
        // Lazy and cached: the first call builds the model, and later calls return the same object
        // even if reportData has changed since.
        if (testSuites == null) {
            testSuites = doCreateTestSuites();
        }

        return testSuites;
    }

    private TestSuites doCreateTestSuites() {
        TestSuites suites = new TestSuites();
        suites.setTestSuites(new ArrayList<>());

        handleIdentifiers(
                reportData.getTestPlan().getRoots(),
                suites
        );

        return suites;
    }

    private void handleIdentifiers(
            final Set<TestIdentifier> identifiers,
            final TestSuites suites
    ) {
        // A class-sourced identifier ends the descent, so a class nested inside it is not a
        // separate suite and reaches the report only among the outer class's descendants; engine
        // roots and other non-class nodes are only walked through.
        identifiers.forEach(identifier -> {
            TestSource source = identifier.getSource().orElse(null);

            if (source instanceof ClassSource) {
                suites.getTestSuites().add(createTestSuite(identifier));
            } else {
                handleIdentifiers(
                        reportData.getTestPlan().getChildren(identifier),
                        suites
                );
            }
        });
    }

    private TestSuite createTestSuite(final TestIdentifier classIdentifier) {
        TestSuite suite = new TestSuite();
        suite.setName(classIdentifier.getLegacyReportingName());

        // getDescendants covers every level below the class, not just its direct children.
        Set<TestIdentifier> descendants = reportData.getTestPlan().getDescendants(classIdentifier);
        ReportData.TestData classTestData = reportData.getTestData(classIdentifier);

        // A class that was never started or skipped yields a suite that has only a name, with no
        // cases, counts, time or Nordanix data.
        if (classTestData == null) {
            return suite;
        }

        List<TestCase> testCases = new ArrayList<>(descendants.size());
        ReportUtils.Counter counter = new ReportUtils.Counter();

        // The same counter goes to each call, so after the loop it holds the suite totals; a null
        // from the factory means the descendant produces no test case and is left out.
        for (TestIdentifier descendant : descendants) {
            TestCase testCase = testCaseFactory.createTestCase(
                    reportData,
                    classTestData,
                    descendant,
                    counter
            );

            if (testCase == null) {
                continue;
            }

            testCases.add(testCase);
        }

        suite.setSkipped(counter.skipped);
        suite.setErrors(counter.errors);
        suite.setFailures(counter.failures);
        suite.setTestCases(testCases);

        // Nordanix data and time come from the class's own TestData rather than from its cases.
        ReportUtils.setNordanix(suite, classTestData);
        ReportUtils.setTime(classTestData, suite::setTime);

        return suite;
    }
}
