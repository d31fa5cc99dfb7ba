package com.fr.report.core;

import com.fr.report.CellElement;

/**
 * 能显示在报表区域的组件都要实现这个接口( 方便处理一些公用的功能，如：剪贴、拖放、自适应高度列宽等 )
 */
public interface CellElementObject {
    
    /**
     * 获取CellElement
     * 
     * @return CellElement
     */
    CellElement getCellElement();  

    /**
     * 获取占用的行数
     * @return int
     */
    int getRowSpan();

    /**
     * 获取占用的列数
     * @return int
     */
    int getColumnSpan();
}
