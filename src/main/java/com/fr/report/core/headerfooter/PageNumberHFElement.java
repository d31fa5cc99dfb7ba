/*
 * A text element with empty text and the given font, or none by default.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * 当前页码。文本在分页后由ReportHFPaintable设置。
 */
public class PageNumberHFElement extends TextHFElement {

    public PageNumberHFElement() {
        this(null);
    }

    public PageNumberHFElement(FRFont frFont) {
        super("", frFont);
    }
}
