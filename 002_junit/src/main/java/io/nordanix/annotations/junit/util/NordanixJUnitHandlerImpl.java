/*
 * Collects test events into the JUnit XML model, keyed by class name for suites and by
 * class.method for cases. testRunStarted wraps System.out and System.err in MultiplexPrintStream
 * so each finished or skipped test takes the output its thread printed since the last capture;
 * testRunFinished restores the originals and relies on those wrappers still being installed. Per
 * test, testStarted registers the suite, case and start time, handleFailure attaches a failure or
 * error, and testFinished or testSkipped sets time, output and metadata. createTestSuites then
 * files cases into suites and derives their counts and times.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.common.ValueProvider;
import io.nordanix.annotations.junit.junit5.ReportUtils;
import io.nordanix.annotations.junit.model.Skipped;
import io.nordanix.annotations.junit.model.TestCase;
import io.nordanix.annotations.junit.model.TestSuite;
import io.nordanix.annotations.junit.model.TestSuites;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class NordanixJUnitHandlerImpl implements NordanixJUnitHandler {
    /**
     * Insertion-ordered and synchronized, so concurrent tests can register suites and the report
     * lists classes in first-seen order.
     */
    private final Map<String, TestSuite> testSuites = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * A repeated class.method key replaces the earlier case.
     */
    private final Map<String, TestCase> testCases = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Long> startTimes = Collections.synchronizedMap(new HashMap<>());
    private final ValueProviderFactory valueProviderFactory;

    public NordanixJUnitHandlerImpl(final ValueProviderFactory valueProviderFactory) {
        this.valueProviderFactory = valueProviderFactory;
    }

    @Override
    public void testRunStarted() {
        // The wrappers still forward every byte to the original streams.
        System.setOut(new MultiplexPrintStream(System.out));
        System.setErr(new MultiplexPrintStream(System.err));
    }

    @Override
    public void testRunFinished() {
        System.setOut(((MultiplexPrintStream)System.out).getOriginalPrintStream());
        System.setErr(((MultiplexPrintStream)System.err).getOriginalPrintStream());
     }

    @Override
    public void testStarted(final String clazz, final String method) {
        final String qualifiedName = QualifiedNameUtils.getQualifiedName(clazz, method);
        createTestSuite(clazz);
        createTestCase(clazz, method);
        startTimes.put(qualifiedName, System.currentTimeMillis());
    }

    @Override
    public void testFinished(final String clazz, final String method,
                             final Nordanix clazzAnnotation, final Nordanix methodAnnotation) {
        final Long endTime = System.currentTimeMillis();
        final String qualifiedName = QualifiedNameUtils.getQualifiedName(clazz, method);
        final TestCase testCase = testCases.get(qualifiedName);
        // testStarted must have run for the same names, or the lookups return null; a start at
        // 1000 ms and an end at 3500 ms give 2.5 seconds.
        testCase.setTime((endTime - startTimes.get(qualifiedName)) / 1000f);

        // Takes only what this thread printed since its last capture, because the multiplexing
        // stream buffers per thread.
        captureAndResetPrintStream(System.out, testCase::setSystemOut);
        captureAndResetPrintStream(System.err, testCase::setSystemErr);

        handleAnnotations(clazz, method, clazzAnnotation, methodAnnotation);
    }

    private void handleAnnotations(final String clazz, final String method,
                                   final Nordanix clazzAnnotation, final Nordanix methodAnnotation) {
        final String qualifiedName = QualifiedNameUtils.getQualifiedName(clazz, method);

        final TestCase testCase = testCases.get(qualifiedName);
        final TestSuite testSuite = testSuites.get(clazz);

        final ValueProvider classValueProvider = valueProviderFactory.createClassValueProvider(clazzAnnotation, clazz);
        // Double-checked under the suite's lock so the first class metadata wins when tests of one
        // class finish concurrently; testSuite is null for a class whose tests were only skipped,
        // so no class metadata is attached then.
        if (classValueProvider.isAvailable() && testSuite != null && testSuite.getNordanix() == null) {
            synchronized(testSuite) {
                if (testSuite.getNordanix() == null) {
                    testSuite.setNordanix(new io.nordanix.annotations.model.Nordanix(classValueProvider));
                }
            }
        }
        ValueProvider methodValueProvider = valueProviderFactory.createMethodValueProvider(methodAnnotation, qualifiedName);
        if (methodValueProvider.isAvailable()) {
            testCase.setNordanix(new io.nordanix.annotations.model.Nordanix(methodValueProvider));
        }
    }

    @Override
    public void testSkipped(final String clazz, final String method, final String message,
                            final Nordanix clazzAnnotation, final Nordanix methodAnnotation) {
        final Skipped skipped = new Skipped();
        // A null or empty message leaves the skipped element without one.
        if (message != null && message.length() > 0) {
            skipped.setMessage(message);
        }
        // Registers the case without a suite; createTestSuites creates the missing suite later.
        final TestCase testCase = createTestCase(clazz, method);
        testCase.setSkipped(skipped);

        captureAndResetPrintStream(System.out, testCase::setSystemOut);
        captureAndResetPrintStream(System.err, testCase::setSystemErr);

        handleAnnotations(clazz, method, clazzAnnotation, methodAnnotation);
    }

    @Override
    public void handleFailure(final String clazz, final String method, final Throwable throwable) {
        // Counts are not touched here; addTestCase derives them from the error or failure element
        // set below.
        if (throwable == null) return;
        final TestCase testCase = testCases.get(QualifiedNameUtils.getQualifiedName(clazz, method));
        if (throwable instanceof AssertionError) {
            ReportUtils.setFailureOrError(throwable, testCase::setFailure);
        } else {
            ReportUtils.setFailureOrError(throwable, testCase::setError);
        }
    }

    @Override
    public TestSuites createTestSuites() {
        testCases.values().forEach(testCase -> {
            TestSuite testSuite = testSuites.get(testCase.getClassName());
            if (testSuite == null) {
                // skipped tests are registered without creating their suite
                testSuite = createTestSuite(testCase.getClassName());
            }
            addTestCase(testCase, testSuite);
        });
        final TestSuites testSuitesModel = new TestSuites();
        // Copies the suites into the model's list in insertion order.
        testSuitesModel.setTestSuites(new ArrayList<>(testSuites.values()));
        return testSuitesModel;
    }

    private TestSuite createTestSuite(final String clazz) {
        TestSuite testSuite = testSuites.get(clazz);
        if (testSuite == null) {
            // Rechecks under the map's lock so two threads registering the same class create a
            // single suite.
            synchronized (testSuites) {
                testSuite = testSuites.get(clazz);
                if (testSuite == null) {
                    testSuite = new TestSuite();
                    testSuite.setName(clazz);
                    testSuites.put(clazz, testSuite);
                }
            }
        }
        return testSuite;
    }

    private void addTestCase(final TestCase testCase, final TestSuite testSuite) {
        if (testCase == null) return;
        // Each case adds to at most one count, with skipped taking precedence over error and error
        // over failure; times add up, so cases of 0.5 s and 1.25 s give a suite time of 1.75 s.
        if (testCase.getSkipped() != null) {
            testSuite.setSkipped(testSuite.getSkipped() + 1);
        } else if (testCase.getError() != null) {
            testSuite.setErrors(testSuite.getErrors() + 1);
        } else if (testCase.getFailure() != null) {
            testSuite.setFailures(testSuite.getFailures() + 1);
        }
        testSuite.setTime(testSuite.getTime() + testCase.getTime());
        testSuite.getTestCases().add(testCase);
    }

    private TestCase createTestCase(final String clazz, final String method) {
        final TestCase testCase = new TestCase();
        testCase.setClassName(clazz);
        testCase.setMethodName(method);
        testCases.put(QualifiedNameUtils.getQualifiedName(clazz, method), testCase);
        return testCase;
    }

    private void captureAndResetPrintStream(final PrintStream printStream, final Consumer<String> contentSetter) {
        // Does nothing when the streams were not wrapped by testRunStarted, and empty output
        // leaves the field unset.
        if (!(printStream instanceof MultiplexPrintStream)) return;
        final String outputContent = ((MultiplexPrintStream) printStream).getOutputContentAndReset();
        if (outputContent != null && outputContent.length() > 0) {
            contentSetter.accept(outputContent);
        }
    }
}
