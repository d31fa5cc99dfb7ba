package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.CloneableObject;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;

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
 * 和数据库有映射关系的Map，第一次访问时把选择的列对应的数据全部读进内存中的Map.需要注意的是如果
 * 你动态修改了数据库中的键值，则该Map并不能得到反应。这个Map里面存储的是键列到数值列的映射，不是键和对应的数据库行的映射。
 * <p/>
 * 主要用于和数据库表格对应的数据~！
 */
public class SimpleDBMap implements Map, XMLObject, CloneableObject {
    private Database database;
    private String tableName;//表名
    private int keyColumnIndex;//对应键列的索引
    private int valueColumnIndex;//对应数值列的索引

    private Map hashMap = new HashMap();

    /**
     * Constructor
     */
    public SimpleDBMap() {
        super();
    }

    /**
     * Constructor
     */
    public SimpleDBMap(String tableName, int keyColumnIndex, int valueColumnIndex) {
        // Column indexes are 1-based, because generateTempMap reads column index - 1.
        super();

        this.setTableName(tableName);
        this.setKeyColumnIndex(keyColumnIndex);
        this.setValueColumnIndex(valueColumnIndex);
    }
    
    /**
     * The table is loaded on the first Map call after this is set. Setting it again makes the next
     * access reload and discard any in-memory changes.
     */
    public void initDatabase (Database database) {
        this.database = database;
    }

    /**
     * 表名.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 索引键值所在的列.
     */
    public int getKeyColumnIndex() {
        return this.keyColumnIndex;
    }

    /**
     * 设置索引键值所在的列.
     */
    public void setKeyColumnIndex(int keyColumnIndex) {
        this.keyColumnIndex = keyColumnIndex;
    }

    /**
     * 数值所对应的列.
     */
    public int getValueColumnIndex() {
        return this.valueColumnIndex;
    }

    /**
     * 设置数值所对应的列.
     */
    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }

    /**
     * 读取XML.
     */
    public void readXML(Element ma) {
        NodeList children = ma.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                String isClass = child.getTagName();

                if ("DBMapAttr".equals(isClass) || "JDBCMapAttr".equals(isClass)) {
                    String tableNameStr = null;
                    if ((tableNameStr = BaseUtils.getAttrValue(child, "tableName")) != null) {
                        this.setTableName(tableNameStr);
                    }
                    String keyColumnStr = null;
                    if ((keyColumnStr = BaseUtils.getAttrValue(child, "keyColumnIndex")) != null) {
                        this.setKeyColumnIndex(Integer.parseInt(keyColumnStr));
                    }
                    String valueColumnStr = null;
                    if ((valueColumnStr = BaseUtils.getAttrValue(child, "valueColumnIndex")) != null) {
                        this.setValueColumnIndex(Integer.parseInt(valueColumnStr));
                    }
                }
            }
        }
    }

    /**
     * 输出XML.
     */
    public void writeXML(PrintWriter writer) {
        StringBuffer sb = new StringBuffer();
        String s = "<DBMapAttr tableName=\"";
        s += BaseXMLUtils.xmlAttrEncode(this.getTableName());
        s += "\"";
        s += " keyColumnIndex=\"" + this.getKeyColumnIndex() + "\"";
        s += " valueColumnIndex=\"" + this.getValueColumnIndex() + "\"";

        s += " />";
        sb.append(s);

        writer.println(sb.toString());
    }

    /**
     * Loads the table once: the database is set to null after a load, so later calls return the
     * same map, including any put/remove edits. Without a database, this returns whatever the map
     * currently holds.
     */
    private Map generateTempMap() {
        if (database != null) {
            hashMap.clear();
            TableData tableData = new DBTableData(database, 0, DataUtils.createSelectSQLFromTableName(this.getTableName()));
            int columnCount = tableData.getColumnCount();
            // An empty result leaves the database set, so the next access queries again.
            if (columnCount <= 0) {
                return hashMap;
            }
            // Indexes beyond the column count are clamped to the last column and stored
            // permanently. For example, with 3 columns, a valueColumnIndex of 5 becomes 3.
            if (columnCount < this.keyColumnIndex) {
                this.keyColumnIndex = columnCount;
            }
            if (columnCount < this.valueColumnIndex) {
                this.valueColumnIndex = columnCount;
            }
            int rowCount = tableData.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                // Duplicate keys keep the value of the last row. An index of 0 or below gives
                // column -1 here.
                Object key = tableData.getValueAt(i, this.keyColumnIndex - 1);
                Object value = tableData.getValueAt(i, this.valueColumnIndex - 1);
                hashMap.put(key, value);
            }
            try {
                tableData.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            database =null;
        }
        return hashMap;
    }


    /**
     * Returns the number of key-value mappings in this map. If the
     * map contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of key-value mappings in this map.
     */
    public int size() {
        return this.generateTempMap().size();
    }

    /**
     * Returns <tt>true</tt> if this map contains no key-value mappings.
     *
     * @return <tt>true</tt> if this map contains no key-value mappings.
     */
    public boolean isEmpty() {
        return this.generateTempMap().isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified
     * key.
     *
     * @param key key whose presence in this Map is to be tested.
     * @return <tt>true</tt> if this map contains a mapping for the specified
     *         key.
     */
    public boolean containsKey(Object key) {
        return this.generateTempMap().containsKey(key);
    }

    /**
     * Returns <tt>true</tt> if this map maps one or more keys to the
     * specified value.
     *
     * @param value value whose presence in this Map is to be tested.
     * @return  <tt>true</tt> if this map maps one or more keys to the
     *          specified value.
     */
    public boolean containsValue(Object value) {
        return this.generateTempMap().containsValue(value);
    }


    /**
     * Returns the value to which this map maps the specified key.  Returns
     * <tt>null</tt> if the map contains no mapping for this key.  A return
     * value of <tt>null</tt> does not <i>necessarily</i> indicate that the
     * map contains no mapping for the key; it's also possible that the map
     * explicitly maps the key to <tt>null</tt>.  The <tt>containsKey</tt>
     * operation may be used to distinguish these two cases.
     *
     * @return the value to which this map maps the specified key, or
     *         <tt>null</tt> if the map contains no mapping for this key.
     * @param key key whose associated value is to be returned.
     * @see #containsKey(Object)
     */
    public Object get(Object key) {
        // Does a linear scan with ComparatorUtils.equals so that keys that are equal under that
        // comparison, but not under the stored key's own equals, still match. Each call is O(n).
        Iterator iterator = this.generateTempMap().keySet().iterator();
        while (iterator.hasNext()) {
            Object keyOfMapKey = iterator.next();
            if (ComparatorUtils.equals(keyOfMapKey, key)) {
                return this.generateTempMap().get(keyOfMapKey);
            }
        }
        // Falls back to a plain hash lookup when no key matched during the scan.
        return this.generateTempMap().get(key);   
    }


    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     *
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     * @return previous value associated with specified key, or <tt>null</tt>
     *         if there was no mapping for key.  A <tt>null</tt> return can
     *         also indicate that the HashMap previously associated
     *         <tt>null</tt> with the specified key.
     */
    public Object put(Object key, Object value) {
        return this.generateTempMap().put(key, value);
    }


    /**
     * Removes the mapping for this key from this map if present.
     *
     * @param  key key whose mapping is to be removed from the map.
     * @return previous value associated with specified key, or <tt>null</tt>
     *         if there was no mapping for key.  A <tt>null</tt> return can
     *         also indicate that the map previously associated <tt>null</tt>
     *         with the specified key.
     */
    public Object remove(Object key) {
        return this.generateTempMap().remove(key);
    }

    /**
     * Copies all of the mappings from the specified map to this map.
     * These mappings will replace any mappings that this map had for
     * any of the keys currently in the specified map.
     *
     * @param t mappings to be stored in this map.
     * @throws NullPointerException if the specified map is null.
     */
    public void putAll(Map t) {
        this.generateTempMap().putAll(t);
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear() {
        // Clears only the loaded copy; the table itself is not changed.
        this.generateTempMap().clear();
    }

    /**
     * Returns a set view of the keys contained in this map.  The set is
     * backed by the map, so changes to the map are reflected in the set, and
     * vice-versa.
     *
     * @return a set view of the keys contained in this map.
     */
    public Set keySet() {
        return this.generateTempMap().keySet();
    }

    /**
     * Returns a collection view of the values contained in this map.  The
     * collection is backed by the map, so changes to the map are reflected in
     * the collection, and vice-versa.
     *
     * @return a collection view of the values contained in this map.
     */
    public Collection values() {
        return this.generateTempMap().values();
    }


    /**
     * Returns a collection view of the mappings contained in this map.  Each
     * element in the returned collection is a <tt>Map.Entry</tt>.  The
     * collection is backed by the map, so changes to the map are reflected in
     * the collection, and vice-versa.
     *
     * @return a collection view of the mappings contained in this map.
     * @see java.util.Map.Entry
     */
    public Set entrySet() {
        return this.generateTempMap().entrySet();
    }

    /**
     * Clone
     *
     * @return 克隆的类
     * @exception CloneNotSupportedException 如果克隆不成功抛出此异常
     */
    public Object clone() throws CloneNotSupportedException {
        // The database reference is shared with the clone, so if the original had not loaded yet,
        // the clone will query the table independently.
        SimpleDBMap simpleDBMap = (SimpleDBMap)super.clone();
        if (hashMap != null) {
            // The map is copied so that edits to one copy do not show in the other. The keys and
            // values themselves are shared.
            simpleDBMap.hashMap = new HashMap();
            for (Object key : this.hashMap.keySet()) {
                Object value = this.hashMap.get(key);
                simpleDBMap.hashMap.put(key, value);
            }
            return simpleDBMap;
        }
        return simpleDBMap;
    }
}
