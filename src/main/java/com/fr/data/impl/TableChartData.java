/*
 * Turns the rows of a TableData into chart cells indexed by series and category, where each cell
 * holds a DataFunction that aggregates the matching rows. The constructor picks one of three
 * layouts from how many dimension and summary columns it gets, and stores column indices, sort
 * orders and function prototypes in fields. Nothing is read from the table until a getter calls
 * checkInData. That method sorts the data if asked, collects distinct category and series names in
 * first-seen order, and feeds each row into a clone of the prototype function under a (category,
 * series) key. The getters then map list positions back to those keys and read each function's
 * result.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.BoolList;
import com.fr.base.core.list.IntList;
import com.fr.chart.plot.PlotUtil;
import com.fr.data.AbstractChartData;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.alter.SortAlter;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A table of data in which [columns] represents [seriers],and [rows] represents [Category].
 * For example.
 *
 * <pre>
 * ------------------------------------------------------------
 * |          Series 0           Series 1              Series 2|
 * ------------------------------------------------------------
 * |Category a    1.1           2.1                    3.1    |
 * |Category b    1.2           2.2                    3.2    |
 * |Category c    1.3           2.3                    3.3    |
 * |Category d    1.4           2.4                    3.4    |
 * |Category e    1.5           2.5                    3.5    |
 * ------------------------------------------------------------
 * </pre>
 * 这是一种常用的chart数据，[数据格式1]
 * 在TableChartData中,共有以下几个属性:
 * [xlabelIndex][xlabelSortOrder]
 * [seriesIndex][seriesSortOrder]
 * [summaryColumnIndex][summaryColumn],它其实是标识一个表达式
 */

public class TableChartData extends AbstractChartData {

    /**
     * Source rows for every aggregation, set only by the layout methods the constructor calls. It
     * stays null when either index array is empty, and checkInData then returns before touching it
     * because summaryFunctionArray is null too.
     */
    private TableData baseTableData;

    /**
     * [分类标题]所在表格中的列号码
     */
    private int xlabelIndex;

    /**
     * [分类标题]是否排序，即是否按照分类标题的升序或是降序进行汇总统计
     */
    private SortOrder xlabelSortOrder;

    /**
     * [系列]所在表格中的列号码
     */
    private int seriesIndex;

    /**
     * [系列]所在表格中的列号码
     */
    private int[] seriesIndexArray;

    /**
     * [系列]是否排序，即是否按照系列的升序或是降序进行汇总统计
     */
    private SortOrder seriesSortOrder;

    /**
     * 统计列所在表格中的列号码
     */
    private int summaryColumnIndex = -1;

    private int[] summaryColumnIndexArray = {-1};

    /**
     * 汇总算法，默认是[无]
     */
    private DataFunction[] summaryFunctionArray;

    /**
     * Distinct category names as ObjectName wrappers, in the order they first appear in the data
     * after any sorting. A position in this list is the xlabelIdx the getters take, and only
     * checkInData fills it.
     */
    private List xlabelMultiNameList = new ArrayList();
    /**
     * Distinct series names in first-seen order. In the single-function layouts they wrap values
     * of the series column; in the multi-column layout they are built strings such as "1. Sales".
     */
    private List seriesMultiNameList = new ArrayList();

    /**
     * Maps each XlabelSeriesMultiKey to its own DataFunction clone, which accumulates that cell's
     * values; a pair with no entry reads as null.
     */
    private Hashtable valueFunctionHash = new Hashtable();

    /**
     * Set once checkInData has built the lists and the table. Nothing in this class clears it, so
     * later setter calls do not rebuild them.
     */
    private boolean isCheckedIn = false;

    /**
     * Set only by thirdChartData. Category and series then come from the same column,
     * getSeriesCount reports one series, and innerGetValueAt reads series 0 along the diagonal.
     */
    private boolean isthird = false;

    /**
     * If the paramater of <code>dimensionIndexs[]</code> or <code>summarySortedIndexs[]</code> is empty,
     * this will be meanless. <br>
     * [数据格式1]
     * [分类标题] + [系列] ==> 统计结果 <br>
     * [数据格式2] <br>
     * [系列1] ==> 统计结果 <br>
     * [人工格式1] <br>
     * [年度][公司]==>求和(销售额) <br>
     *
     * @param baseTableData 表格汇总数据(全部数据)
     * @param dimensionIndexs 数据分类方式(按照那些列进行统计汇总)
     * @param sortedOders 数据分类方式
     * @param summarySortedIndexs 求统计方式的列编号
     * @param summaryFunctions 统计算法
     */
    public TableChartData(
            TableData baseTableData,
            int[] dimensionIndexs,
            SortOrder[] sortedOders,
            int[] summarySortedIndexs,
            DataFunction[] summaryFunctions) {
        // With either array empty, no layout is chosen and summaryFunctionArray stays null, so
        // every count comes out zero and no value exists.
        if (dimensionIndexs.length > 0 && summarySortedIndexs.length > 0) {
            // With one dimension column, one summary column gives the diagonal layout in which
            // that column is both category and series; several summary columns give one series per
            // summary column.
            if (dimensionIndexs.length == 1) {
                if (summarySortedIndexs.length == 1) {
                    thirdChartData(baseTableData, // 表格数据
                            dimensionIndexs[0], // [系列]的列编号
                            sortedOders[0], // 对系列的数据排序方式
                            summarySortedIndexs[0], // 求函数的列编号
                            summaryFunctions[0]);
                } else {
                    // Each summary column becomes its own series, aggregated by the function at
                    // the same position, so summaryFunctions needs at least as many entries as
                    // summarySortedIndexs.
                    firstChartData(baseTableData, // 表格数据
                            dimensionIndexs[0], // [系列]的列编号
                            sortedOders[0], // 对系列的数据排序方式
                            summarySortedIndexs, // 求函数的列编号(多列)
                            summaryFunctions); // 求统计算法(多求函数)
                }
            } else {
                // With two or more dimension columns, only the first two are used, as category and
                // series, together with the first summary column and first function; sortedOders
                // needs at least two entries.
                secondChartData(baseTableData, // 表格数据
                        dimensionIndexs, // [分类标题][系列]所在列的编号
                        sortedOders, // 对分类和指标排序的标识
                        summarySortedIndexs[0], // 求函数的列编号(单列)
                        summaryFunctions[0]); // 求统计算法(单求函数)
            }
        }
    }

    public TableData getRootTableData() {
        return DataUtils.getRootTableData(getBaseTableData());
    }

    /**
     * 获得全部的数据
     *
     * @return
     */
    public TableData getBaseTableData() {
        return baseTableData;
    }

    /**
     * [数据格式1]
     *
     * @param baseTableData 数值表格数据(全部数据)
     * @param xlabelIndex 分类标题所在的列号
     * @param xlabelSortOrder 分类标题的排序方式
     * @param seriesIndexArray 系列所在的列号(多列)
     * @param summaryFunctionArray 统计函数(多函数)
     */
    private void firstChartData(
            TableData baseTableData,
            int xlabelIndex,
            SortOrder xlabelSortOrder,
            int[] seriesIndexArray,
            DataFunction[] summaryFunctionArray) {
        this.baseTableData = baseTableData;
        setXlabelIndex(xlabelIndex);
        setXlabelSortOrder(xlabelSortOrder);

        // The summary columns double as the series columns here: checkInData reads values from
        // seriesIndexArray and pairs each one with the function at the same position in
        // summaryFunctionArray.
        setSeriesIndexArray(seriesIndexArray);
        setSummaryColumnIndexArray(seriesIndexArray);
        setSummaryFunctionArray(summaryFunctionArray);
    }

    /**
     * 人工格式.
     *
     * @param baseTableData 表格数据
     * @param dimensionIndexs [分类标题][系列]所在列的编号
     * @param sortOders 对[分类标题][系列]排序的标识
     * @param summaryColumnIndex 求函数的列编号(单列)
     * @param summaryFunction 求统计算法(单求函数)
     */
    private void secondChartData(
            TableData baseTableData,
            int[] dimensionIndexs,
            SortOrder[] sortOders,
            int summaryColumnIndex,
            DataFunction summaryFunction) {
        this.baseTableData = baseTableData;
        setXlabelIndex(dimensionIndexs[0]);
        setXlabelSortOrder(sortOders[0]);
        setSeriesIndex(dimensionIndexs[1]);
        setSeriesSortOrder(sortOders[1]);
        setSummaryColumnIndex(summaryColumnIndex);
        // Wrapped in a one-element array, so checkInData takes its single-function path.
        setSummaryFunctionArray(new DataFunction[]{summaryFunction});
    }

    private void thirdChartData(
            TableData baseTableData,
            int dimensionIndex,
            SortOrder sortOder,
            int summaryColumnIndex,
            DataFunction summaryFunction) {
        isthird = true;
        // Passes the same column and sort order twice, so each row's category value and series
        // value come from one cell.
        secondChartData(baseTableData,
                new int[]{dimensionIndex, dimensionIndex},
                new SortOrder[]{sortOder, sortOder},
                summaryColumnIndex,
                summaryFunction);
    }

    public int getXlabelIndex() {
        return xlabelIndex;
    }

    public void setXlabelIndex(int xlabelIndex) {
        this.xlabelIndex = xlabelIndex;
    }

    public SortOrder getXlabelSortOrder() {
        return xlabelSortOrder;
    }

    public void setXlabelSortOrder(SortOrder xlabelSortOrder) {
        this.xlabelSortOrder = xlabelSortOrder;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int[] getSeriesIndexArray() {
        return seriesIndexArray;
    }

    public void setSeriesIndexArray(int[] seriesIndexArray) {
        this.seriesIndexArray = seriesIndexArray;
    }

    public void setSeriesSortOrder(SortOrder seriesSortOrder) {
        this.seriesSortOrder = seriesSortOrder;
    }

    public SortOrder getSeriesSortOrder() {
        return seriesSortOrder;
    }

    public int getSummaryColumnIndex() {
        return summaryColumnIndex;
    }

    public void setSummaryColumnIndex(int summaryColumnIndex) {
        this.summaryColumnIndex = summaryColumnIndex;
    }

    public int[] getSummaryColumnIndexArray() {
        return summaryColumnIndexArray;
    }

    public void setSummaryColumnIndexArray(int[] summaryColumnIndexArray) {
        this.summaryColumnIndexArray = summaryColumnIndexArray;
    }

    public DataFunction[] getSummaryFunctionArray() {
        return summaryFunctionArray;
    }

    public void setSummaryFunctionArray(DataFunction[] summaryFunctionArray) {
        // Replaces each null entry with a NoneFunction inside the caller's own array, which is
        // then kept by reference, so checkInData can clone every entry. A null array throws
        // NullPointerException here.
        int len = summaryFunctionArray.length;
        for (int i = 0; i < len; i++) {
            if (summaryFunctionArray[i] == null) {
                summaryFunctionArray[i] = new NoneFunction();
            }
        }
        this.summaryFunctionArray = summaryFunctionArray;
    }

    /**
     * 获得分类数量
     **/

    public int getXLabelCount() {
        checkInData();
        return xlabelMultiNameList.size();
    }

    /**
     * 获得系列数量
     */

    public int getSeriesCount() {
        // Returns 1 in the diagonal layout without building the data, since all its cells are read
        // as series 0.
        if (isthird) return 1;
        checkInData();
        return seriesMultiNameList.size();
    }

    public String getXLabel(int xlabelIdx) {
        checkInData();
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list; a null
        // category prints as an empty string through ObjectName.toString.
        return xlabelMultiNameList.get(xlabelIdx).toString();
    }

    public String getSeriesLabel(int seriesIdx) {
        checkInData();
        return seriesMultiNameList.get(seriesIdx).toString();
    }

    /**
     * 取得(系列名,标签名)表示的值
     */

    private Object innerGetValueAt(int seriesIdx, int xlabelIdx) {

        checkInData();

        ObjectName xlabel;
        ObjectName series;

        // In the diagonal layout both lists grow in step from equal values, so category i pairs
        // with series i. Any seriesIdx other than 0 falls through to the general lookup.
        if (seriesIdx == 0 && isthird) {
            xlabel = (ObjectName) xlabelMultiNameList.get(xlabelIdx);
            series = (ObjectName) seriesMultiNameList.get(xlabelIdx);
        } else {
            xlabel = (ObjectName) xlabelMultiNameList.get(xlabelIdx);
            series = (ObjectName) seriesMultiNameList.get(seriesIdx);
        }


        // A fresh key is enough to find the stored one, because keys compare by their wrapped
        // values.
        XlabelSeriesMultiKey multiKey = getXlabelSeriesMultiKey(xlabel, series);
        DataFunction function = (DataFunction) valueFunctionHash.get(multiKey);

        // A pair that never occurred in the data has no function and reads as null.
        if (function == null) return null;
        return function.getResult();

    }


    /**
     * 取得(系列名,标签名)表示的值
     */

    public Number getValueAt(int seriesIdx, int xlabelIdx) {

        Object computedValue = innerGetValueAt(seriesIdx, xlabelIdx);

        if (computedValue == null || computedValue instanceof Number) {
            return (Number) computedValue;
        }

        // A non-numeric result is looked up again and handed to PlotUtil.DateToNumber for
        // conversion.
        return PlotUtil.DateToNumber(innerGetValueAt(seriesIdx, xlabelIdx));

    }

    public Object getYLabel(int seriesIdx, int xlabelIdx) {
        // Returns the raw aggregate, unlike getValueAt, which forces it to a Number.
        return innerGetValueAt(seriesIdx, xlabelIdx);

    }


    /**
     * 获得真实的数据(统计算法处理后的数据).
     */

    private void checkInData() {

        // The work runs at most once per object; the label, count and value getters all call this
        // method first.
        if (isCheckedIn) return;

        xlabelMultiNameList.clear();
        seriesMultiNameList.clear();
        valueFunctionHash.clear();


        // No layout was chosen in the constructor, so the result is empty lists and no values.
        if (summaryFunctionArray == null) {
            isCheckedIn = true;
            return;
        }


        // 现获得数据
        TableData data = getBaseTableData();


        // One function means the category/series layouts; several functions mean one series per
        // summary column.
        if (summaryFunctionArray.length == 1) {

            // Sort keys are category first and then series, so SortAlter orders rows by category
            // and breaks ties by series. Order 1 sorts ascending, and any other non-zero order
            // sorts descending.
            IntList orderIndex01 = new IntList();
            BoolList aBoolList = new BoolList();

            // 排序方式: 0 不排序, 1 升序
            if (xlabelSortOrder != null && xlabelSortOrder.getOrder() != 0) {

                orderIndex01.add(xlabelIndex);
                if (xlabelSortOrder.getOrder() == 1) {
                    aBoolList.add(true);
                } else {
                    aBoolList.add(false);
                }
            }

            if (seriesSortOrder != null && seriesSortOrder.getOrder() != 0) {
                orderIndex01.add(seriesIndex);
                if (seriesSortOrder.getOrder() == 1) {
                    aBoolList.add(true);
                } else {
                    aBoolList.add(false);
                }
            }
            // The table is wrapped only when a sort was requested; the row order then decides the
            // first-seen order of the labels.
            if (orderIndex01.size() > 0) {
                data = new SortAlter(data, orderIndex01.toArray(), aBoolList.toArray());
            }
            int columnCount;
            Object[] rowValues;
            for (int rowNo = 0, rowCount = data.getRowCount(); rowNo < rowCount; rowNo++) {
                columnCount = data.getColumnCount();
                rowValues = new Object[columnCount];
                for (int colIdx = 0; colIdx < columnCount; colIdx++) {
                    rowValues[colIdx] = data.getValueAt(rowNo, colIdx);
                }


                // 求系列的值
                Object xlabelValue = data.getValueAt(rowNo, xlabelIndex);
                Object seriesValue = data.getValueAt(rowNo, seriesIndex);

                // 生成转化每行的1.[数据格式1]:[分类标题][系列]  2.人工格式:[年度][公司]==>求和(销售额)
                ObjectName xlabelMultiName = new ObjectName(xlabelValue);
                ObjectName seriesMultiName = new ObjectName(seriesValue);

                XlabelSeriesMultiKey multiKey = getXlabelSeriesMultiKey(xlabelMultiName, seriesMultiName);

                // A pair already seen reuses its aggregator, so repeated pairs accumulate into one
                // cell.
                DataFunction function = (DataFunction) valueFunctionHash.get(multiKey);
                // 做单元格方式处理的时候[分类标题][系列]是一样的,需要用第一部分,也就是X轴的方式来看待.
                if (function == null) {

                    if (isthird) {
                        // In the diagonal layout a new cell is created only when the two values
                        // compare equal through ComparatorUtils. Otherwise function stays null,
                        // the addData call below ends in the caught NullPointerException, and the
                        // row adds nothing.
                        if (ComparatorUtils.equals(seriesValue, xlabelValue)) {

                            if (!xlabelMultiNameList.contains(xlabelMultiName))
                                xlabelMultiNameList.add(xlabelMultiName);

                            if (!seriesMultiNameList.contains(seriesMultiName))
                                seriesMultiNameList.add(seriesMultiName);

                            try {
                                // Each cell gets its own clone of the prototype so that aggregates
                                // do not share state. If the prototype refuses cloning, the row is
                                // skipped with its labels already registered but no cell created.
                                function = (DataFunction) summaryFunctionArray[0].clone();
                            } catch (CloneNotSupportedException e) {
                                continue;
                            }

                            valueFunctionHash.put(multiKey, function);
                        }

                    } else {

                        if (!xlabelMultiNameList.contains(xlabelMultiName))
                            xlabelMultiNameList.add(xlabelMultiName);

                        if (!seriesMultiNameList.contains(seriesMultiName))
                            seriesMultiNameList.add(seriesMultiName);

                        try {
                            function = (DataFunction) summaryFunctionArray[0].clone();
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }

                        valueFunctionHash.put(multiKey, function);

                    }
                }

                // Without a usable summary column, the pairs are still registered but their
                // functions receive no data; the default of -1, for example, hits this check on
                // every row.
                if (summaryColumnIndex < 0 || summaryColumnIndex >= data.getColumnCount()) continue;

                try {
                    function.addData(data.getValueAt(rowNo, summaryColumnIndex));
                } catch (NullPointerException e) {

                }
            }


        } else {

            // With several functions, rows are sorted by category only, and each row feeds one
            // cell per summary column.
            int[] sortIndex = {xlabelIndex};

            boolean[] sortAsc = null;
            if (xlabelSortOrder != null
                    && xlabelSortOrder.getOrder() != 0) {
                if (xlabelSortOrder.getOrder() == 1) {
                    sortAsc = new boolean[1];
                    sortAsc[0] = true;
                } else {
                    sortAsc = new boolean[1];
                    sortAsc[0] = false;
                }
            }
            if (sortAsc != null && sortAsc.length > 0) {
                data = new SortAlter(data, sortIndex, sortAsc);
            }

            // 为多个指标作数据处理
            int column = seriesIndexArray.length;

            // 计算结果数据
            for (int rowNo = 0, rowCount = data.getRowCount(); rowNo < rowCount; rowNo++) {

                int columnCount = data.getColumnCount();
                Object[] rowValues = new Object[columnCount];
                for (int colIdx = 0; colIdx < columnCount; colIdx++) {
                    rowValues[colIdx] = data.getValueAt(rowNo, colIdx);
                }

                // 求分类的值
                Object xlabelValue = data.getValueAt(rowNo, xlabelIndex);
                //将分类名转成对象
                ObjectName xlabelMultiName = new ObjectName(xlabelValue);

                // 求系列的值
                for (int i = 0; i < column; i++) {

                    // Series names are numbered from 1. For example, column Sales at position 0
                    // with a NoneFunction gives "1. Sales"; with any other function the name is
                    // "1. ", then its display name, then " of Sales".
                    int seriesNo = i + 1;

                    StringBuffer sb = new StringBuffer();
                    sb.append(seriesNo).append(". ");

                    if (!(summaryFunctionArray[i] instanceof NoneFunction)) {

                        sb.append(DataUtils.getFunctionDisplayName(summaryFunctionArray[i]));
                        sb.append(" of ");
                    }

                    String columnName = data.getColumnName(seriesIndexArray[i]);

                    sb.append(columnName);

                    //将系列名转成对象
                    ObjectName seriesMultiName = new ObjectName(sb.toString());

                    XlabelSeriesMultiKey multiKey = getXlabelSeriesMultiKey(xlabelMultiName, seriesMultiName);

                    // Example: rows with categories a, b, a and two summary columns give two
                    // categories and two series, and cell (series 0, category a) receives the
                    // values of rows 0 and 2.
                    DataFunction function = (DataFunction) valueFunctionHash.get(multiKey);

                    if (function == null) {
                        if (!xlabelMultiNameList.contains(xlabelMultiName))
                            xlabelMultiNameList.add(xlabelMultiName);

                        if (!seriesMultiNameList.contains(seriesMultiName))
                            seriesMultiNameList.add(seriesMultiName);
                        try {
                            // Clones the function at the same position; a failed clone skips only
                            // this column for this row.
                            function = (DataFunction) summaryFunctionArray[i].clone();
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                        valueFunctionHash.put(multiKey, function);
                    }
                    // Feeds the row's value from this series' own column into the cell.
                    function.addData(data.getValueAt(rowNo, seriesIndexArray[i]));
                }
            }
        }
        // Marked done only after a full pass, so an exception thrown partway leaves it false and
        // the next getter call clears everything and rebuilds.
        isCheckedIn = true;
    }

    /**
     * 结合[分类标题]和[系列]的对象,是表达式哦!!!
     * 这就是系列名和轴标签名
     */
    class XlabelSeriesMultiKey implements Serializable {

        private ObjectName XlabelObjectName;
        private ObjectName SeriesMultiName;

        public XlabelSeriesMultiKey(ObjectName o1, ObjectName o2) {
            setXlabelObjectName(o1);
            setSeriesMultiName(o2);
        }

        public ObjectName getXlabelObjectName() {
            return XlabelObjectName;
        }

        public void setXlabelObjectName(ObjectName xlabelObjectName) {
            XlabelObjectName = xlabelObjectName;
        }

        public ObjectName getSeriesMultiName() {
            return SeriesMultiName;
        }

        public void setSeriesMultiName(ObjectName seriesMultiName) {
            SeriesMultiName = seriesMultiName;
        }

        /**
         * A constant hash stays consistent with equals, which compares the wrapped values through
         * ComparatorUtils. Every key lands in one Hashtable bucket, so each lookup walks all keys.
         */
        public int hashCode() {
            return -1;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof XlabelSeriesMultiKey)) return false;
            XlabelSeriesMultiKey key = (XlabelSeriesMultiKey) obj;
            return ComparatorUtils.equals(key.getXlabelObjectName(), getXlabelObjectName()) &&
                    ComparatorUtils.equals(key.getSeriesMultiName(), getSeriesMultiName());
        }

        /**
         * Gives the category text, a space, then the series text; it throws NullPointerException
         * if either part is null.
         */
        public String toString() {
            return new StringBuffer().append(getXlabelObjectName().toString()).append(" ")
                    .append(getSeriesMultiName().toString()).toString();
        }

    }

    /**
     * 对象.
     */
    class ObjectName implements Serializable {

        private Object objectThing;

        public ObjectName(Object o) {
            setObjectThing(o);
        }

        public Object getObjectThing() {
            return objectThing;
        }

        public void setObjectThing(Object objectThing) {
            this.objectThing = objectThing;
        }

        /**
         * Equality follows the wrapped values through ComparatorUtils, and it drives the contains
         * checks that keep the name lists distinct.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof ObjectName)) return false;
            return ComparatorUtils.equals(((ObjectName) obj).getObjectThing(), getObjectThing());
        }

        public String toString() {
            // A null value renders as an empty label.
            if (objectThing == null) return "";

            StringBuffer sb = new StringBuffer();
            sb.append(objectThing.toString());
            return sb.toString();
        }
    }

    /**
     * 结合[分类标题]和[系列]的对象
     */
    private XlabelSeriesMultiKey getXlabelSeriesMultiKey(
            ObjectName xlabelObjectName, ObjectName seriesMultiName) {
        // Creates a new key on each call; lookups still work because keys compare by value.
        return new XlabelSeriesMultiKey(xlabelObjectName, seriesMultiName);
    }
}
