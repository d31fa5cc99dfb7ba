package com.fr.util;

import java.awt.Font;
import java.io.File;

/**
 * Constants of the running environment.
 */
public class Consts {

    /**
     * The installation directory: the system property "fr.home", else the working directory.
     */
    public static final String HOME = System.getProperty("fr.home", System.getProperty("user.dir"));

    /**
     * The font the controls fall back to.
     */
    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * No instances; constants only.
     */
    private Consts() {
    }

    /**
     * The user's settings directory (".fr" in the home directory), which holds the cache.
     */
    public static String getEnvHome() {
        // Built on each call and not created here.
        return System.getProperty("user.home") + File.separator + ".fr";
    }
}
