/*
 * Holds CacheCellElement wrappers in insertion order; CellElementCachePageList fills one until it
 * holds 1200 entries, serializes it whole to a file, then clears it for reuse.
 */
package com.fr.report.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存单元格页
 */
public class CacheCellElementPage implements Serializable {
    //单元格容器
    private List cellElementList = new ArrayList();

    /**
     * 添加显示cellElement
     * @param cacheCellElement 单元格
     */
    public void addCacheDefaultCellElement(CacheCellElement cacheCellElement){
        cellElementList.add(cacheCellElement);
    }

    public int size(){
        return cellElementList.size();
    }

    /**
     * 清空缓冲单元格容器
     */
    public void clear(){
        cellElementList.clear();
    }

    /**
     * 获取指定索引的缓冲单元格
     * @param index 索引
     * @return 缓冲单元格
     */
    public CacheCellElement getCacheCellElement(int index){
        // Valid indexes run from 0 to size()-1; any other index throws from the list.
        return (CacheCellElement) cellElementList.get(index);
    }
}
