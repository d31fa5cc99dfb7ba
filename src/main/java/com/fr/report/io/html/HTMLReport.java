/*
 * Builds the CSS and body text for one HTML report page, put into a Hashtable for template output.
 * The style list comes from SynchronizedStyleList for the constructing thread, so every HTMLReport
 * created on the same thread shares one list. write puts two entries: "cell.style", with one
 * ".S_<index>" class per style in that list, and "grid", with whatever has been appended to the
 * body buffer.
 */
package com.fr.report.io.html;

import com.fr.base.Style;
import com.fr.report.io.core.IOHelper;
import com.fr.report.io.xml.SynchronizedStyleList;

import java.util.Hashtable;

public class HTMLReport {

	private SynchronizedStyleList synchronizedStyleList;
	private StringBuffer bodyBuf;

	public HTMLReport() {
		// This is the constructing thread's shared list, not a fresh one. Styles added through one
		// report show up in every other report built on that thread.
		this.synchronizedStyleList =
				SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
		this.bodyBuf = new StringBuffer();
	}

	public SynchronizedStyleList getSynchronizedStyleList() {
		return this.synchronizedStyleList;
	}

	public void setSynchronizedStyleList(SynchronizedStyleList list) {
		this.synchronizedStyleList = list;
	}

	public StringBuffer getBodyBuf() {
		return this.bodyBuf;
	}

	public void setBodyBuf(StringBuffer buf) {
		this.bodyBuf = buf;
	}

	public void write(Hashtable reporthash) {
		// The CSS is rebuilt from the current list each time write is called. The body buffer is
		// stored as the same object, not copied.
		reporthash.put("cell.style", getCellStyleList());
		reporthash.put("grid", getBodyBuf());
	}

	private StringBuffer getCellStyleList() {
		StringBuffer resultBuf = new StringBuffer();
		SynchronizedStyleList cellStyleList = getSynchronizedStyleList();
		for (int i = 0; i < cellStyleList.getStyleCount(); i++) {
			Style cellStyle = cellStyleList.getStyle(i);
			// The class number is the style's position in the list, so a cell has to refer to S_i
			// using the same index that the list gives its style.
			resultBuf.append(".S_").append(i).append(" {");
			// 先按照位置的BorderStyle来创建各自的边框
			/// 这里要考虑合并的情形, 如果四边的线型和颜色都相同, 就取顶端的线来做。
			if (cellStyle.getBorderTop() == cellStyle.getBorderBottom()
					&& cellStyle.getBorderTop() == cellStyle.getBorderLeft()
					&& cellStyle.getBorderTop() == cellStyle.getBorderRight()
					&& cellStyle.getBorderTopColor() == cellStyle.getBorderBottomColor()
					&& cellStyle.getBorderTopColor() == cellStyle.getBorderLeftColor()
					&& cellStyle.getBorderTopColor() == cellStyle.getBorderRightColor()) {
				// This branch requires all four border types to be equal and the four colors to be
				// the same objects under ==. dir -1 then gives one shorthand border-* set instead
				// of four.
				String borderStr = IOHelper.createCSSBorder(-1, cellStyle.getBorderTop(),
						cellStyle.getBorderTopColor());
				if (borderStr != null && borderStr.length() > 0) {
					resultBuf.append(borderStr);
				}
			} else {
				// Otherwise each side is written on its own, in the order top, right, bottom,
				// left.
				String borderStr = IOHelper.createCSSBorder(1, cellStyle.getBorderTop(),
						cellStyle.getBorderTopColor());
				if (borderStr != null && borderStr.length() > 0) {
					resultBuf.append(borderStr);
				}
				borderStr = IOHelper.createCSSBorder(4, cellStyle.getBorderRight(),
						cellStyle.getBorderRightColor());
				if (borderStr != null && borderStr.length() > 0) {
					resultBuf.append(borderStr);
				}
				borderStr = IOHelper.createCSSBorder(3, cellStyle.getBorderBottom(),
						cellStyle.getBorderBottomColor());
				if (borderStr != null && borderStr.length() > 0) {
					resultBuf.append(borderStr);
				}
				borderStr = IOHelper.createCSSBorder(2, cellStyle.getBorderLeft(),
						cellStyle.getBorderLeftColor());
				if (borderStr != null && borderStr.length() > 0) {
					resultBuf.append(borderStr);
				}
			}

			// 再设置各种字体属性
			String fontStr = IOHelper.createCSSFont(cellStyle.getFRFont());
			if (fontStr != null && fontStr.length() > 0) {
				resultBuf.append(fontStr);
			}

			int textAlignment = cellStyle.getHorizontalAlignment();
			// Horizontal codes 2, 0, 4 and 5 map to left, center, right and justify. Any other
			// value adds no text-align, so the browser default applies.
			if (textAlignment == 2) {
				resultBuf.append("text-align:left;");
			} else if (textAlignment == 0) {
				resultBuf.append("text-align:center;");
			} else if (textAlignment == 4) {
				resultBuf.append("text-align:right;");
			} else if (textAlignment == 5) {
				resultBuf.append("text-align:justify;");
			}

			textAlignment = cellStyle.getVerticalAlignment();
			// Vertical codes 1, 0 and 3 map to top, middle and bottom. Other values add nothing.
			if (textAlignment == 1) {
				resultBuf.append("vertical-align:top;");
			} else if (textAlignment == 0) {
				resultBuf.append("vertical-align:middle;");
			} else if (textAlignment == 3) {
				resultBuf.append("vertical-align:bottom;");
			}

			// 是否自动换行
			if (cellStyle.getTextStyle() == 0) {
				// Only text style 0 allows wrapping; every other value gives nowrap.
				resultBuf.append("white-space:normal;");
			} else {
				resultBuf.append("white-space:nowrap;");
			}
			// Rules are joined with no separator, e.g. ".S_0 {...}.S_1 {...}".
			resultBuf.append("}");
		}

		return resultBuf;
	}


}
