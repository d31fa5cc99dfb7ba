/*
 * Stores cells in insertion order while keeping memory small. Each added cell is wrapped as a
 * CacheCellElement whose Style moves into one shared list, and the wrappers fill a current page
 * that is serialized to a file once it holds 1200. Reads find the page by index arithmetic, load a
 * spilled page back as the single active page, and return a clone of the stored cell with its
 * style restored. The style list and path list must stay in step with the pages, and the bulk
 * update methods rewrite every spilled file in place.
 */
package com.fr.report.core;

import com.fr.base.Style;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.serializable.SerializableUtil;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * CellElement的缓存列表
 *
 * 数据记录区域, 为防止过多的CellElement占用内存, 在此对elemetList进行修改
 */
public class CellElementCachePageList extends AbstractList implements Serializable {
    // 缓存CellElement, 文件目录
    private File cacheDirectory = null;

    // 当前正在填充的缓存页, 达到指定上限后序列化到硬盘并清空.
    private CacheCellElementPage currentCellElementPage = new CacheCellElementPage();

    // cellElement页文件路径列表(用于缓存,使报表保持较小的内存占用量)
    private List cellElementPageFilePathList = new ArrayList();

    // 激活缓存页索引["-1"等于 没有激活页]
    private int activeLargeIndex = -1;
    
    // 激活缓存页
    private CacheCellElementPage activeCellElementPage;
    
    // 创建一个容器用于统一存放Styel
    private List cellStyleList = new ArrayList();

    // 一页CellElement容量为1200个
    private static final int MaxCellElementCount_OnePage = 1200;

    /**
     * 获取CellElement列表的长度
     * @return int
     */
    public int size() {
        // Every spilled page is full, so two files and 5 cells in the current page give 2 * 1200 +
        // 5 = 2405.
        return cellElementPageFilePathList.size()
                * MaxCellElementCount_OnePage + currentCellElementPage.size();
    }

    /**
     * 添加CellElement, 对ElemenntList进行备份, 检测临界值是否有超出
     * @param arg arg
     * @return boolean
     */
    public boolean add(Object arg) {

        // An argument that is not a CellElement fails here with ClassCastException.
        CellElement ce = (CellElement)arg;
        
        // 添加到可编辑元素页.
        addCellElementToSection(currentCellElementPage, ce);

        // 大于页容量, 则需要写入本地文件
        if ((currentCellElementPage.size()) >= MaxCellElementCount_OnePage) { 
            // 文件名为 C+时间_随机数
            File cellElementFile = new File(getCacheDirectory(), "C" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000));
            // While the file name is taken, a new one is drawn with a growing counter appended.
            int k = 0;
            while (cellElementFile.exists()) {
                cellElementFile = new File(getCacheDirectory(), "C" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + k);
                k++;
            }

            // The page must be written before it is cleared, because the same page object takes
            // the next 1200 cells; if writing fails the trace is printed and the page stays in
            // memory with no path recorded.
            try {
                SerializableUtil.writeSerializable(cellElementFile, currentCellElementPage);
                // 序列化后清空当前页, 指定"delete on exit", 并记录文件路径.
                currentCellElementPage.clear();
                cellElementFile.deleteOnExit();
                cellElementPageFilePathList.add(cellElementFile.toString());
            } catch (Exception e){
                ExpManager.printStackTrace(e);
            }
        }

        //即使添加到了硬盘缓存, 也总是返回true
        return true;
    }

    /**
     * 获取指定索引的CellElement
     *
     * @param index int 获取CellElement的索引
     * @return CellElement
     */
    public CellElement getCellElement(int index) {
        return (CellElement)get(index);
    }

    /**
     * 获取指定索引的CellElement对象
     * @param index arg
     * @return Object
     */
    public Object get(int index) {
        // 已知:各Page容量为MaxCellElementCount_OnePage
        int currentPageIndex = index / MaxCellElementCount_OnePage;// index在第几页上
        // For example, index 2500 lies on page 2 at position 100, since 2500 / 1200 = 2 and 2500 %
        // 1200 = 100.
        int elementIndex = index % MaxCellElementCount_OnePage;// 在第currentPageIndex页上的索引是多少

        // Only one spilled page is kept loaded, so repeated reads within it skip the file.
        if (activeLargeIndex == currentPageIndex) {
            return getCellElementFromSection(activeCellElementPage, elementIndex);
        } else {
            // Any page number at or past the file count is served from the current page, so an
            // index beyond size() fails in that page's list.
            if (currentPageIndex >= cellElementPageFilePathList.size()) { //取当前页
                return getCellElementFromSection(currentCellElementPage, elementIndex);
            }

            // 尝试在文件系统查找Cache, 反序列化恢复CacheCellElementPage.
            try {
                // Loading replaces the previous active page, so reads that alternate between two
                // spilled pages reload a file each time.
                CacheCellElementPage ccep = (CacheCellElementPage)SerializableUtil.readSerializable(new File((String)cellElementPageFilePathList.get(currentPageIndex)));
                
                // 设置当前页面为激活页, 保持在内存.
                CacheCellElementPage pntActivePage = ccep;

                // 记录下一次进入时候的版面.
                activeLargeIndex = currentPageIndex;
                activeCellElementPage = pntActivePage;

                return getCellElementFromSection(pntActivePage, elementIndex);
            } catch (Exception exx){
                // After a failed read the trace is printed and null is returned.
                ExpManager.printStackTrace(exx);
            }
        }
        return null;
    }

    /**
     * 清空对象
     */
    public void clear() {
        activeLargeIndex = -1;
        activeCellElementPage = null;

        //释放当前页.
        currentCellElementPage.clear();

        //清空Cache文件路径
        cellElementPageFilePathList.clear();

        // Styles are cleared together with the pages, since the stored indexes only mean something
        // against this list.
        cellStyleList.clear();
        if (cacheDirectory != null) {
            Utils.deleteFile(cacheDirectory);
            cacheDirectory = null;
        }
    }

    /**
     * 调整所有CacheCellElement的行列位置
     * @param dc int
     * @param dr int
     */
    public void ajustElementsRowColumn(int dc, int dr) {
        // 文件中的页将被修改, 丢弃已激活的旧页
        activeLargeIndex = -1;
        activeCellElementPage = null;

        // Each spilled page is read, shifted and written back to its own file; a page that fails
        // is reported and skipped while the rest continue. For example, a cell at column 2, row 5
        // with dc 1 and dr -2 ends at column 3, row 3.
        for (int i=0; i<cellElementPageFilePathList.size(); i++) {
            File file = new File((String)cellElementPageFilePathList.get(i));

            try {
                CacheCellElementPage ccep = (CacheCellElementPage)SerializableUtil.readSerializable(file);
                for (int j=0; j<ccep.size(); j++) {
                     CacheCellElement cellElement = ccep.getCacheCellElement(j);  
                     //做出改变.
                     cellElement.setColumn(dc + cellElement.getColumn());
                     cellElement.setRow(dr + cellElement.getRow());
                }
                SerializableUtil.writeSerializable(file, ccep);
            } catch(Exception exx){
                ExpManager.printStackTrace(exx);
            }
        }
        
        // The current page is still in memory and is shifted directly, with no file write.
        for (int i=0; i<currentCellElementPage.size(); i++) {
            CacheCellElement cellElement = currentCellElementPage.getCacheCellElement(i);
            //做出改变.
            cellElement.setColumn(dc + cellElement.getColumn());
            cellElement.setRow(dr + cellElement.getRow());
       }
    }
    
    /**
     * 预计算所有单元格值中的公式
     * @param c arg
     */
    public void executeCellElementFormula(Calculator c){
        // 文件中的页将被修改, 丢弃已激活的旧页
        activeLargeIndex = -1;
        activeCellElementPage = null;

        // Same read, update and write-back cycle as ajustElementsRowColumn: a Formula value is
        // replaced by ScriptUtil.executeFormula's result for the given Calculator, and other
        // values are set back unchanged.
        for (int i=0; i<cellElementPageFilePathList.size(); i++) {
            File file = new File((String)cellElementPageFilePathList.get(i));

            try {
                CacheCellElementPage ccep = (CacheCellElementPage)SerializableUtil.readSerializable(file);
                for (int j=0; j<ccep.size(); j++) {
                     CacheCellElement cellElement = ccep.getCacheCellElement(j); 
                      
                     //值.
                     Object cellValue = cellElement.getValue();
                     //如果值是公式, 则需求出值.
                     if (cellValue instanceof Formula)   cellValue = ScriptUtil.executeFormula(c, (Formula)cellValue);
                     
                     //做出改变.
                     cellElement.setValue(cellValue);
                }
                 SerializableUtil.writeSerializable(file, ccep);
            } catch(Exception exx){
                 ExpManager.printStackTrace(exx);   
            }
        }
        // The in-memory current page is evaluated last, without any file write.
        for (int i=0; i<currentCellElementPage.size(); i++) {
            CacheCellElement cellElement = currentCellElementPage.getCacheCellElement(i);    
            //值.
            Object cellValue = cellElement.getValue();
            //如果值是公式, 则需求出值.
            if (cellValue instanceof Formula)   cellValue = ScriptUtil.executeFormula(c, (Formula)cellValue);
            //做出改变.
            cellElement.setValue(cellValue);
        }
    }
    
    /**
     * 获取Cache文件目录
     * @return File
     */
    private File getCacheDirectory() {
        // Created lazily on the first page spill under the context's cache directory; clear()
        // deletes it and resets the field.
        if (cacheDirectory == null) {
            cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),
                    "CELL_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
            int i = 0;
            while (cacheDirectory.exists()) {
                cacheDirectory = new File(FRCoreContext.getFRCoreContext().getCacheDirectory(),
                        "CELL" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + i);
                i++;
            }

            // 保证缓存文件夹存在
            Utils.mkdirs(cacheDirectory);

            // 退出时删除缓存目录
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }
    
    /**
     * CellElement转换为CacheCellElement
     * @param cellElement CellElement
     * @return CacheCellElement
     */
    private CacheCellElement convertToCache(CellElement cellElement) {
        // -1 stands for no style, which convertToOriginalCell checks.
        int styleIndex = -1;
        
        Style cellStyle = cellElement.getStyle();
        
        if (cellStyle != null) {
            // indexOf compares with Style.equals, so equal styles share one entry: cells styled A,
            // B, A get indexes 0, 1, 0.
            styleIndex = cellStyleList.indexOf(cellStyle);        
            if (styleIndex == -1) {
                cellStyleList.add(cellStyle);
                styleIndex = cellStyleList.size() - 1;
            }
        }
        
        // The caller's cell is wrapped by reference with its style set to null, so the added
        // object itself loses its style and only the index remembers it.
        cellElement.setStyle(null);
        
        return new CacheCellElement(cellElement, styleIndex);        
    }
    
    private CellElement convertToOriginalCell(CacheCellElement cacheCellElement) {
        CellElement cellElement = null;
        try {
            // Callers receive a clone, not the object the page holds.
            cellElement = (CellElement) cacheCellElement.getOldCellElement().clone();
        } catch (CloneNotSupportedException cne) {
            // If the wrapped cell cannot be cloned, the caller gets null.
            return null;
        }

        // The style is restored from the shared list by index, so that list must not be reordered
        // while pages refer to it.
        if (cacheCellElement.getCellStyleIndex() != -1) {
            cellElement.setStyle((Style) cellStyleList.get(cacheCellElement.getCellStyleIndex()));
        }
        return cellElement;
    }
    
     private void addCellElementToSection(CacheCellElementPage ceep, CellElement ce) {
         CacheCellElement cce = convertToCache(ce);
         ceep.addCacheDefaultCellElement(cce);
     }
     
     /**
      * 从页获取CellElement
      * @param ceep CacheCellElementPage
      * @param index int
      * @return CellElement
      */
     public CellElement getCellElementFromSection(CacheCellElementPage ceep, int index) { 
         // The page must come from this list, because its style indexes are resolved against this
         // list's styles.
         CellElement ce = convertToOriginalCell(ceep.getCacheCellElement(index));
         return ce;
     }
     
     /**
     * 对象Finalize
     * 需要删除所有临时文件
     *
     * @throws Throwable 如果发生错误
     */
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the spill directory when the list is garbage collected, covering lists never
        // cleared.
        if (cacheDirectory != null) {
            Utils.deleteFile(cacheDirectory);
        }
    }
}
