/*
 * Shows the moment at which getText is called, formatted by a replaceable Format. The text handed
 * to the superclass stays empty, because getText builds the string anew each time.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

/**
 * 当前日期, 按format显示。
 */
public class DateHFElement extends TextHFElement {
    private Format format;

    public DateHFElement() {
        // No font, and the date format of the default locale.
        this(null, DateFormat.getDateInstance());
    }

    public DateHFElement(FRFont frFont, DateFormat dateFormat) {
        super("", frFont);
        this.format = dateFormat;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * The current date in the element's format.
     */
    public String getText() {
        Date now = new Date();
        // Each call reads the clock again, so repeated paints can show different dates.
        return format == null ? now.toString() : format.format(now);
    }

    public Object clone() throws CloneNotSupportedException {
        DateHFElement cloned = (DateHFElement) super.clone();
        if (format != null) {
            // The format is cloned so that the two elements never share one mutable Format
            // instance.
            cloned.format = (Format) format.clone();
        }
        return cloned;
    }
}
