/*
 * Adds to the base style three int codes, 0 to 2, for text layout modes.
 */
package com.fr.report;

import com.fr.base.Style;

/**
 *   定义了公共文字类型.
 */
public class CellStyle extends Style {

    public static final int TextStyle_WrapText = 0;
    public static final int TextStyle_SingleLine = 1;
    public static final int TextStyle_SingleLineAjustFont = 2;

}
