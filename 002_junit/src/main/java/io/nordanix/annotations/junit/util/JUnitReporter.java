package io.nordanix.annotations.junit.util;

import io.nordanix.annotations.junit.model.TestSuitesFactory;

import java.nio.file.Path;

/**
 * Writes the report produced by a factory into a directory.
 */
public interface JUnitReporter {

	/**
	 * Create a Test Report by TestSuites element.
	 */
	void create(TestSuitesFactory testSuitesFactory, Path reportPath);
}
