package com.fr.report.io.html;

import java.awt.Color;

/**
 * html 页面格式化时，每个单元格的样式采用 class来控制，利用网页自带的样式机制
 * 来控制输出。
 * 如果每个单元格的输出都读取 cell 的属性来控制则输出格式未免过于复杂，所以决定将每个单元
 * 格的风格存储起来，并赋以一个ID 号码 S_ID。每种类型的边框存储在本类的属性中。
 * 以便在页面输出时根据所选页的各 cell 的边框信息拼成正确的样式 String。
 *
 */
public class CellBorder {

	/**
	 * Border type codes, with the same meaning as the style codes in IOHelper.createCSSBorder; 0
	 * is the default.
	 */
	private int border_top = 0;
	private int border_left = 0;
	private int border_bottom = 0;
	private int border_right = 0;
	/**
	 * Every side starts black, so a type set without a color draws black.
	 */
	private Color border_top_color = Color.black;
	private Color border_left_color = Color.black;
	private Color border_bottom_color = Color.black;
	private Color border_right_color = Color.black;


	public CellBorder() {
	}


	/**
	 * 返回边框的上边框的类型
	 * @return int
	 */
	public int getBorderTop() {
		return border_top;
	}

	/**
	 * 设置边框的上边框的类型
	 * @param border_top
	 */
	public void setBorderTop(int border_top) {
		this.border_top = border_top;
	}

	/**
	 * 返回边框的左边框的类型
	 * @return int
	 */
	public int getBorderLeft() {
		return border_left;
	}

	/**
	 * 设置边框的左边框的类型
	 * @param bdlft
	 */
	public void setBorderLeft(int bdlft) {
		this.border_left = bdlft;
	}

	/**
	 * 返回边框的底边框的类型
	 * @return int
	 */
	public int getBorderBottom() {
		return border_bottom;
	}

	/**
	 * 设置边框的底边框的类型
	 * @param bdbtm
	 */
	public void setBorderBottom(int bdbtm) {
		this.border_bottom = bdbtm;
	}

	/**
	 * 返回边框的右边框的类型
	 * @return int
	 */
	public int getBorderRight() {
		return border_right;
	}

	/**
	 * 设置边框的右边框的类型
	 * @param bdr
	 */
	public void setBorderRight(int bdr) {
		this.border_right = bdr;
	}

	/**
	 * 返回顶边框的颜色
	 * @return Color
	 */
	public Color getBorderTopColor() {
		return border_top_color;
	}

	/**
	 * 设置顶边框的颜色
	 * @param c
	 */
	public void setBorderTopColor(Color c) {
		this.border_top_color = c;
	}

	/**
	 * 返回左边框的颜色
	 * @return Color
	 */
	public Color getBorderLeftColor() {
		return border_left_color;
	}

	/**
	 * 设置左边框的颜色

	 * @param c
	 */
	public void setBorderLeftColor(Color c) {
		this.border_left_color = c;
	}

	/**
	 * 返回底边框的颜色
	 * @return Color
	 */
	public Color getBorderBottomColor() {
		return border_bottom_color;
	}

	/**
	 * 设置底边框的颜色
	 * @param c
	 */
	public void setBorderBottomColor(Color c) {
		this.border_bottom_color = c;
	}

	/**
	 * 返回右边框的颜色
	 * @return Color
	 */
	public Color getBorderRightColor() {
		return border_right_color;
	}

	/**
	 * 设置右边框的颜色
	 * @param c
	 */
	public void setBorderRightColor(Color c) {
		this.border_right_color = c;
	}
}
