/*
 * Server-wide registry of databases, named table data sets and named maps. Lookups by name and by
 * type go through its getters. readXML first empties the three collections, then loads current and
 * legacy XML layouts. It then makes every DBTableData and DBMap that points at a NameDatabase use
 * the registered Database with that name. writeXML does the reverse: for the duration of each
 * write, a DBTableData or DBMap whose database name matches a registered database gets a
 * NameDatabase placeholder, so the file stores the reference by name. Both directions depend on
 * database names being unique in databaseList, because matching stops at the first name found.
 */
package com.fr.data;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.NameObject;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.NameDatabase;
import com.fr.data.impl.TableDataMap;
import com.fr.report.io.xml.ReportDeprecatedXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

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
 * 服务器上共有的.
 * 数据源管理, 可通过名字读取..
 *
 */


public class PublicDatasourceManager extends XMLFileManager {

    // 默认
    private Database defaultDatabase;
    // 数据源
    private List databaseList = new ArrayList();
    // Map<Name, TableData>
    private Map nameTableDataMap = new ListMap();
    // Map<Name, Map>
    private Map nameMapMap = new ListMap();

    /**
     * 获取默认数据源
     *
     * @return 默认数据源
     */
    public Database getDefaultDatabase() {

        // Lazy default: while none is set, the first registered database is taken and stored in
        // the field. Later calls keep returning it even if databaseList changes. With no databases
        // and no default, the result is null.
        if (defaultDatabase == null && databaseList.size() > 0) {
            defaultDatabase = (Database) databaseList.get(0); // 未设置时取第一个数据源
        }

        return defaultDatabase;
    }

    /**
     * 设置默认数据源
     *
     * @param database 默认数据源
     */
    public void setDefaultDatabase(Database database) {

        defaultDatabase = database;
    }

    /**
     * 获取数据源个数
     *
     * @return 数据源个数
     */
    public int getDatabaseCount() {

        return databaseList.size();
    }

    /**
     * 获取指定数据源
     *
     * @param i 第i个Database
     * @return Database
     */
    public Database getDatabase(int i) {

        // Indexes follow insertion order from addDatabase. An index outside
        // 0..getDatabaseCount()-1 throws from the list.
        return (Database) databaseList.get(i);
    }

    /**
     * 增加数据源
     *
     * @param database Database
     */
    public void addDatabase(Database database) {

        // Duplicates are not checked, so two databases can share a name. Name lookups elsewhere
        // then use the first one in the list.
        databaseList.add(database);
    }

    /**
     * 清除所有数据源
     */
    public void clearAllDatabase() {

        databaseList.clear();
    }

    /**
     * 获取Map中的所有项目
     *
     * @return TableData名字迭代器
     */
    public Iterator getTableDataNameIterator() {

        // Names come from a ListMap, which the read and write loops iterate to visit table data in
        // key order.
        return nameTableDataMap.keySet().iterator();
    }

    /**
     * 通过key获取TableData
     *
     * @param name TableData的名字
     * @return TableData数据集
     */
    public TableData getTableData(String name) {

        return (TableData) nameTableDataMap.get(name);
    }

    /**
     * 设置对应的TableData
     *
     * @param name      TableData的名字
     * @param tableData TableData
     */
    public void putTableData(String name, TableData tableData) {
        if (tableData == null) {
            nameTableDataMap.remove(name);
        }
        nameTableDataMap.put(name, tableData);
    }

    /**
     * 删除名字为name的TableData.
     *
     * @param name TableData的名字
     */
    public void removeTableData(String name) {

        nameTableDataMap.remove(name);
    }

    /**
     * 清除所有的TableData,Map中
     */
    public void clearAllTableData() {

        nameTableDataMap.clear();
    }

    /**
     * 根据对象类型来删除缓存中的数据集
     *
     * @param objClass 类对象，对象的所属的类型
     */
    public void clearAllTableData(Class objClass) {

        if (objClass == null) {
            return;
        }

        // Matching names are gathered first and removed in a second pass, so the map is not
        // changed while its key iterator is in use.
        List tmp = new ArrayList();

        Iterator nameItr = this.getTableDataNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();
            // isInstance is false for a null value, so entries stored with null are never removed
            // here.
            if (objClass.isInstance(this.getTableData(name))) {
                tmp.add(name);
            }
        }

        for (int i = 0; i < tmp.size(); i++) {
           // Appending "" turns the untyped list element back into a String key.
           removeTableData(tmp.get(i) + "");
        }
    }

    /**
     * 获取一批DBTable的名字
     *
     * @param database Database
     * @return DBTable的名字
     */
    public String[] getDBTableDataNames(Database database) {

        List nameList = new ArrayList();

        Iterator nameItr = getTableDataNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();
            TableData tableData = getTableData(name);
            if (tableData instanceof DBTableData) {
                DBTableData dbTableData = (DBTableData) tableData;
                // Table data is matched by database name, not by database object. A DBTableData
                // whose database carries the name "orders" is listed for any Database also named
                // "orders".
                if (ComparatorUtils.equals(dbTableData.getDatabase().getName(), database.getName())) {
                    nameList.add(name);
                }
            }
        }
        String[] nameArray = new String[nameList.size()];
        nameList.toArray(nameArray);
        return nameArray;
    }

    /**
     * @param objClass 返回指定类类型的名字的数组
     * @return 名字数组
     */
    public String[] getTableDataNames(Class objClass) {

        // A null class gives a null result, unlike getMaps, which returns an empty array for a
        // null type.
        if (objClass == null) {
            return null;
        }

        List nameList = new ArrayList();

        Iterator nameItr = getTableDataNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();
            TableData tableData = getTableData(name);
            if (objClass.isInstance(tableData)) {
                nameList.add(name);
            }
        }
        String[] nameArray = new String[nameList.size()];
        nameList.toArray(nameArray);
        return nameArray;
    }

    /**
     * 获取Map中的所有项目
     *
     * @return Map名字迭代器
     */
    public Iterator getMapNameIterator() {

        return nameMapMap.keySet().iterator();
    }

    /**
     * 根据名字返回一个Map.
     *
     * @param name Map的名字
     * @return 该名字所指的Map
     */
    public Map getMap(String name) {

        return (Map) nameMapMap.get(name);
    }

    /**
     * 以指定的名字设置Map
     *
     * @param name Map的名字
     * @param map  Map
     */
    public void putMap(String name, Map map) {
        if (map == null) {
            nameMapMap.remove(name);
        }
        nameMapMap.put(name, map);
    }

    /**
     * 删除名字为name的Map描述
     *
     * @param name Map的名字
     */
    public void removeMap(String name) {

        nameMapMap.remove(name);
    }

    /**
     * 清除Map中的所有的Map描述.
     */
    public void clearAllMap() {

        nameMapMap.clear();
    }

    /**
     * 取出所有类型为classtype的Map
     *
     * @param classtype Map类型
     * @return map
     */
    public Map[] getMaps(Class classtype) {

        if (classtype == null) {
            // A null type gives an empty array rather than null.
            return new HashMap[0];
        }

        List mapList = new ArrayList();
        Iterator objItr = getMapNameIterator();
        while (objItr.hasNext()) {
            String mapName = (String) objItr.next();
            Map map = getMap(mapName);
            // Values are returned in the iteration order of nameMapMap, and isInstance leaves out
            // null entries.
            if (classtype.isInstance(map)) {
                mapList.add(map);
            }
        }

        Map[] mapArray = new Map[mapList.size()];
        mapList.toArray(mapArray);
        return mapArray;

    }

    /**
     * 清除与参数相同类类型的map.
     *
     * @param objClass 类的类型
     */
    public void clearAllMap(Class objClass) {

        if (objClass == null) {
            return;
        }

        List tmp = new ArrayList();

        Iterator nameItr = this.getMapNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();
            if (objClass.isInstance(this.getMap(name))) {
                tmp.add(name);
            }
        }

        // Removal happens after the scan for the same reason as in clearAllTableData: the key
        // iterator must not see the map change.
        for (int i = 0; i < tmp.size(); i++) {
            this.removeMap(tmp.get(i) + "");
        }
    }

    /**
     * @param database Database
     * @return 返回一个所有参数数据源出现的名字
     */
    public String[] getMapNames(Database database) {

        List nameList = new ArrayList();

        Iterator nameItr = getMapNameIterator();
        while (nameItr.hasNext()) {
            String tmpName = (String) nameItr.next();
            Map tmpMap = getMap(tmpName);
            if (tmpMap instanceof DBMap) {
                DBMap tmpdbMap = (DBMap) tmpMap;
                // Unlike getDBTableDataNames, this compares the database objects through
                // ComparatorUtils.equals, not their names. Three map kinds are checked in turn,
                // and any other map kind is never listed.
                if (ComparatorUtils.equals(tmpdbMap.getDatabase(), database)) {
                    nameList.add(tmpName);
                }
            } else if (tmpMap instanceof CustomMap) {
                CustomMap tmpcMap = (CustomMap) tmpMap;
                if (ComparatorUtils.equals(tmpcMap.getDatabase(), database)) {
                    nameList.add(tmpName);
                }
            } else if (tmpMap instanceof TableDataMap) {
                TableDataMap tmptMap = (TableDataMap) tmpMap;
                if (ComparatorUtils.equals(tmptMap.getDatabase(), database)) {
                    nameList.add(tmpName);
                }
            }
        }
        String[] nameArray = new String[nameList.size()];
        nameList.toArray(nameArray);
        return nameArray;
    }

    /**
     *  清空所有数据源
     */
    public void clearAll() {
        // The defaultDatabase field is not touched here, so a default set earlier survives this
        // call.
        this.clearAllDatabase();
        this.clearAllTableData();
        this.clearAllMap();
    }

    /**
     * 读取XML
     *
     * @param elem XML 对应元素
     */
    public void readXML(Element elem) {

        // 先清除
        clearAllDatabase();
        clearAllTableData();
        clearAllMap();

        // Children are handled in document order. A databases section therefore has to come before
        // a TableDataMap or MapMap for those readers to match against it while reading; the
        // by-name pass below does not depend on that order. The defaultDatabase field is not
        // cleared, so an earlier default stays unless a DefaultDatabase element replaces it.
        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                String tagName = tmpElement.getTagName();

                if ("DefaultDatabase".equals(tagName)) {
                    readDefaultDatabase(tmpElement);
                } else if ("Databases".equals(tagName)) {
                    readDatabases(tmpElement);
                } else if ("TableDataMap".equals(tagName)) {
                    readTableDataMap(tmpElement);
                } else if ("MapMap".equals(tagName)) {
                    readMapMap(tmpElement); 
                } else if ("DatabaseMap".equals(tagName) || "JDBCDatabaseMap".equals(tagName)) {
                    readDatabaseMap(tmpElement);
                } else if (tagName.equals("NamedJDBCDatabase")  || tagName.equals("JDBCNamedDatabase")) {
                    readNamedJDBCDatabase(tmpElement);
                } else if (tagName.equals("NamedDatasource")) {
                    // An element that ReportDeprecatedXMLUtils turns into null is skipped.
                    // Otherwise the result is put straight into the map, so putTableData's
                    // handling of null does not apply.
                    NameObject no = ReportDeprecatedXMLUtils.readNamedDatasource_2006_02(tmpElement);
                    if (no != null) {
                        nameTableDataMap.put(no.getName(), no.getObject());
                    }
                } else if (tagName.equals("NameDataSource")){
                    readOldNamedJDBCDatabase(tmpElement);
                } else if (tagName.equals("NameDataQuery")){
                    readOldNamedDatasource(tmpElement);
                }
            }
        }

        // Resolution pass. A DBTableData that holds a NameDatabase placeholder, as written by
        // writeXML, is pointed at the first registered Database whose name equals the
        // placeholder's name. With no match, the placeholder stays.
        Iterator nameItr = getTableDataNameIterator();
        while (nameItr.hasNext()) {
            String nameStr = (String) nameItr.next();
            TableData tableData = getTableData(nameStr);
            if (tableData != null && tableData instanceof DBTableData) {
                DBTableData dbTableData = (DBTableData) tableData;
                Database database = dbTableData.getDatabase();
                if (database instanceof NameDatabase) {
                    String databaseName = ((NameDatabase) database).getName();
                    int databaseCount = getDatabaseCount();
                    for (int i = 0; i < databaseCount; i++) {
                        Database tmpDatabase = getDatabase(i);
                        if (ComparatorUtils.equals(databaseName, tmpDatabase.getName())) {
                            dbTableData.setDatabase(tmpDatabase);
                            break;
                        }
                    }
                }
            }
        }

        // The same by-name resolution is applied to DBMap entries. Other map kinds keep the
        // database they were read with.
        nameItr = getMapNameIterator();
        while (nameItr.hasNext()) {
            String nameStr = (String) nameItr.next();
            Map map = getMap(nameStr);
            if (map != null && map instanceof DBMap) {
                DBMap dbMap = (DBMap) map;
                Database database = dbMap.getDatabase();
                if (database instanceof NameDatabase) {
                    String databaseName = ((NameDatabase) database).getName();
                    int databaseCount = getDatabaseCount();
                    for (int i = 0; i < databaseCount; i++) {
                        Database tmpDatabase = getDatabase(i);
                        if (ComparatorUtils.equals(databaseName, tmpDatabase.getName())) {
                            dbMap.setDatabase(tmpDatabase);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * If several Database children appear, each one overwrites the default, so the last one wins.
     */
    private void readDefaultDatabase(Element elem) {

        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                if ("Database".equals(tmpElement.getTagName())) {
                    setDefaultDatabase(DataXMLUtils.readXMLDatabase(tmpElement));
                }
            }
        }

    }

    /**
     * Every Database child is appended in order. These positions are the indexes later used by
     * getDatabase.
     */
    private void readDatabases(Element elem) {

        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                if ("Database".equals(tmpElement.getTagName())) {
                    addDatabase(DataXMLUtils.readXMLDatabase(tmpElement));
                }
            }
        }

    }

    /**
     * The name comes only from the element's name attribute and is set on the parsed database,
     * replacing whatever name readXMLDatabase produced.
     */
    private void readDatabaseMap(Element elem) {

        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                String tagName = tmpElement.getTagName();
                if ("Database".equals(tagName) || "JDBCDatabase".equals(tagName)) {
                    String name = null;
                    String nameTmp;
                    if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
                        name = nameTmp;
                    }
                    // Entries without a name attribute are skipped entirely.
                    if (name != null) {
                        Database database = DataXMLUtils.readXMLDatabase(tmpElement);
                        database.setName(name);
                        addDatabase(database);
                    }
                }
            }
        }

    }

    /**
     * Each named TableData element is parsed and stored. A DBTableData is immediately matched
     * against the databases registered so far.
     */
    private void readTableDataMap(Element elem) {

        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                if (tmpElement.getTagName().equals("TableData")) {
                    String name = null;
                    String nameTmp;
                    if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
                        name = nameTmp;
                    }
                    if (name != null) {
                        TableData tableData = DataXMLUtils.readXMLTableData(tmpElement);
                        if (tableData != null) {
                            // Stored before the database matching below, so the map holds the same
                            // object that the loop may then update.
                            putTableData(name, tableData);
                            if (tableData instanceof DBTableData) {
                                DBTableData dbTableData = (DBTableData) tableData;
                                int databaseCount = getDatabaseCount();
                                for (int j = 0; j < databaseCount; j++) {
                                    Database database = getDatabase(j);
                                    String databaseName = database.getName();
                                    // The registered database's name is blanked only during the
                                    // equals check, so the comparison uses a nameless copy of it.
                                    // For example, a registered "sales" database equal in its
                                    // other settings to the table data's unnamed database matches.
                                    // The name is restored on both branches, and the table data
                                    // then shares the registered instance.
                                    database.setName("");
                                    if (ComparatorUtils.equals(database, dbTableData.getDatabase())) {
                                        database.setName(databaseName);
                                        dbTableData.setDatabase(database);
                                        break;
                                    }
                                    else {
                                        database.setName(databaseName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Same procedure as readTableDataMap, applied to named Map elements. Only DBMap entries are
     * matched to registered databases here.
     */
    private void readMapMap(Element elem) {

        NodeList objNodeList = elem.getChildNodes();
        for (int i = 0, len = objNodeList.getLength(); i < len; i++) {
            Node objChildNode = objNodeList.item(i);
            if (objChildNode instanceof Element) {
                Element tmpElement = (Element) objChildNode;
                if ("Map".equals(tmpElement.getTagName())) {
                    String name = null;
                    String nameTmp;
                    if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
                        name = nameTmp;
                    }
                    if (name != null) {
                        Map map = DataXMLUtils.readXMLMap(tmpElement);
                        if (map != null) {
                            putMap(name, map);
                            if (map instanceof DBMap) {
                                DBMap dbMap = (DBMap) map;
                                
                                int databaseCount = getDatabaseCount();
                                for (int j = 0; j < databaseCount; j++) {
                                    Database database = getDatabase(j);
                                    String databaseName = database.getName();
                                    database.setName("");
                                    // The blank-name comparison and restore work as in
                                    // readTableDataMap, so a matching DBMap ends up holding the
                                    // registered Database instance.
                                    if (ComparatorUtils.equals(database, dbMap.getDatabase())) {
                                        database.setName(databaseName);
                                        dbMap.setDatabase(database);
                                        break;
                                    }
                                    else {
                                        database.setName(databaseName);
                                    }
                                }
                            }
                        }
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

        // Sections are written in the order Databases, then TableDataMap, then MapMap. readXML
        // reads them in that order, so its inline matching sees the databases first.
        writer.println("<PublicDatasourceManager>");

        writer.println("<DefaultDatabase>");
        if (defaultDatabase != null) {
            // The class attribute records the concrete Database type. The default is written as a
            // full copy, not as a reference by name.
            writer.println("<Database class=\"" + defaultDatabase.getClass().getName() + "\">");
            defaultDatabase.writeXML(writer);
            writer.println("</Database>");
        }
        writer.println("</DefaultDatabase>");

        writer.println("<Databases>");
        Database database;
        for (int i = 0, len = getDatabaseCount(); i < len; i++) {
            database = getDatabase(i);
            writer.println("<Database class=\"" + database.getClass().getName() + "\">");
            database.writeXML(writer);
            writer.println("</Database>");
        }
        writer.println("</Databases>");

        writer.println("<TableDataMap>");

        Iterator nameItr = getTableDataNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();

            TableData tableData = getTableData(name);
            // Null entries are left out, so a name that maps to null is gone after a reload.
            if (tableData == null) {
                continue;
            }
            if (tableData instanceof DBTableData) {
                DBTableData dbTableData = (DBTableData) tableData;
                Database db = dbTableData.getDatabase();
                String dbName = null;
                int databaseCount = getDatabaseCount();
                for (int i = 0; i < databaseCount; i++) {
                    Database tmpDatabase = getDatabase(i);
                    // The lookup is by name only, and it stops at the first registered database
                    // with that name.
                    if (ComparatorUtils.equals(db.getName(), tmpDatabase.getName())) {
                        dbName = tmpDatabase.getName();
                        break;
                    }
                }
                if (dbName != null) {
                    // A NameDatabase placeholder is swapped in only for the write, so the XML
                    // refers to the database by name. The real database is put back right after.
                    // If no registered database matches, the full database is written inline.
                    dbTableData.setDatabase(new NameDatabase(dbName));
                    DataXMLUtils.writeXMLTableData(writer, tableData, name);
                    dbTableData.setDatabase(db);
                }
                else {
                    DataXMLUtils.writeXMLTableData(writer, tableData, name);
                }
            }
            else {
                DataXMLUtils.writeXMLTableData(writer, tableData, name);
            }
        }

        writer.println("</TableDataMap>");

        writer.println("<MapMap>");

        nameItr = getMapNameIterator();
        while (nameItr.hasNext()) {
            String name = (String) nameItr.next();

            Map map = getMap(name);
            if (map == null) {
                continue;
            }
            // DBMap entries get the same name-placeholder treatment as DBTableData above. Other
            // map kinds are written unchanged.
            if (map instanceof DBMap) {
                DBMap dbMap = (DBMap) map;
                Database db = dbMap.getDatabase();
                String dbName = null;
                int databaseCount = getDatabaseCount();
                for (int i = 0; i < databaseCount; i++) {
                    Database tmpDatabase = getDatabase(i);
                    if (ComparatorUtils.equals(db.getName(), tmpDatabase.getName())) {
                        dbName = tmpDatabase.getName();
                        break;
                    }
                }
                if (dbName != null) {
                    dbMap.setDatabase(new NameDatabase(dbName));
                    DataXMLUtils.writeXMLMap(writer, map, name);
                    dbMap.setDatabase(db);
                }
                else {
                    DataXMLUtils.writeXMLMap(writer, map, name);
                }
            }
            else {
                DataXMLUtils.writeXMLMap(writer, map, name);
            }
        }

        writer.println("</MapMap>");

        writer.println("</PublicDatasourceManager>");
    }

    /**
     * Builds a JDBCDatabase entirely from attributes. Missing attributes leave that setting at
     * JDBCDatabase's own default.
     */
    private void readNamedJDBCDatabase(Element tmpElement) {

        String name = "";
        JDBCDatabase jdbcDatabase = new JDBCDatabase();
        String nameTmp = null;
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
            name = nameTmp;
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "driver")) != null) {
            jdbcDatabase.setDriver(nameTmp);
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "url")) != null) {
            jdbcDatabase.setURL(nameTmp);
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "user")) != null) {
            jdbcDatabase.setUser(nameTmp);
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "password")) != null) {
            // The stored password passes through ReportXMLUtils.unPasswordString before use, and
            // the result is what the database holds.
            jdbcDatabase.setPassword(ReportXMLUtils.unPasswordString(nameTmp));
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "originalCharsetNamee")) != null) {
            jdbcDatabase.setOriginalCharsetName(nameTmp);
        }
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "newCharsetName")) != null) {
            jdbcDatabase.setNewCharsetName(nameTmp);
        }
        // Without a name attribute, the database is registered under the empty name.
        jdbcDatabase.setName(name);
        addDatabase(jdbcDatabase);
    }
    /**
     * Legacy form: the outer element gives the name, and a JDBCDataSource child carries the
     * connection settings.
     */
    private void readOldNamedJDBCDatabase(Element tmpElement) {
        String name = "";
        JDBCDatabase jdbcDatabase = new JDBCDatabase();
        String nameTmp = null;
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
            name = nameTmp;
        }

        NodeList nodeList = tmpElement.getChildNodes();
        for(int i = 0, size = nodeList.getLength(); i < size; i++){
            Node nodeTmp = nodeList.item(i);
            if(nodeTmp instanceof Element){
                Element elemTmp = (Element)nodeTmp;
                // A name attribute on the child overrides the outer name. If there are several
                // JDBCDataSource children, later ones overwrite the earlier settings.
                if(elemTmp.getTagName().equals("JDBCDataSource")){
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "name")) != null) {
                        name = nameTmp;
                    }
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "driver")) != null) {
                        jdbcDatabase.setDriver(nameTmp);
                    }
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "url")) != null) {
                        jdbcDatabase.setURL(nameTmp);
                    }
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "user")) != null) {
                        jdbcDatabase.setUser(nameTmp);
                    }
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "password")) != null) {
                        jdbcDatabase.setPassword(ReportXMLUtils.unPasswordString(nameTmp));
                    }
                }
            }
        }
        jdbcDatabase.setName(name);
        addDatabase(jdbcDatabase);
    }
    /**
     * Legacy query definition. The result is always stored as a DBTableData under the outer name
     * attribute, or under "" when that attribute is missing, and no database is attached here.
     */
    private void readOldNamedDatasource(Element tmpElement) {
        String name = "";
        DBTableData dbTableData = new DBTableData();
        String nameTmp = null;
        if ((nameTmp = BaseUtils.getAttrValue(tmpElement, "name")) != null) {
            name = nameTmp;
        }
        NodeList nodeList = tmpElement.getChildNodes();
        for(int i = 0, size = nodeList.getLength(); i < size; i++){
            Node nodeTmp = nodeList.item(i);
            if(nodeTmp instanceof Element){
                Element elemTmp = (Element)nodeTmp;
                if(elemTmp.getTagName().equals("JDBCDataQuery")){
                    if ((nameTmp = BaseUtils.getAttrValue(elemTmp, "type")) != null) {
                        // The type attribute must be a decimal integer; otherwise Integer.parseInt
                        // throws NumberFormatException and stops the whole readXML.
                        dbTableData.setType(Integer.parseInt(nameTmp));
                    }
                    NodeList secondtList = elemTmp.getChildNodes();
                    for(int j = 0, size2 = secondtList.getLength(); j < size2; j++){
                        Node node2 = secondtList.item(j);
                        if(node2 instanceof Element){
                            Element elem2 = (Element)node2;

                            String tname = elem2.getNodeName();
                            // Both Query and SQL children set the query text, and a later child
                            // overwrites an earlier one.
                            if (tname.equals("Query") || tname.equals("SQL")) {
                                String s = BaseUtils.getElementValue(elem2);

                                if (s != null) {
                                    dbTableData.setQuery(s);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A later entry with the same name replaces one already in the map.
        putTableData(name, dbTableData);
    }
}
