/*
 * A text element with empty text and the given font, or none by default.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * 总页数。文本在分页后由ReportHFPaintable设置。
 */
public class NumberOfPageHFElement extends TextHFElement {

    public NumberOfPageHFElement() {
        this(null);
    }

    public NumberOfPageHFElement(FRFont frFont) {
        super("", frFont);
    }
}
