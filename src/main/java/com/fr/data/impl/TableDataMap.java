/*
 * Exposes two columns of a named public table data as a java.util.Map, taking keys from one
 * 1-based column and values from another (the first and second by default). The table is looked up
 * by name through FRContext on every get. The backing HashMap, however, is filled from it only
 * once, on the first get or the first other Map call routed through getHashMap, and from then on
 * all reads and writes go to that cached map. readXML and writeXML persist the table name, the
 * column numbers and the database.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.CloneableObject;
import com.fr.base.FRContext;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用表格数据生成map，默认表格数据的第一列是key,第二列是value
 */
public class TableDataMap implements Map, XMLObject, CloneableObject {

    /**
     * Null until get builds it from the table. The other Map methods reach it through getHashMap,
     * which has get build it first.
     */
    private HashMap hashMap;

    //表格数据
    private TableData tableData;
    /**
     * Stored and written to XML; get looks rows up by tableDataName, not through this database.
     */
    private Database database;
    private String tableDataName;

    //key列序号，默认是第一列
    private int keyColumnIndex = 1;

    //value列序号， 默认是第二列
    private int valueColumnIndex = 2;

    public TableDataMap() {
        this(new JDBCDatabase(), "", 1, 2);
    }

    public TableDataMap(Database database, String selectTableData,
                        int keyIndex, int valueIndex) {
        setDatabase(database);
        setTableDataName(selectTableData);
        setKeyColumnIndex(keyIndex);
        setValueColumnIndex(valueIndex);
    }

    public void setDatabase(Database as) {
        this.database = as;
    }

    public Database getDatabase() {
        return database;
    }

    public void setTableDataName(String selectTableData) {
        this.tableDataName = selectTableData;
    }

    /**
     * Fetches the table by name on each call and caches it in tableData, which get then reads; if
     * the lookup yields null, get returns null.
     */
    private TableData getTableData() {
        TableData td = FRContext.getFRContext().getPublicDatasourceManager().getTableData(
                getTableDataName());
        this.tableData = td;
        return td;
    }

    public String getTableDataName() {
        return tableDataName;
    }

    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }

    public void setKeyColumnIndex(int ki) {
        this.keyColumnIndex = ki;
    }

    public int getValueColumnIndex() {
        return valueColumnIndex;
    }

    public void setValueColumnIndex(int vi) {
        this.valueColumnIndex = vi;
    }

    /**
     * The map that get builds from the table; an empty one when there is no table.
     */
    private HashMap getHashMap() {
        if (hashMap == null) {
            get(null);
        }
        // No table was found, so an empty map is cached, and from then on the named table is never
        // read into it.
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        return hashMap;
    }

    /**
     * 返回映射种key-value映射关系数.
     */
    public int size() {

        return getHashMap().size();
    }

    public void clear() {
        // Clears only the cached copy; because the map is not rebuilt, the table rows do not come
        // back.
        getHashMap().clear();
    }

    /**
     * 如果此映射未包含键-值映射关系，则返回 true。
     */
    public boolean isEmpty() {

        return getHashMap().isEmpty();
    }

    /**
     * 如果此映射包含指定键的映射关系，则返回 true。
     */
    public boolean containsKey(Object key) {

        // Uses HashMap equality, whereas get matches keys through ComparatorUtils, so the two can
        // disagree about whether a key is present.
        return getHashMap().containsKey(key);
    }

    /**
     * 如果此映射将一个或多个键映射到指定值，则返回 true。
     *
     * @param value 要在此映射中测试是否存在的值。
     */

    public boolean containsValue(Object value) {

        return getHashMap().containsValue(value);
    }

    /**
     * 返回此映射中包含的值的 Collection 视图。
     */
    public Collection values() {

        return getHashMap().values();
    }

    /**
     * 从指定映射中将所有映射关系复制到此映射中（可选操作），这些映射关系将替换此映射当前针对指定映射中所有键的所有映射关系。
     */
    public void putAll(Map map) {
        getHashMap().putAll(map);

    }

    /**
     * 返回此映射中包含的映射关系的 Set 视图。
     */
    public Set entrySet() {

        return getHashMap().entrySet();
    }

    /**
     * 返回此映射中包含的键的 Set 视图。
     */
    public Set keySet() {

        return getHashMap().keySet();
    }

    /**
     * 返回指定键所映射的值；如果对于该键来说，此映射不包含任何映射关系，则返回 null。
     */
    public Object get(Object key) {
        // Refreshes tableData on every call, but only the first build reads rows from it.
        getTableData();

        if (hashMap == null) {
            // With no table, get returns null and leaves hashMap null, so a later call tries
            // again.
            if (this.tableData == null) return null;

            hashMap = new HashMap();

            int l = this.tableData.getColumnCount();

            // A table with no columns leaves an empty but non-null map, which is never filled
            // later.
            if (l <= 0) return null;

            // Column numbers above the column count are clamped to the last column, and the fields
            // keep the clamped value. For example, a one-column table with the defaults 1 and 2
            // maps each value to itself.
            if (l < keyColumnIndex) keyColumnIndex = l;

            if (l < valueColumnIndex) valueColumnIndex = l;

            for (int i = 0, len = this.tableData.getRowCount(); i < len; i++) {

                // The fields are 1-based, so one is subtracted to reach TableData's 0-based
                // columns.
                Object k = this.tableData.getValueAt(i, keyColumnIndex - 1);
                Object v = this.tableData.getValueAt(i, valueColumnIndex - 1);

                try {

                    // A repeated key keeps the value from its last row; an exception from put is
                    // printed and that row is skipped.
                    hashMap.put(k, v);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Matches by walking the keys with ComparatorUtils.equals rather than by a hash lookup,
        // and returns the value of the first equal key in iteration order.
        for (Iterator iterator = hashMap.keySet().iterator(); iterator
                .hasNext(); ) {

            Object o = iterator.next();
            if (ComparatorUtils.equals(o, key)) return hashMap.get(o);
        }

        return null;
    }

    /**
     * 如果存在一个键的映射关系，则将其从此映射中移除。
     */
    public Object remove(Object arg0) {

        return getHashMap().remove(arg0);
    }

    /**
     * 将指定的值与此映射中的指定键关联
     */
    public Object put(Object key, Object value) {

        return getHashMap().put(key, value);
    }

    /**
     * 读取xml
     *
     * @param reader xml数据源
     */
    public void readXML(Element reader) {
        NodeList column_Nodes = reader.getChildNodes();
        for (int i = 0; i < column_Nodes.getLength(); i++) {
            Node node = column_Nodes.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String tagName = element.getTagName();
            // Each attribute is optional and keeps its current value when absent; a non-numeric
            // column number throws NumberFormatException.
            if ("TableDataMapAttr".equals(tagName)) {
                String attr;

                if ((attr = BaseUtils.getAttrValue(element, "tableDataName")) != null) {
                    setTableDataName(attr);
                }

                if ((attr = BaseUtils.getAttrValue(element, "keyColumnIndex")) != null) {
                    setKeyColumnIndex(Integer.parseInt(attr));
                }

                if ((attr = BaseUtils.getAttrValue(element, "valueColumnIndex")) != null) {
                    setValueColumnIndex(Integer.parseInt(attr));
                }
            } else if ("Database".equals(tagName)) {
                // A Database element, the form writeXML produces, is decoded by DataXMLUtils; a
                // bare JDBCDatabase element is read directly below, and any other tag is ignored.
                this.setDatabase(DataXMLUtils.readXMLDatabase(element));
            } else if ("JDBCDatabase".equals(tagName)) {
                JDBCDatabase jdbc = new JDBCDatabase();
                jdbc.readXML(element);
                this.setDatabase(jdbc);
            }
        }
    }

    /**
     * 输出xml
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<TableDataMapAttr"
                + " tableDataName=\"" + BaseXMLUtils.xmlAttrEncode(getTableDataName()) + "\""
                + " keyColumnIndex=\"" + getKeyColumnIndex() + "\""
                + " valueColumnIndex=\"" + getValueColumnIndex() + "\""
                + "/>");
        if (getDatabase() != null) {
            // Wraps the database in a Database element that carries its class name, which is the
            // tag readXML hands to DataXMLUtils.
            writer.println("<Database class=\"" + database.getClass().getName() + "\">");
            this.getDatabase().writeXML(writer);
            writer.println("</Database>");
        }
    }


    public Object clone() throws CloneNotSupportedException {
        // super.clone shares database and tableData with the original. Only the cached map is
        // copied, so entries put into one copy do not appear in the other, although the keys and
        // values themselves are shared.
        TableDataMap map = (TableDataMap) super.clone();

        if (hashMap != null) {
            map.hashMap = new HashMap();

            for (Object key : hashMap.keySet()) {
                Object v = hashMap.get(key);

                map.hashMap.put(key, v);
            }

        }
        return map;
    }
}
