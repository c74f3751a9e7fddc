package io.nordanix.annotations.junit.model;

/**
 * JUnit report element for a failed test; it carries the same message, type and text as
 * {@link Error}.
 */
public class Failure extends Error {
}
