package com.fr.report.io.xml;

import com.fr.base.Style;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 每个线程一个的样式列表。导出模板时单元格只写样式的下标, 样式在最后统一写出;
 * 导入时先读入样式, 单元格再按下标取。
 */
public class SynchronizedStyleList {
    /**
     * Keyed by the Thread object. An entry stays until removeSynchronizedCellStyleList is called
     * for that thread.
     */
    private static Hashtable threadStyleHash = new Hashtable();

    private List styleList = new ArrayList();
    // 读入的模板中样式列表的版本
    private double version;

    /**
     * The list of the thread, created on first request.
     */
    public static SynchronizedStyleList getSynchronizedCellStyleList(Thread th) {
        SynchronizedStyleList list = (SynchronizedStyleList) threadStyleHash.get(th);
        if (list == null) {
            list = new SynchronizedStyleList();
            threadStyleHash.put(th, list);
        }
        return list;
    }

    /**
     * Returns the removed list, or null if the thread had none.
     */
    public static SynchronizedStyleList removeSynchronizedCellStyleList(Thread th) {
        return (SynchronizedStyleList) threadStyleHash.remove(th);
    }

    private SynchronizedStyleList() {
    }

    public synchronized int getStyleCount() {
        return styleList.size();
    }

    /**
     * The style at the index, or null for an index outside the list.
     */
    public synchronized Style getStyle(int index) {
        if (index < 0 || index >= styleList.size()) {
            return null;
        }
        return (Style) styleList.get(index);
    }

    /**
     * The index of an equal style, appending the style first when there is none.
     */
    public synchronized int indexOfStyle(Style style) {
        // Matching uses Style.equals, so equal styles share one index. Styles are only ever
        // appended, so an index once returned stays valid.
        int index = styleList.indexOf(style);
        if (index == -1) {
            styleList.add(style);
            return styleList.size() - 1;
        }
        return index;
    }

    /**
     * Appends even when an equal style is already present, so styles read in order keep the
     * positions the cells refer to.
     */
    public synchronized void addStyle(Style style) {
        styleList.add(style);
    }

    public synchronized void setVersion(double version) {
        this.version = version;
    }
}
