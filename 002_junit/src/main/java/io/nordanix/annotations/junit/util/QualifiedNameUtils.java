/*
 * Joins class and method with a dot, so app.FooTest and bar give app.FooTest.bar.
 */
package io.nordanix.annotations.junit.util;

public final class QualifiedNameUtils {
    private QualifiedNameUtils() {
    }

    public static String getQualifiedName(final String className, final String methodName) {
        return className + "." + methodName;
    }
}
