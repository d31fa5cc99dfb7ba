/*
 * Extends the abstract bind with a chart data definition that turns the filtered table into chart
 * data. createChartData runs the inherited createTableData, so column selection and conditions
 * apply first, then hands the table to the chart definition. Reading and writing XML, equality and
 * cloning each do the inherited work first and then handle the chart definition.
 */
package com.fr.data.core.bind;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ConditionsDefinition;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 表格模板绑定图形对象
 */
public class ChartBind extends AbstractBind {

    /**
     * 数据定义
     */
    private ChartDataDefinition chartDataDefinition;


    public ChartBind() {
        super();
    }

    /**
     * 创建图形数据
     * @throws Exception 读数据时候出现异常抛出异常
     * @return 返回图形数据
     */
    public ChartData createChartData() throws Exception {
        // Both the source definition and the chart data definition must be set before this is
        // called.
        TableData tableData = super.createTableData();
        return this.getChartDataDefinition().createChartData(tableData);
    }

    /**
     * 返回图形数据定义
     * @return 返回图形数据定义
     */
    public ChartDataDefinition getChartDataDefinition() {
        return this.chartDataDefinition;
    }

    /**
     * 设置图形数据定义
     * @param ddd 图形数据定义
     */
    public void setChartDataDefinition(ChartDataDefinition ddd) {
        this.chartDataDefinition = ddd;
    }

    /**
     * 读取XML
     *
     * @param ma 读取的XML元素
     */
    public void readXML(Element ma) {
        // The inherited reader handles source, column selection and conditions elements; this loop
        // only picks out chart elements.
        super.readXML(ma);
        NodeList children = ma.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String nodeName = child.getNodeName();
                if (nodeName.equals("ChartDataDefinition")) {
                    chartDataDefinition = new ChartDataDefinition();
                    chartDataDefinition.readXML(child);
                } else if (nodeName.equals("ChartDataFilterDefinition")) {
                    // ChartDataFilterDefinition is read into the same ChartDataDefinition type,
                    // and also triggers a search for conditions.
                    chartDataDefinition = new ChartDataDefinition();
                    chartDataDefinition.readXML(child);
                    // The search walks the children of ma, not of the filter element, so it meets
                    // the same ConditionsDefinition elements super.readXML already read and sets a
                    // new object for each, the last one winning.
                    NodeList conditionChildren = ma.getChildNodes();
                    for (int j = 0; j < conditionChildren.getLength(); j++) {
                        Node conditionNode = conditionChildren.item(j);
                        if (conditionNode instanceof Element) {
                            Element conditionChild = (Element) conditionNode;
                            String conditionNodeName = conditionChild.getNodeName();
                            if (conditionNodeName.equals("ConditionsDefinition")) {
                                ConditionsDefinition conditionsDefinition = new ConditionsDefinition();
                                this.setConditionsDefinition(conditionsDefinition);
                                conditionsDefinition.readXML(conditionChild);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 输出XML
     *
     * @param writer 输出的XML类
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (chartDataDefinition != null) {
            chartDataDefinition.writeXML(writer);
        }
    }

    /**
     * 比较某个对象是否相等
     *
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        // super.equals already requires an AbstractBind with equal source, selection and
        // conditions definitions; this adds the ChartBind type check and the chart definition.
        if (!super.equals(obj)) return false;

        if (!(obj instanceof ChartBind)) return false;

        ChartBind rhs = (ChartBind) obj;
        return ComparatorUtils.equals(rhs.getChartDataDefinition(), getChartDataDefinition());
    }

    /**
     * 克隆
     *
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // The inherited clone has already copied the three shared definitions, so only the chart
        // definition is cloned here.
        ChartBind c = (ChartBind) super.clone();
        if (this.getChartDataDefinition() != null) {
            c.setChartDataDefinition((ChartDataDefinition) this.getChartDataDefinition().clone());
        }
        return c;
    }
}
