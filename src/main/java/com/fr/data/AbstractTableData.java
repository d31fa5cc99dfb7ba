/*
 * Base class for table data sets that keeps an optional array of query parameters. It reads the
 * array from a `<Parameters>` XML element and writes it back in the same form, so a save and
 * reload gives the same list. Clones get their own parameter array through ParameterHelper.
 * Release, row insert, row update and commit do nothing here, and every column reports Object as
 * its type, so subclasses override what they support.
 */
package com.fr.data;

import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 抽象表格的数据集
 *
 */
public abstract class AbstractTableData implements TableData {
    // 参数
    private Parameter[] parameters;

    /**
     * 获取指定列的类型
     *
     * @param columnIndex 列号
     * @return 指定列的类型
     */
    public Class getColumnClass(int columnIndex) {

        // Returns Object for every column index, since the argument is not used. The Class is
        // looked up once and kept in the static objectClass field, so later calls and all
        // instances reuse it.
        return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
    }

    /**
     * 指定行是否存在
     *
     * @param row 行号
     * @return 行存在返回true
     */
    public boolean hasRow(int row) {

        // Valid rows run from 0 up to getRowCount() minus one. With a row count of 3, rows 0, 1
        // and 2 return true, while -1 and 3 return false.
        return row >= 0 && row < getRowCount();
    }

    /**
     * 返回参数
     *
     * @return 参数
     */
    public Parameter[] getParameters() {

        return parameters;
    }

    /**
     * 设置参数
     *
     * @param parameters 参数
     */
    public void setParameters(Parameter[] parameters) {

        this.parameters = parameters;
    }

    /**
     * 释放资源
     *
     * @throws Exception 释放时发生错误
     */
    public void release() throws Exception {

        // do nothing
    }

    /**
     * 插入新行，子类根据需要重写该方法
     *
     * @param row 新行的数据
     */
    public void insertRow(Map row) {

        // 子类根据需要重写
    }

    /**
     * 修改指定行
     *
     * @param row   行号
     * @param value 新值
     */
    public void updateRow(int row, Map value) {

        // 修改指定行，子类根据需要重写!
    }

    /**
     * 提交
     *
     * @throws Exception 提交时发生错误
     */
    public void commit() throws Exception {

        // do nothing
    }

    /**
     * 读取xml
     *
     * @param elem xml element object
     */
    public void readXML(Element elem) {

        // Only direct children named "Parameters" are read. Each `<Parameter>` inside one becomes
        // a DefaultParameter that starts with an empty name and then fills itself from its
        // element.
        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0; i < objNodeList.getLength(); i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                if ("Parameters".equals(tmpElement.getTagName())) {
                    List parameterList = new ArrayList();
                    NodeList childParaObjlist = tmpElement.getChildNodes();
                    for (int j = 0; j < childParaObjlist.getLength(); j++) {
                        Node curParaNode = childParaObjlist.item(j);
                        if (curParaNode instanceof Element) {
                            Element curParaElement = (Element) curParaNode;
                            if (curParaElement.getNodeName().equals("Parameter")) {
                                Parameter p = new DefaultParameter("");
                                p.readXML(curParaElement);
                                parameterList.add(p);
                            }
                        }
                    }
                    // The field is replaced only when at least one Parameter was found. An empty
                    // or missing `<Parameters>` element leaves any existing parameters in place.
                    if (parameterList.size() > 0) {
                        parameters = new Parameter[parameterList.size()];
                        parameterList.toArray(parameters);
                    }
                }
            }
        }
    }

    /**
     * 写xml.
     *
     * @param writer 写
     */
    public void writeXML(PrintWriter writer) {

        // Nothing is written for a null or empty array. This matches readXML, which keeps the old
        // value when no parameters are present.
        if (parameters != null && parameters.length > 0) {
            writer.println("<Parameters>");
            for (int i = 0, len = parameters.length; i < len; i++) {
                parameters[i].writeXML(writer);
            }
            writer.println("</Parameters>");
        }

    }

    /**
     * Clone.
     *
     * @return 本对象的克隆对象
     * @throws CloneNotSupportedException 不支持Clone或者本改变量Clone时发生错误
     */
    public Object clone() throws CloneNotSupportedException {

        // super.clone() copies the fields as they stand. The parameter array is then replaced with
        // the result of ParameterHelper.cloneParameters.
        AbstractTableData data = (AbstractTableData) super.clone();

        data.setParameters(ParameterHelper.cloneParameters(this.getParameters()));

        return data;
    }

    /**
     * Lazily filled cache for getColumnClass, shared by all instances. It stays null until the
     * first call.
     */
    static Class objectClass;

    /**
     * 根据类名,查找对象Class.
     *
     * @param className 类名
     * @return 该Class
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            // A missing class is turned into an Error, so callers need not declare or catch
            // ClassNotFoundException.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
