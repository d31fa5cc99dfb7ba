package com.fr.base;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The defaults of the context: the font, the cell style and the date-time format.
 */
public class DefaultValues {

    /**
     * A style with all default values. Built when this class is first loaded; Style() takes its
     * font from FRContext, which is why FRContext keeps the first DefaultValues made.
     */
    public static final Style DEFAULT_STYLE = new Style();

    /**
     * Kept private and handed out only as copies, so callers never change the shared default.
     */
    private FRFont frFont = new FRFont("SimSun", Font.PLAIN, 12);

    /**
     * A copy of the default font: callers set its foreground or underline in place.
     */
    public FRFont getFRFont() {
        return (FRFont) frFont.clone();
    }

    /**
     * A new default style: callers keep it in their element and change it in place.
     */
    public Style getStyle() {
        return new Style();
    }

    /**
     * A new "yyyy-MM-dd HH:mm:ss" format each call, since a DateFormat is not thread-safe.
     */
    public DateFormat getDataTimeFormat() {
        // Each caller gets its own instance and may change its pattern or time zone freely.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
