package com.fr.util;

/**
 * Tells which operating system runs the program.
 */
public class OperatingSystem {

    private OperatingSystem() {
    }

    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        // The property may be missing; any name beginning with "windows" in any case matches.
        return osName != null && osName.toLowerCase().startsWith("windows");
    }
}
