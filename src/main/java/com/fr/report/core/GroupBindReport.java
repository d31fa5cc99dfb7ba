/*
 * Wraps a grouped report whose grouping can come either from the parent report's own table data or
 * from a GroupTableBind. Every column-index, column-name and data-function getter first checks
 * super.getTableData(). When that is non-null the parent's answer is used; otherwise the value is
 * built from groupTableBind, so for these getters the bind matters only when the parent has no
 * table data. getParameters walks report formulas, the bind, every cell and float element, and the
 * cloned data sets they reference to build one parameter array. The bind is also persisted by
 * readXML and writeXML and copied separately by clone.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.PublicDatasourceManager;
import com.fr.data.TableData;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.bind.GroupTableBind;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用户绑定数据的分组报表
 */
public class GroupBindReport extends GroupReport {
    /**
     * 报表相关的绑定。
     */
    private GroupTableBind groupTableBind;

    /**
     * 相应的数据对象
     */
    private Map tableDataMap = new HashMap();

    public GroupBindReport() {
        super();
    }

    public GroupBindReport(GroupTableBind groupTableBind) {
        super();
        setGroupTableBind(groupTableBind);
    }

    /**
     * 获取绑定的数据列
     *
     * @return 绑定数据列
     */
    public GroupTableBind getGroupTableBind() {
        return groupTableBind;
    }

    /**
     * 设置绑定的数据列
     *
     * @param groupTableBind 绑定的数据列
     */
    public void setGroupTableBind(GroupTableBind groupTableBind) {
        this.groupTableBind = groupTableBind;
    }

    /**
     * 获取数据对象
     *
     * @return TableData
     */
    public TableData getTableData() {
        // The parent's table data takes precedence. Only when it is null is a fresh TableData
        // built from the bind, and a failure there is printed and turns into a null return.
        if (super.getTableData() != null) {
            return super.getTableData();
        }
        try {
            return groupTableBind.createTableData();
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
        }
        return null;
    }

    /**
     * 获取分组数据列的Index
     *
     * @return 分组数据列序号组
     */
    public int[] getGroupColumnIndexs() {
        // Same precedence as getTableData: the parent's indices when the parent has table data,
        // otherwise indices computed by the bind, with null if the bind throws.
        if (super.getTableData() != null) {
            return super.getGroupColumnIndexs();
        }

        try {
            return groupTableBind.createGroupColumnIndexArray();
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
        }

        return null;
    }

    /**
     * 获取分组数据列的名字
     *
     * @return 分组数据列名字组
     */
    public String[] getGroupColumnNameArray() {
        if (super.getTableData() != null) {
            return super.getGroupColumnNameArray();
        }

        // Name arrays come straight from the bind without a try block, so any runtime exception it
        // raises reaches the caller.
        return getGroupTableBind().createGroupColumnNameArray();
    }

    /**
     * 获取汇总数据列的Index
     *
     * @return 汇总数据列的序号组
     */
    public int[] getSummaryColumnIndexs() {
        // A throwing bind yields null rather than an empty array, so callers must handle null
        // here.
        if (super.getTableData() != null) {
            return super.getSummaryColumnIndexs();
        }

        try {
            return groupTableBind.createSummaryColumnIndexArray();
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
        }

        return null;
    }

    /**
     * 获取汇总数据列名字
     *
     * @return 汇总数据列名字组
     */
    public String[] getSummaryColumnNameArray() {
        if (super.getTableData() != null) {
            return super.getSummaryColumnNameArray();
        }

        return getGroupTableBind().createSummaryColumnNameArray();
    }

    /**
     * 重写了父类中的方法。返回统计数据时，对这些数据应该进行的操作
     *
     * @return SubDataFunctions
     */
    public DataFunction[] getSubDataFunctions() {
        // Per-group functions come from the bind whenever the parent has no table data;
        // getGrandDataFunctions below applies the same rule to the whole-report functions.
        if (super.getTableData() != null) {
            return super.getSubDataFunctions();
        }

        return groupTableBind.createSubFunctionArray();
    }

    /**
     * 获取全部数据统计时，对这些数据应该进行的操作
     *
     * @return DataFunction[]
     */
    public DataFunction[] getGrandDataFunctions() {
        if (super.getTableData() != null) {
            return super.getGrandDataFunctions();
        }

        return groupTableBind.createGrandFunctionArray();
    }

    /**
     * 得到报表中相关的参数.
     *
     * @return Parameter[]
     */
    public Parameter[] getParameters() throws Exception {
        // Cleared first so data sets recorded by an earlier call do not stop this call from
        // cloning them again. The map then holds one cloned TableData per data-set name.
        parameterTableDataMap.clear();
        List list = new ArrayList();

        // 添加报表公式中的参数
        ParameterHelper.addReportFormulaParameterToList(list, this);

        //获取绑定条件中的参数和公式中的参数
        ParameterHelper.addBindParameterToList(list, groupTableBind);

        //一般报表模板的情况
        int count = getCellElementCount();
        // A cell holding a DSColumn adds its condition's parameters and, once per data-set name, a
        // cloned TableData. Any other cell value is scanned for parameters by ParameterHelper.
        for (int i = 0; i < count; i++) {
            CellElement element = getCellElement(i);
            Object element_value = element.getValue();
            if (element_value instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) element_value;
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), list);

                DSColumn dsc = (DSColumn) element_value;
                String dsName = dsc.getDSName();
//              不重复添加公用数据集参数与条件
                if (parameterTableDataMap.get(dsName) == null) {
                    PublicDatasourceManager p_Manager = FRContext.getFRContext().getPublicDatasourceManager();
                    try {
                        // A data set already held in tableDataMap is cloned from there, and the
                        // public data source manager is not asked.
                        TableData ptd = (TableData) tableDataMap.get(dsName);
                        if (ptd != null) {
                            ptd = (TableData) ptd.clone();
                        } else {
                            // The column's condition goes into the clone only when exactly one
                            // cell uses this data set. For example, "ds1" used by one cell with a
                            // condition is cloned with that condition, while "ds1" used by two
                            // cells gives a count of 2 and is cloned with no condition.
                            if (getDataSheetAvailableTimes(dsc.getDSName()) == 1 && dsc.getLiteCondition() != null) {
                                ptd = DataUtils.getClonedTableData(p_Manager, dsc.getDSName(), dsc.getLiteCondition());
                            } else {
                                ptd = DataUtils.getClonedTableData(p_Manager, dsc.getDSName(), null);
                            }
                        }
                        parameterTableDataMap.put(dsName, ptd);
                    } catch (Exception e) {
                        // A failed clone is printed and nothing is stored for that name, so a
                        // later element using the same data set tries again.
                        e.printStackTrace();
                    }
                }
            } else {
                ParameterHelper.addValueParameterToList(list, element.getValue());
            }
        }

        // Float elements follow the same steps as cells, except that tableDataMap is not
        // consulted, and the count deciding whether to apply the condition still covers cell
        // elements only.
        int flength = getFloatElementCount();
        for (int e = 0; e < flength; e++) {
            FloatElement element = getFloatElement(e);
            Object element_value = element.getValue();
            if (element_value instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) element_value;
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), list);

                DSColumn dsc = (DSColumn) element_value;
                String dsName = dsc.getDSName();
//              不重复添加公用数据集参数与条件
                if (parameterTableDataMap.get(dsName) == null) {
                    PublicDatasourceManager p_Manager = FRContext.getFRContext().getPublicDatasourceManager();
                    try {
                        TableData ptd;
                        if (getDataSheetAvailableTimes(dsc.getDSName()) == 1 && dsc.getLiteCondition() != null) {
                            ptd = DataUtils.getClonedTableData(p_Manager, dsc.getDSName(), dsc.getLiteCondition());
                        } else {
                            ptd = DataUtils.getClonedTableData(p_Manager, dsc.getDSName(), null);
                        }
                        parameterTableDataMap.put(dsName, ptd);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                ParameterHelper.addValueParameterToList(list, element.getValue());
            }
        }

        // After all elements are scanned, each cloned data set adds its own parameters. Entries
        // that are not TableData, or that report null parameters, add nothing.
        Iterator iterator = parameterTableDataMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object tableData = parameterTableDataMap.get(key);
            if (tableData instanceof TableData) {
                Parameter[] parametersTmp = ((TableData) tableData).getParameters();
                if (parametersTmp == null) continue;
                ParameterHelper.addParametersToParameterList(list, parametersTmp);
            }
        }

        // An empty result is returned as null, not as a zero-length array.
        if (list.size() > 0) {
            Parameter[] params = new Parameter[list.size()];
            list.toArray(params);
            return params;
        }
        return null;
    }

    /**
     * Counts cell elements, not float elements, whose DSColumn names dsName, matching with
     * ComparatorUtils.compare. Returns 0 when no cell uses it.
     */
    private int getDataSheetAvailableTimes(String dsName) {
        int count = 0;
        for (int j = 0; j < getCellElementCount(); j++) {
            CellElement element = getCellElement(j);
            Object element_value = element.getValue();
            if (element_value instanceof DSColumn) {
                DSColumn dsc = (DSColumn) element_value;
                if (ComparatorUtils.compare(dsc.getDSName(), dsName) == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Appends columnName only when no existing entry compares equal, so the list stays free of
     * duplicates and keeps first-seen order. Each call is a linear scan.
     */
    private void addSelectedColumnList(List list, String columnName) {
        boolean isNew = true;
        for (int j = 0; j < list.size(); j++) {
            if (ComparatorUtils.compare(list.get(j), columnName) == 0) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            list.add(columnName);
        }
    }

    /**
     * Collects, in cell order, the distinct column names of every cell DSColumn bound to the named
     * data set. Float elements are not examined.
     */
    private List getAndAddSelectedColumn(String paraOfTableDataName) {
        List list = new java.util.ArrayList();
        for (int i = 0; i < getCellElementCount(); i++) {
            CellElement element = getCellElement(i);
            Object element_value = element.getValue();
            if (element_value instanceof DSColumn) {
                DSColumn dsc = (DSColumn) element_value;
                if (ComparatorUtils.compare(dsc.getDSName(), paraOfTableDataName) == 0) {
                    addSelectedColumnList(list, dsc.getColumnName());
                }
            }
        }
        return list;
    }

    /**
     * 读取xml数据
     *
     * @param parent XML数据来源的节点
     */
    public void readXML(Element parent) {
        super.readXML(parent);

        NodeList children = parent.getChildNodes();

        // Only direct children are scanned. Each GroupTableBind element replaces the current bind
        // with a freshly read one, so when several appear the last wins; when none appears the
        // existing bind is kept.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child instanceof Element) {
                Element ele = (Element) child;

                if (ele.getNodeName().equals("GroupTableBind")) {
                    groupTableBind = new GroupTableBind();
                    groupTableBind.readXML(ele);
                }

            }
        }
    }

    /**
     * 输出xml数据
     *
     * @param writer writer
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);

        // The wrapper tag matches the name readXML looks for. A null bind writes nothing, so
        // reading that output back leaves the reader's bind as it was.
        if (groupTableBind != null) {
            writer.println("<GroupTableBind>");
            groupTableBind.writeXML(writer);
            writer.println("</GroupTableBind>");
        }

    }

    /**
     * 克隆
     *
     * @return object
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // The bind is cloned on its own so the copy and the original can change their binds
        // independently.
        GroupBindReport gbr = (GroupBindReport) super.clone();

        if (this.getGroupTableBind() != null) {
            GroupTableBind currentGroupTableBind = this.getGroupTableBind();
            gbr.setGroupTableBind((GroupTableBind) currentGroupTableBind.clone());
        }

        return gbr;
    }
}
