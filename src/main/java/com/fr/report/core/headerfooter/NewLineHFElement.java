/*
 * Takes no width and the line height of FRContext's default font, read again on every call.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRContext;
import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * 换行。没有宽度, 高度是默认字体的一行, 用于连续换行时的空行。
 */
public class NewLineHFElement extends AbstractHFElement {

    public Dimension2D getSize() {
        return new Dimension(0, GraphHelper.getFontMetrics(
                FRContext.getFRContext().getDefaultValues().getFRFont()).getHeight());
    }
}
