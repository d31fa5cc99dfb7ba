/*
 * Reads and writes the XML form of data functions, databases, table data and maps. Each reader
 * takes the element's "class" attribute, maps known class names by suffix to built-in
 * implementations, and loads any other name by reflection. When it can, the resulting object then
 * parses the rest of the element itself. The writers emit a TableData or Map element whose class
 * attribute is the object's runtime class name, which is what the readers later match. Failures
 * while creating an object are logged rather than thrown.
 */
package com.fr.data.core;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.ListMap;
import com.fr.data.TableData;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.HibernateTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.JNDIDatabase;
import com.fr.data.impl.NameDatabase;
import com.fr.data.impl.TableDataMap;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataXMLUtils {

    /**
     * Read a DataFunction from xml.
     * @param functionName the function name
     * @return the DataFunction
     */
    public static DataFunction readXMLDataFunction(String functionName) {
        // The two renames run in this order so that names under either older package end up under
        // com.fr.data.util.function. For example, com.fr.data.function.SumFunction becomes
        // com.fr.data.impl.function.SumFunction and then com.fr.data.util.function.SumFunction.
        functionName = Utils.replaceAllString(functionName, "com.fr.data.function", "com.fr.data.impl.function");
        functionName = Utils.replaceAllString(functionName, "com.fr.data.impl.function", "com.fr.data.util.function");
        try {
            DataFunction df = (DataFunction)FRCoreContext.classForName(functionName).newInstance();
            return df;
        } catch(Exception e) {
            // Any loading or instantiation failure is logged and a NoneFunction is returned, so
            // the result is never null.
            ExpManager.printStackTrace(e);
        }
        return new NoneFunction();
    }

    /**
     * Read a Database from xml.
     * @param xmlDatabase the database xml
     * @return the database
     */
    public static Database readXMLDatabase(Element xmlDatabase) {
        Database db = null;
        String clsName = null;
        // Without a class attribute nothing is built and null is returned.
        if((clsName = BaseUtils.getAttrValue(xmlDatabase, "class"))!= null) {
            // Suffix matching accepts the built-in database types under any package prefix.
            if(clsName.endsWith(".JDBCDatabase")) {
                db = new JDBCDatabase();
            } else if(clsName.endsWith(".JNDIDatabase")) {
                db = new JNDIDatabase();
            } else if(clsName.endsWith(".NameDatabase")) {
                db = new NameDatabase();
            } else {
                try {
                    // Other names are instantiated through their no-argument constructor. On
                    // failure the error is logged and null is returned.
                    db = (Database)Class.forName(clsName).newInstance();
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
            // Only a database that was created goes on to parse the element.
            if(db != null) db.readXML(xmlDatabase);
        }
        return db;
    }

    /**
     * Read a TableData from xml.
     * @param xmlTableData the tableData xml
     * @return the tableData
     */
    public static TableData readXMLTableData(Element xmlTableData) {
        TableData aTable = null;
        String clsName = null;
        if((clsName = BaseUtils.getAttrValue(xmlTableData, "class"))!= null) {
            // Blank table names, with or without a package, and JDBC table names, including the
            // bare "JDBCTableData", all map onto the built-in classes.
            if(clsName.endsWith(".BlankXMLTableData")) {
                aTable = new BlankTableData();
            } else if(clsName.endsWith(".DBTableData") || clsName.endsWith(".JDBCTableData")
                      || clsName.equals("JDBCTableData")) {
                aTable = new DBTableData();
            } else if(clsName.endsWith(".HibernateTableData")) {
                aTable = new HibernateTableData();
            } else if(clsName.equals("BlankXMLTableData")){
                aTable = new BlankTableData();
            } else {
                try {
                    aTable = (TableData)Class.forName(clsName).newInstance();
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
            // Table data that is not an XMLObject is returned without reading the element's
            // content.
            if(aTable != null && aTable instanceof XMLObject) {
                ((XMLObject)aTable).readXML(xmlTableData);
            }
        }
        return aTable;
    }

    /**
     * Generate tableData xml
     * @param pw writer
     * @param tableData the table data
     */
    public static void writeXMLTableData(PrintWriter pw, TableData tableData) {
        writeXMLTableData(pw, tableData, null);
    }

    /**
     * Generate tableData xml
     * @param pw printWriter
     * @param tableData the table data
     * @param name the name of tableData
     */
    public static void writeXMLTableData(PrintWriter pw, TableData tableData, String name) {
        // A null table data writes nothing, not even an empty element.
        if(tableData == null) return;
        pw.print("<TableData");
        // Only the name is attribute-encoded. The class attribute is the runtime class name, which
        // readXMLTableData matches by suffix or loads by reflection.
        if(name != null) pw.print(" name=\""+ BaseXMLUtils.xmlAttrEncode(name)+ "\"");
        pw.print(" class=\"");
        pw.print(tableData.getClass().getName());
        pw.println("\">");
        if(tableData instanceof XMLObject) {
            ((XMLObject)tableData).writeXML(pw);
        }
        pw.println("</TableData>");
    }

    /**
     * Read the map from xml.
     * @param xmlMap the map if xml.
     * @return the map.
     */
    public static Map readXMLMap(Element xmlMap) {
        Map map = null;
        String clsName = null;
        // Null is returned when the element has no class attribute.
        if((clsName = BaseUtils.getAttrValue(xmlMap, "class")) != null) {
            if(clsName.endsWith(".DBMap") || clsName.endsWith(".JDBCMap")) {
                map = new DBMap();
            } else if(clsName.endsWith(".SimpleDBMap")) {
                map = new SimpleDBMap();
            } else if(clsName.endsWith(".ListMap")) {
                map = new ListMap();
            } else if(clsName.endsWith(".CustomMap")) {
                map = new CustomMap();
            } else if(clsName.endsWith(".TableDataMap")) {
                map = new TableDataMap();
            } else {
                try {
                    map = (Map)Class.forName(clsName).newInstance();
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
            // A map that failed to load, or that cannot read XML itself, is filled from child
            // Value elements. Each such element needs a name attribute and an element value,
            // otherwise it is skipped. A HashMap is made only when a usable Value turns up, so a
            // failed load with no usable values still returns null.
            if(map == null || !(map instanceof XMLObject)) {
                NodeList keyValues = xmlMap.getChildNodes();
                for (int i = 0; i < keyValues.getLength(); ++i) {
                    Node cxml = keyValues.item(i);
                    if (cxml instanceof Element) {
                        Element ele = (Element) cxml;
                        if("Value".equals(ele.getTagName())) {
                            Object key = null, value = null;
                            if((key = BaseUtils.getAttrValue(ele, "name")) == null) continue;
                            if((value = BaseUtils.getElementValue(ele)) == null) continue;
                            if(map == null) map = new HashMap();
                            map.put(key, value);
                        }
                    }
                }
            } else {
                ((XMLObject)map).readXML(xmlMap);
            }
        }
        return map;
    }

    /**
     * Generate map xml
     * @param pw writer
     * @param map the map
     */
    public static void writeXMLMap(PrintWriter pw, Map map) {
        writeXMLMap(pw, map, null);
    }

    /**
     * Generate map xml
     * @param pw printWriter
     * @param map the map
     * @param name the name of the map.
     */
    public static void writeXMLMap(PrintWriter pw, Map map, String name) {
        // A null map writes nothing.
        if(map == null) return;
        pw.print("<Map");
        if(name != null) pw.print(" name=\""+ BaseXMLUtils.xmlAttrEncode(name)+ "\"");
        pw.print(" class=\"");
        pw.print(map.getClass().getName());
        pw.println("\">");
        // XMLObject maps write their own body. HashMap and ListMap write one Value element per
        // key, with the key turned to text by string concatenation and the value printed inside
        // CDATA, where a null value prints as "null". Any other Map gets an empty element.
        if(map instanceof XMLObject) {
            ((XMLObject)map).writeXML(pw);
        } else if(map instanceof HashMap || map instanceof ListMap) {
            Object key = null;
            for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
                key = iter.next();
                pw.print("<Value name=\""+ BaseXMLUtils.xmlAttrEncode("" + key)+ "\">");
                pw.print("<![CDATA[");
                pw.print(map.get(key));
                pw.println("]]></Value>");
            }
        }
        pw.println("</Map>");
    }
}
