/*
 * Keeps an ordered list of LineJoinCondition entries, plus a parameter list derived from them, and
 * turns them into a ConditionGroup. add registers a DefaultParameter for each condition whose
 * value is a String starting with "$", named by the text after the "$". createConditions
 * substitutes each such placeholder with its parameter's value on a cloned condition, so the
 * stored conditions keep their placeholders. readXML rebuilds both lists through add, which is why
 * writeXML writes only the conditions.
 */
package com.fr.data.core.define;

import com.fr.data.core.DataCoreConstants;
import com.fr.data.util.Condition;
import com.fr.data.util.ConditionGroup;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 条件定义，即User Defined Relation.
 */
public class ConditionsDefinition implements Cloneable, Serializable {
    /** 条件列表 */
    private List lineConditionList = new ArrayList();

    /** 参数列表 */
    private List parameterList = new ArrayList();

    public ConditionsDefinition() {

    }

    /**
     * 添加条件。
     * 
     * @param lineCond 连接条件
     */
    public void add(LineJoinCondition lineCond) {
        // The condition is stored first; a parameter is added only for a "$" placeholder value.
        lineConditionList.add(lineCond);

        /* 创建参数值，以便进行绑定 */
        Condition cond = lineCond.getCondition();
        Object value = cond.getValue();

        if (value instanceof String) {
            String str = value.toString();
            // Example: the value "$region" creates a parameter named "region". The same
            // placeholder used twice adds two parameters with that name.
            if (str.startsWith("$")) {
                DefaultParameter p = new DefaultParameter();
                p.setName(str.substring(1));
                // The parameter type comes from the selection column's class type through
                // DataCoreConstants.getClassType.
                p.setType(DataCoreConstants.getClassType(lineCond.getSelectionColumn().getClassType()));
                this.parameterList.add(p);
            }
        }

    }

    public int size() {
        return lineConditionList.size();
    }

    public LineJoinCondition getLineCondition(int index) {
        return (LineJoinCondition) lineConditionList.get(index);
    }

    public void clear() {
        this.lineConditionList.clear();
        this.parameterList.clear();
    }

    /**
     * 获取参数列表。
     * 
     * @return 参数列表
     */
    public List getParameterList() {
        // Returns the live list; values set on these parameters are what createConditions
        // substitutes.
        return this.parameterList;
    }

    /**
     * 根据自己定义的连接条件，创建符合了数据库中查询条件的条件组。
     * 
     * @param columnNameList 列名列表
     * @return 根据参数值生成的条件组
     */
    public ConditionGroup createConditions(List columnNameList) {
        ConditionGroup condGroup = new ConditionGroup();
        for (int i = 0; i < this.size(); i++) {
            LineJoinCondition lineCond = this.getLineCondition(i);
            Condition cond = lineCond.getCondition();

            Object value = cond.getValue();
            if (value instanceof String) {
                String str = value.toString();
                if (str.startsWith("$")) {
                    // 参数
                    try {
                        // Works on a clone so that setValue below does not overwrite the stored
                        // "$" placeholder; if cloning fails, this condition is left out of the
                        // group.
                        cond = (Condition) cond.clone();
                    } catch (CloneNotSupportedException exp) {
                        // 不太可能
                        continue;
                    }

                    String pName = str.substring(1);

                    // The first parameter with the matching name supplies the value; with no
                    // match, the cloned condition keeps its "$" string.
                    for (int j = 0; j < this.parameterList.size(); j++) {
                        Parameter p = (Parameter) this.parameterList.get(j);
                        if (pName.equals(p.getName())) {
                            cond.setValue(p.getValue());
                            break;
                        }
                    }
                }
            }

            // Column position is looked up by name in the caller's list; a missing name gives -1,
            // which is passed on unchanged.
            int col = columnNameList.indexOf(lineCond.getSelectionColumn().getName());
            condGroup.add(lineCond.getJoin(), col, cond);
        }

        return condGroup;
    }

    /*
     * 从本级Element中读取所有的相关配置信息。
     */
    public void readXML(Element ele) {
        // 先清了
        this.lineConditionList.clear();
        // Both lists are cleared because add appends to them; reading twice would otherwise
        // duplicate every condition and parameter.
        this.parameterList.clear();

        NodeList nl = ele.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node instanceof Element) {
                Element el = (Element) node;
                String nodeName = el.getNodeName();
                if (nodeName.equals("LineJoinCondition")) {
                    LineJoinCondition lineCond = new LineJoinCondition();
                    lineCond.readXML(el);
                    this.add(lineCond);
                }
            }
        }
    }

    /*
     * 将自身要保存的内容写入到给定的Writer中。
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<ConditionsDefinition>");

        for (int i = 0; i < this.lineConditionList.size(); i++) {
            ((LineJoinCondition) this.lineConditionList.get(i)).writeXML(writer);
        }

        writer.println("</ConditionsDefinition>");
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// super.clone shares both lists; they are replaced with new lists of cloned conditions and
    	// cloned parameters.
    	ConditionsDefinition definition = (ConditionsDefinition)super.clone();
        
        List llist = new ArrayList();
        for (int i = 0; i < this.lineConditionList.size(); i++){
        	llist.add(((LineJoinCondition)this.lineConditionList.get(i)).clone());
        }
        definition.lineConditionList = llist;
        
        List plist = new ArrayList();
        for (int i = 0; i < this.parameterList.size(); i++){
        	plist.add(((Parameter)this.parameterList.get(i)).clone());
        }
        definition.parameterList = plist;
        
        return definition;   	
    }
}
