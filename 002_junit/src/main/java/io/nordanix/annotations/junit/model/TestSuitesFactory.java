/*
 * Supplies the root TestSuites model that a reporter marshals.
 */
package io.nordanix.annotations.junit.model;

public interface TestSuitesFactory {
    TestSuites createTestSuites();
}
