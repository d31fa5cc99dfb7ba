/*
 * Builds the table data a cell binding reads, and holds the three definitions it is made from.
 * createTableData takes the source definition's table, narrows it through the column selection
 * when one is set, then wraps it in a ConditionAlter. That ConditionAlter is built from the
 * conditions definition, which refers to columns by the space-free, de-duplicated names BindUtils
 * gives them. createColumnIndexArray maps such names back to column positions using the same
 * naming. readXML and writeXML move the definitions to and from XML child elements, and clone
 * copies each non-null definition.
 */
package com.fr.data.core.bind;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.core.define.ColumnSelectionTableDataDefinition;
import com.fr.data.core.define.ConditionsDefinition;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.impl.alter.ConditionAlter;
import com.fr.data.util.ConditionGroup;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表 表格模板 使用单元格绑定数据的抽象概念. 不同的数据绑定具体实现不同~
 */
public abstract class AbstractBind implements Bind {

    //数据定义
    private SourceDefinition sourceDefinition;

    //过滤
    private ColumnSelectionTableDataDefinition columnSelectionTableDataDefinition;

    //筛选，查询~
    private ConditionsDefinition conditionsDefinition;

    public AbstractBind() {

    }

    /**
     * 创建数据
     * @throws Exception 读取中出现异常
     **/
    public TableData createTableData() throws Exception {
        //获取原生数据~！
        TableData source = this.getSourceDefinition().getTableData();

        //过滤作用!
        if (this.getColumnSelectionTableDataDefinition() != null) {
            // The source definition must already be set, since its table is read first; column
            // selection then runs before naming, so the names and conditions below see only the
            // selected columns.
            source = this.getColumnSelectionTableDataDefinition().createTableData(source);
        }
        
        //将列名处理成唯一的名字, 供下面的筛选条件使用
        List columnList = new ArrayList();
        // Names are made unique in column order against the names already made, so columns "a b",
        // "a b", "c" become "a_b", "a_b_2", "c"; conditions must use these forms.
        int columnCount = source.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            columnList.add(BindUtils.getOnlyColumnName(columnList, source.getColumnName(i)));
        }

        //筛选过滤
        ConditionsDefinition conditionsDef = this.getConditionsDefinition();
        // With no conditions definition the table is returned as it stands after column selection.
        if (conditionsDef != null) {
            ConditionGroup cg = conditionsDef.createConditions(columnList);
            source = new ConditionAlter(source, cg);
        }

        return source;
    }

    public SourceDefinition getSourceDefinition() {
        return this.sourceDefinition;
    }

    public void setSourceDefinition(SourceDefinition define) {
        this.sourceDefinition = define;
    }

    public ColumnSelectionTableDataDefinition getColumnSelectionTableDataDefinition() {
        return this.columnSelectionTableDataDefinition;
    }

    public void setColumnSelectionTableDataDefinition(ColumnSelectionTableDataDefinition cddi) {
        this.columnSelectionTableDataDefinition = cddi;
    }

    public ConditionsDefinition getConditionsDefinition() {
        return this.conditionsDefinition;
    }

    public void setConditionsDefinition(ConditionsDefinition defi) {
        this.conditionsDefinition = defi;
    }

    /**
     * With a column selection the names come from its selection columns, without reading data;
     * otherwise the source definition's table is fetched just to read its column names. These are
     * raw names, before the underscore and suffix rewriting done in createTableData.
     */
    public String[] getCacheColumnNameArray() throws Exception {
        if (this.getColumnSelectionTableDataDefinition() != null) {
            SelectionColumn[] columns = this.getColumnSelectionTableDataDefinition().getSelectionColumnArray();
            String[] cacheColumnNameArray = new String[columns.length];
            for (int i = 0; i < cacheColumnNameArray.length; i++) {
                cacheColumnNameArray[i] = columns[i].getName();
            }
            return cacheColumnNameArray;
        } else {
            TableData tableData = this.sourceDefinition.getTableData();
            String[] cacheColumnNameArray = new String[tableData.getColumnCount()];
            for (int i = 0; i < cacheColumnNameArray.length; i++) {
                cacheColumnNameArray[i] = tableData.getColumnName(i);
            }
            return cacheColumnNameArray;
        }
    }

    /**
     * The index of each name among the columns of createTableData.
     * @throws Exception when the data cannot be read or has no column of one of the names
     */
    protected int[] createColumnIndexArray(String[] names) throws Exception {
        // Column names come from getCacheColumnNameArray, so no table is filtered or built for
        // this lookup.
        return createColumnIndexArray(this.getCacheColumnNameArray(), names);
    }

    /**
     * The index of each name among the column names, made unique as the conditions see them.
     * @throws Exception when there is no column of one of the names
     */
    protected static int[] createColumnIndexArray(String[] columnNames, String[] names) throws Exception {
        // Rebuilds the unique names the same way createTableData does, so for columns {"a b", "a
        // b"} and names {"a_b_2"} the result is {1}.
        List columnList = new ArrayList();
        for (int i = 0; i < columnNames.length; i++) {
            columnList.add(BindUtils.getOnlyColumnName(columnList, columnNames[i]));
        }
        int[] indexArray = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // A name not in the list, including one still written with spaces, makes indexOf
            // return -1, and the call fails on the first such name.
            indexArray[i] = columnList.indexOf(names[i]);
            if (indexArray[i] < 0) {
                throw new Exception("No column named \"" + names[i] + "\".");
            }
        }
        return indexArray;
    }

    /**
     * 读取XML
     * @param ma 读XML
     **/
    public void readXML(Element ma) {
        NodeList children = ma.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                // TableDataDefinition is read as a SourceInnerJDBCQueryDefinition; when several
                // source elements appear, the last one wins.
                if (nodeName.equals("TableDataDefinition")) {
                    sourceDefinition = new SourceInnerJDBCQueryDefinition();
                    sourceDefinition.readXML(child);
                } else if (nodeName.equals("SourceOuterDefinition") || nodeName.equals("SourceInnerDefinition")) {
                    if (nodeName.equals("SourceOuterDefinition")) {
                        sourceDefinition = new SourceOuterDefinition();//外部数据源定义
                    } else if (nodeName.equals("SourceInnerDefinition")) {
                        sourceDefinition = new SourceInnerDefinition();//内置数据源定义
                    }
                    if (sourceDefinition != null) {
                        sourceDefinition.readXML(child);
                    }
                } else if (nodeName.equals("ColumnSelectionTableDataFilterDefinition")) {
                    columnSelectionTableDataDefinition = new ColumnSelectionTableDataDefinition();
                    columnSelectionTableDataDefinition.readXML(child);
                } else if (nodeName.equals("ConditionsDefinition")) {
                    conditionsDefinition = new ConditionsDefinition();
                    conditionsDefinition.readXML(child);
                }
            }
        }
    }

    /**
     * 输出XML
     * @param writer 输出XML
     **/
    public void writeXML(PrintWriter writer) {
        if (sourceDefinition != null) {
            String nodeName = "";
            // Anything that is not a SourceInnerDefinition is wrapped as SourceOuterDefinition,
            // which readXML reads back as a SourceOuterDefinition.
            if (sourceDefinition instanceof SourceInnerDefinition) {
                nodeName = "SourceInnerDefinition";
            } else {
                nodeName = "SourceOuterDefinition";
            }

            // The wrapper element is written here and the definition writes only its content,
            // matching readXML, which hands the wrapper element to the definition.
            writer.println("<" + nodeName + ">");
            sourceDefinition.writeXML(writer);
            writer.println("</" + nodeName + ">");
        }
        // These definitions write their own elements; readXML looks for
        // ColumnSelectionTableDataFilterDefinition and ConditionsDefinition.
        if (columnSelectionTableDataDefinition != null) {
            columnSelectionTableDataDefinition.writeXML(writer);
        }
        if (conditionsDefinition != null) {
            conditionsDefinition.writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractBind)) {
            return false;
        } else {
            AbstractBind rhs = (AbstractBind) obj;
            // Equal when all three definitions compare equal by ComparatorUtils.equals; the
            // concrete subclass is not checked here.
            return ComparatorUtils.equals(rhs.getSourceDefinition(), this.getSourceDefinition())
                    && ComparatorUtils.equals(rhs.getColumnSelectionTableDataDefinition(), this.getColumnSelectionTableDataDefinition())
                    && ComparatorUtils.equals(rhs.getConditionsDefinition(), this.getConditionsDefinition());
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so each non-null definition is replaced with its
        // own clone; null ones stay null.
        AbstractBind c = (AbstractBind) super.clone();
        if (this.getSourceDefinition() != null) {
            c.setSourceDefinition((SourceDefinition) this.getSourceDefinition().clone());
        }
        if (this.getColumnSelectionTableDataDefinition() != null) {
            c.setColumnSelectionTableDataDefinition((ColumnSelectionTableDataDefinition) this.getColumnSelectionTableDataDefinition().clone());
        }
        if (this.getConditionsDefinition() != null) {
            c.setConditionsDefinition((ConditionsDefinition) this.conditionsDefinition.clone());
        }
        return c;
    }
}
