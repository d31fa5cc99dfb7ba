package com.fr.report.core.headerfooter;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * 页眉页脚上的一个元素: 文本, 页码, 总页数, 日期, 时间, 图片或换行。
 */
public interface HFElement extends Cloneable, Serializable {

    /**
     * 元素显示时的大小
     */
    public Dimension2D getSize();

    /**
     * Redeclared public so callers can clone through the interface.
     */
    public Object clone() throws CloneNotSupportedException;
}
