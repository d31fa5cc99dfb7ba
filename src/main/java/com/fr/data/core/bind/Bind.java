package com.fr.data.core.bind;

import com.fr.data.TableData;
import com.fr.data.core.define.ColumnSelectionTableDataDefinition;
import com.fr.data.core.define.ConditionsDefinition;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 数据绑定描述接口.
 */
public interface Bind extends Cloneable, Serializable {
    /**
     * 创建数据
     * @throws Exception 创建数据出现异常时候
     * @return 创建的TableData
     */
    public TableData createTableData() throws Exception;

    /**
     * 返回数据来源，指明数据在数据源中的定义位置.
     */
    public SourceDefinition getSourceDefinition();

    /**
     * 设置数据来源
     * @param define 定义
     */
    public void setSourceDefinition(SourceDefinition define);

    /**
     * 列的选择和列名的替换设置
     * @return 列的选择和列名的替换设置
     */
    public ColumnSelectionTableDataDefinition getColumnSelectionTableDataDefinition();

    /**
     * 列的选择和列名的替换设置
     * @param cddi 列的选择和列名的替换设置
     */
    public void setColumnSelectionTableDataDefinition(ColumnSelectionTableDataDefinition cddi);

    /**
     * 获取筛选的定义
     * @return 获取筛选的定义
     */
    public ConditionsDefinition getConditionsDefinition();

    /**
     * 设置筛选的定义
     * @param defi 筛选的定义
     */
    public void setConditionsDefinition(ConditionsDefinition defi);

    /**
     * 读取XML
     * @param ma XML元素
     */
    public void readXML(Element ma);

    /**
     * 输出XML
     * @param writer 写出类
     */
    public void writeXML(PrintWriter writer);

    /**
     * 比较某个对象是否相等
     * @param obj 对象
     * @return 是否相等
     */
    public boolean equals(Object obj);

    /**
     * 克隆
     * @return Object 返回克隆的类
     * @throws CloneNotSupportedException 克隆抛出异常
     */
    public Object clone() throws CloneNotSupportedException;
}
