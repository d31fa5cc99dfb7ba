package com.fr.util;

import com.fr.base.core.ExpManager;

/**
 * Shows a page in the browser; failures are only logged.
 */
public class Browser {

    private Browser() {
    }

    public static void displayURL(String url) {
        // No desktop, a bad URL and launch failures all end here.
        try {
            BrowserLauncher.openURL(url);
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
    }
}
