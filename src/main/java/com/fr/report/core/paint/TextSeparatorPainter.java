package com.fr.report.core.paint;

import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class TextSeparatorPainter extends AbstractSeparatorPainter {
	private String text;
	private Style style;

	public TextSeparatorPainter(String text, Style style) {
		setText(text);
		setStyle(style);
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return Returns the style.
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * @param style The style to set.
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * 计算合适的高度.
	 * 
	 * @param w 提供的宽度
	 * @return 合适的高度
	 */
	public double analyzePreferredHeight(double w) {
		// The separator list is passed in, so the preferred height takes the separators into
		// account.
		return PaintUtil.analyzeCellElementPreferredHeight(text, style, w, toSeparatorDoubleList());

	}

	/** 绘制文本.
	 * @param g 图形
	 * @param w 宽
	 * @param h 高
	 * @param ps 风格
	 */
	public void paint(Graphics g, double w, double h, Style ps) {
		// Draws with the style passed in as ps. The stored style is used only by
		// analyzePreferredHeight.
		PaintUtil.paintCellStyleString((Graphics2D) g, w, h, text, ps, false, toSeparatorDoubleList());
	}

	/**
	 * Equality depends on the text alone; style and separator values are ignored.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TextSeparatorPainter)) {
			return false;
		}
		TextSeparatorPainter tsp = (TextSeparatorPainter) obj;

		return ComparatorUtils.equals(getText(), tsp.getText());
	}

	/**
	 * 转换为字符串.
	 * 
	 * @return 字符串
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns null when the text is null.
		return text;
	}
}
