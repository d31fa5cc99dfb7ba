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

    private FRFont frFont = new FRFont("SimSun", Font.PLAIN, 12);
    private Style style = null;
    private DateFormat dataTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A copy of the default font: callers set its foreground or underline in place.
     */
    public FRFont getFRFont() {
        return (FRFont) frFont.clone();
    }

    /**
     * The default style; made on first use, as Style() reads getFRFont() of this context.
     */
    public Style getStyle() {
        if (style == null) {
            style = new Style();
        }
        return style;
    }

    public DateFormat getDataTimeFormat() {
        return dataTimeFormat;
    }
}
