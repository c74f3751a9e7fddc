package io.nordanix.annotations.junit.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum ReportDirectoryFactoryImpl implements ReportDirectoryFactory {
    /**
     * Create report directory path using
     * <ul>
     *     <li>'io.nordanix.report_dir' system property</li>
     *     <li>'./target' path if the property is not set</li>
     *     <li>Gradle 'build' folder</li>
     * </ul>
     * Implemented as enum singleton.
     */
    THE_INSTANCE;

    private static final String PATH_PROPERTY_KEY = "io.nordanix.report_dir";

    @Override
    public Path create() {
        final Path reportDir = getPath();

        if (!Files.exists(reportDir)) {
            try {
                Files.createDirectories(reportDir);
            } catch (IOException e) {
                throw new RuntimeException("Could not create directory: " + reportDir.toAbsolutePath(), e);
            }
        }

        return reportDir;
    }

    /**
     * A non-empty property wins, then ./target, then ./build, else the current directory.
     */
    private Path getPath() {
        final String pathString = System.getProperty(PATH_PROPERTY_KEY);
        if (pathString != null && !pathString.isEmpty()) return Paths.get(pathString);

        Path reportDir = Paths.get("./target");
        if (Files.isDirectory(reportDir)) return reportDir;

        // For gradle
        reportDir = Paths.get("./build");
        return (Files.isDirectory(reportDir)) ? reportDir : Paths.get("");
    }
}
