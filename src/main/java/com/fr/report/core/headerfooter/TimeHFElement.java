/*
 * Like the date element, but by default it uses the time format of the default locale.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.DateFormat;

/**
 * 当前时间, 按format显示。
 */
public class TimeHFElement extends DateHFElement {

    public TimeHFElement() {
        this(null, DateFormat.getTimeInstance());
    }

    public TimeHFElement(FRFont frFont, DateFormat dateFormat) {
        super(frFont, dateFormat);
    }
}
