package com.fr.report;

import java.io.Serializable;

/**
 * Integer codes overlap across groups. PORTRAIT, TOP_TO_BOTTOM, MERGE, LINE_NONE and CENTER are
 * all 0, so a value means something only next to the field that stores it. The MOVE_DIRECTION_*
 * fields are not final.
 */
public class ReportConstants implements Serializable, Cloneable {
	/**
	 * This starts with "$" like the detail, summary and grand summary tags. A startsWith test on
	 * "$" matches all four, so test the longer tags first.
	 */
	public static final String CURRENT_TAG_VALUE = "$CurrentTagValue";
	public static final String ERROR_NAME = "#NAME?";
	public static final String ERROR_VALUE = "#VALUE?";

	/** 报表方向 : 纵向 */
	public static final int PORTRAIT = 0;
	/** 报表方向 : 横向 */
	public static final int LANDSCAPE = 1;

	/** 报表打印顺序: 从上到下 */
	public static final int TOP_TO_BOTTOM = 0;
	/** 报表打印顺序: 从左到右 */
	public static final int LEFT_TO_RIGHT = 1;

	// 表示着失效的类型：NONE
	public static final int NONE = 2;

	/** 失效样式: 合并 */
	public static final int MERGE = 0;
	/** 失效样式: 伸缩 */
	public static final int EXTEND = 1;

	/** 带有"$"的表示中文: "明细" */
	public static final String DETAIL_TAG = "$";
	/** 带有"$$"的表示中文: "分组统计" */
	public static final String SUMMARY_TAG = "$$";
	/** 带有"$$$"的表示中文: "最后统计" */
	public static final String GRAND_SUMMARY_TAG = "$$$";

	/** 默认情况 */
	public static final int REPORTPAGE_DEFAULT = 0;
	/** 首页表示 */
	public static final int REPORTPAGE_FIRST = 1;
	/** 末页表示 */
	public static final int REPORTPAGE_LAST = 2;
	/** 奇数页表示 */
	public static final int REPORTPAGE_ODD = 3;
	/** 偶数页表示 */
	public static final int REPORTPAGE_EVEN = 4;

	/** 边框线类型 ：当前边框线类型*/
	public static final int LINE_NONE = 0;
	public static final int LINE_THIN = 1;
	public static final int LINE_MEDIUM = 2;
	public static final int LINE_DASH = 3;
	public static final int LINE_HAIR = 4;
	/**
	 * Codes are not in declaration order: LINE_HAIR2 is 14 and LINE_DOUBLE_DOT is 15. Never derive
	 * a code from its place in this list.
	 */
	public static final int LINE_HAIR2 = 14;
	public static final int LINE_THICK = 5;
	public static final int LINE_DOUBLE = 6;
	public static final int LINE_DOT = 7;
	public static final int LINE_MEDIUM_DASH = 8;
	public static final int LINE_DASH_DOT = 9;
	public static final int LINE_MEDIUM_DASH_DOT = 10;
	public static final int LINE_DASH_DOT_DOT = 11;
	public static final int LINE_MEDIUM_DASH_DOT_DOT = 12;
	public static final int LINE_SLANTED_DASH_DOT = 13;
	public static final int LINE_DOUBLE_DOT = 15;

	/** 内容位置： 中心 */
	public static final int CENTER = 0;
	/** 内容位置： 上对齐 */
	public static final int TOP = 1;
	/** 内容位置： 左对齐 */
	public static final int LEFT = 2;
	/** 内容位置： 下对齐 */
	public static final int BOTTOM = 3;
	/** 内容位置： 右对齐 */
	public static final int RIGHT = 4;
	/** 内容位置： 默认 */
	public static final int GENERAL = 5;
	
	/** Cell移动方向 ：默认移动 */
	public static int MOVE_DIRECTION_DEFAULT = 0;
	/** Cell移动方向 ：向上移动 */
	public static int MOVE_DIRECTION_UP = 1;
	/** Cell移动方向 ：向左移动 */
	public static int MOVE_DIRECTION_LEFT = 2;
	/** Cell移动方向 ：向下移动 */
	public static int MOVE_DIRECTION_DOWN = 3;
	/** Cell移动方向 ：向右移动 */
	public static int MOVE_DIRECTION_RIGHT = 4;

}
