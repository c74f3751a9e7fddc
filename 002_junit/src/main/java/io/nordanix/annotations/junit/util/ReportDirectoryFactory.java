/*
 * Supplies the directory that the report file is written into.
 */
package io.nordanix.annotations.junit.util;

import java.nio.file.Path;

public interface ReportDirectoryFactory {
    Path create();
}
