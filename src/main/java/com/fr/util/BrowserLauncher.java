package com.fr.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the desktop's browser, or a "mailto:" URL in its mail program.
 */
public class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static void openURL(String url) throws IOException {
        // Checked first, as Desktop.getDesktop throws an unchecked exception where unsupported.
        if (!Desktop.isDesktopSupported()) {
            throw new IOException("No desktop to open " + url);
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // local paths may come with backslashes and spaces
            try {
                // "C:\My Files\a.htm" becomes "C:/My%20Files/a.htm"; other characters that a URI
                // rejects still fail.
                uri = new URI(Utils.replaceAllString(url.replace('\\', '/'), " ", "%20"));
            } catch (URISyntaxException ex) {
                throw new IOException("Bad URL: " + url);
            }
        }
        Desktop desktop = Desktop.getDesktop();
        // A URL without scheme has a null scheme and is browsed.
        if ("mailto".equalsIgnoreCase(uri.getScheme())) {
            desktop.mail(uri);
        } else {
            desktop.browse(uri);
        }
    }
}
