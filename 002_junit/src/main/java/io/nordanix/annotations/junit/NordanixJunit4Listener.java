/*
 * Adapts JUnit 4 run-listener callbacks into calls on a NordanixJUnitHandler, then hands the
 * finished handler and a report directory to a JUnitReporter. testRunStarted creates the directory
 * and the handler. The per-test callbacks give the handler the class name, method name, throwable
 * or skip reason, and the class-level and method-level @Nordanix annotations. testRunFinished
 * writes the report. The handler exists only between run start and run finish, so every other
 * callback needs testRunStarted to have run first. After each finished test and after the run, the
 * thread's CurrentTest context is removed.
 */
package io.nordanix.annotations.junit;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.junit.util.JUnitReporter;
import io.nordanix.annotations.junit.util.JUnitReporterImpl;
import io.nordanix.annotations.junit.util.NordanixJUnitHandler;
import io.nordanix.annotations.junit.util.NordanixJUnitHandlerFactory;
import io.nordanix.annotations.junit.util.NordanixJUnitHandlerFactoryImpl;
import io.nordanix.annotations.junit.util.ReportDirectoryFactory;
import io.nordanix.annotations.junit.util.ReportDirectoryFactoryImpl;

import java.nio.file.Path;

import org.junit.Ignore;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * JUnit 4 report generating {@link RunListener}.
 */
public class NordanixJunit4Listener extends RunListener {

    private final JUnitReporter jUnitReporter;
    private final NordanixJUnitHandlerFactory nordanixJUnitHandlerFactory;
    private final ReportDirectoryFactory reportDirectoryFactory;

    /**
     * Both are set in testRunStarted and stay null before it; the handler is reset to null once
     * the run has finished.
     */
    private Path reportsDir;
    private NordanixJUnitHandler nordanixJunitHandler;

    /**
     * Instantiates a new Nordanix junit listener.
     */
    public NordanixJunit4Listener() {
        this(
                JUnitReporterImpl.THE_INSTANCE,
                new NordanixJUnitHandlerFactoryImpl(),
                ReportDirectoryFactoryImpl.THE_INSTANCE
        );
    }

    /**
     * Lets the collaborators be passed in; the public constructor supplies the shared reporter and
     * directory singletons and a new handler factory.
     */
    NordanixJunit4Listener(
            final JUnitReporter jUnitReporter,
            final NordanixJUnitHandlerFactory nordanixJUnitHandlerFactory,
            final ReportDirectoryFactory reportDirectoryFactory
    ) {
        this.jUnitReporter = jUnitReporter;
        this.nordanixJUnitHandlerFactory = nordanixJUnitHandlerFactory;
        this.reportDirectoryFactory = reportDirectoryFactory;
    }

    @Override
    public void testRunStarted(final Description description) {
        reportsDir = reportDirectoryFactory.create();
        nordanixJunitHandler = nordanixJUnitHandlerFactory.create();
        nordanixJunitHandler.testRunStarted();
    }

    @Override
    public void testRunFinished(final Result result) {
        // The handler is cleared and the context removed in finally, so even if finishing or
        // writing the report throws, no handler or thread-local test data carries over into a
        // later run on this listener.
        try {
            nordanixJunitHandler.testRunFinished();
            jUnitReporter.create(nordanixJunitHandler, reportsDir);
        } finally {
            nordanixJunitHandler = null;
            CurrentTest.removeContext();
        }
    }

    @Override
    public void testStarted(final Description description) {
        nordanixJunitHandler.testStarted(
                description.getClassName(),
                description.getMethodName()
        );
    }

    @Override
    public void testFinished(final Description description) {
        // Removing the context in finally means attachments, fields and ids set through
        // CurrentTest during one test never reach the next test run on the same thread, even when
        // the handler throws.
        try {
            nordanixJunitHandler.testFinished(
                    description.getClassName(),
                    description.getMethodName(),
                    description.getTestClass().getAnnotation(Nordanix.class),
                    description.getAnnotation(Nordanix.class)
            );
        } finally {
            CurrentTest.removeContext();
        }
    }

    @Override
    public void testFailure(final Failure failure) {
        Description description = failure.getDescription();

        nordanixJunitHandler.handleFailure(
                description.getClassName(),
                description.getMethodName(),
                failure.getException()
        );
    }

    @Override
    public void testAssumptionFailure(final Failure failure) {
        Description description = failure.getDescription();

        // A failed assumption aborts the test, so it is reported as skipped with the assumption's
        // message; testFinished still follows and sets its time.
        nordanixJunitHandler.testSkipped(
                description.getClassName(),
                description.getMethodName(),
                failure.getMessage(),
                description.getTestClass().getAnnotation(Nordanix.class),
                description.getAnnotation(Nordanix.class)
        );
    }

    @Override
    public void testIgnored(final Description description) {
        // An @Ignore without a value yields the annotation's default value; when the description
        // has no @Ignore annotation, the reason passed on is null.
        Ignore ignore = description.getAnnotation(Ignore.class);

        nordanixJunitHandler.testSkipped(
                description.getClassName(),
                description.getMethodName(),
                ignore != null ? ignore.value() : null,
                description.getTestClass().getAnnotation(Nordanix.class),
                description.getAnnotation(Nordanix.class)
        );
    }
}
