/*
 * Shared constants: the marker pair that opens and closes an SQL parameter, the name mark of a
 * total column, and icons for column states, each built once from its image path when the class is
 * initialized.
 */
package com.fr.data.core;

import com.fr.util.Utils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class InnerDataConstants {

	// //////////////////////////////////////SQL相关常量//////////////////////////////////////

    /** SQL参数标记 */
	public static final String SQL_PARAM_TAG_1 = "[?";
	/**
	 * Closing marker that pairs with SQL_PARAM_TAG_1.
	 */
	public static final String SQL_PARAM_TAG_2 = "?]";
	/**总计列的列名特征*/
	public static final String CROSS_TOTAL_S = "_..T_";

    // //////////////////////////////////////////////////////////////////////////////////////

    // ////////////////////////////////////Bind相关图标//////////////////////////////////////

    public static final Icon NORMAL_COLUMN_ICON = new ImageIcon(Utils
            .readImage("com/fr/design/data/images/bind/normalColumn.png"));

    /**
     * The sort icons come in three forms, plain, ascending and descending, each from its own
     * image.
     */
    public static final Icon SORT_COLUMN_ICON = new ImageIcon(Utils
            .readImage("com/fr/design/data/images/bind/sortColumn.png"));

    public static final Icon SORT_ASC_COLUMN_ICON = new ImageIcon(Utils
            .readImage("com/fr/design/data/images/bind/sortAscColumn.png"));

    public static final Icon SORT_DESC_COLUMN_ICON = new ImageIcon(Utils
            .readImage("com/fr/design/data/images/bind/sortDescColumn.png"));

    public static final Icon SELECT_COLUMN_ICON = new ImageIcon(Utils
            .readImage("com/fr/design/data/images/bind/selectColumn.png"));

    // //////////////////////////////////////////////////////////////////////////////////////

}
