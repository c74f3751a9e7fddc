/*
 * Reads the report directory from a system property.
 */
package io.nordanix.annotations.junit.util;

public final class ReportPathUtils {

    private ReportPathUtils() {
    }

    private static final String PATH_PROPERTY_KEY = "io.nordanix.report_dir";

    /**
     * Returns an empty string, not null, when the property is unset.
     */
    public static String getBasePath() {
        return System.getProperty(PATH_PROPERTY_KEY, "");
    }
}
