/*
 * Draws a text element's text in the element's font, one line per piece between line breaks,
 * starting at the paint location. The color is the font's foreground, or black when unset. Nothing
 * is drawn when the text or the font is null.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.StringTokenizer;

/**
 * 绘制文本元素(包括页码, 总页数, 日期, 时间), 每行一行文字。
 */
public class TextHFPaintable extends HFPaintable {
    private TextHFElement textHFElement;

    public TextHFPaintable(TextHFElement textHFElement) {
        this.textHFElement = textHFElement;
    }

    public HFElement getHFElement() {
        return textHFElement;
    }

    public void paint(Graphics2D g2d) {
        String text = textHFElement.getText();
        FRFont font = textHFElement.getFRFont();
        if (text == null || font == null) {
            return;
        }
        g2d.setFont(font);
        Color color = font.getForeground();
        g2d.setPaint(color == null ? Color.black : color);
        FontMetrics fm = GraphHelper.getFontMetrics(font);
        double x = getPaintLocation().getX();
        // The paint location is the top left of the text, so the first baseline lies one ascent
        // below it.
        double y = getPaintLocation().getY() + fm.getAscent();
        // 空行不占高度, 与TextHFElement.getSize一致
        StringTokenizer token = new StringTokenizer(text, "\r\n");
        while (token.hasMoreTokens()) {
            GraphHelper.drawString(g2d, token.nextToken(), x, y);
            // Each line moves down by the font's full height. With height 15, ascent 12 and a
            // location y of 0, the baselines are 12, 27 and 42.
            y += fm.getHeight();
        }
    }
}
