/*
 * Receives test run events keyed by class and method name: run start and finish, per-test start,
 * finish, skip and failure, and finally builds the TestSuites model through the inherited factory
 * method.
 */
package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.Nordanix;
import io.nordanix.annotations.junit.model.TestSuitesFactory;

public interface NordanixJUnitHandler extends TestSuitesFactory {
    void testRunStarted();
    void testRunFinished();
    void testStarted(String clazz, String method);
    void testFinished(String clazz, String method, Nordanix clazzAnnotation, Nordanix methodAnnotation);
    void testSkipped(String clazz, String method, String message, Nordanix clazzAnnotation, Nordanix methodAnnotation);
    void handleFailure(String clazz, String method, Throwable e);
}
