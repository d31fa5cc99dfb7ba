/*
 * Holds the properties that every database here shares: a display name, an underlying charset
 * name, a display charset name, and two optional alias maps for table and column names. readXML
 * fills these from a DatabaseAttr element and from Map elements whose name attribute is tableName
 * or columnName. writeXML emits the same shapes, so a written object reads back. Alias maps that
 * are SimpleDBMap instances are bound back to this database while reading. Equality covers the
 * name and the charsets only, so two sources that differ only in their alias maps count as equal.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.SimpleDBMap;

import java.io.PrintWriter;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 抽象数据库。
 * 增加名字，底层原始Charset和显示新Charset属性。
 */
public abstract class AbstractDatabase implements Database {
    /**
     * Defaults to an empty string, which writeXML treats like null by leaving the name attribute
     * out.
     */
    private String name = ""; // 数据库名字
    /**
     * Both charset names stay null until set, and writeXML leaves out any attribute whose value is
     * null.
     */
    private String originalCharsetName = null; // charset
    private String newCharsetName = null; // charset
    /**
     * Alias maps stay null until set or read, and readXML replaces each one wholesale rather than
     * merging into it.
     */
    private Map tableNameMap;
    private Map columnNameMap;

    /**
     * 取数据库名字
     * @return 数据库名字
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置数据库名字
     * @param newName 数据库名字
     */
    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * 取数据库底层字符集
     * @return 数据库底层字符集
     */
    public String getOriginalCharsetName() {
        return this.originalCharsetName;
    }

    /**
     * 设置数据库底层字符集
     * @param charsetName 数据库底层字符集
     */
    public void setOriginalCharsetName(String charsetName) {
        this.originalCharsetName = charsetName;
    }

    /**
     * 取数据库显示字符集
     * @return 数据库显示字符集
     */
    public String getNewCharsetName() {
        return this.newCharsetName;
    }

    /**
     * 设置数据库显示字符集
     * @param charsetName 数据库显示字符集
     */
    public void setNewCharsetName(String charsetName) {
        this.newCharsetName = charsetName;
    }

    /**
     * @return 新的tableNameMap属性
     */
    public Map getTableNameMap() {
        return this.tableNameMap;
    }

    /**
     * @param tNameMap 新的tableNameMap属性
     * Description:设置数据库中的表的别名
     */
    public void setTableNameMap(Map tNameMap) {
        this.tableNameMap = tNameMap;
    }


    /**
     * @return 新的columnNameMap属性
     */
    public Map getColumnNameMap() {
        return this.columnNameMap;
    }

    /**
     * @param cNameMap 新的columnNameMap属性
     * Description:设置数据库表中的列的别名
     */
    public void setColumnNameMap(Map cNameMap) {
        this.columnNameMap = cNameMap;
    }

    /**
     * 相等条件
     * @param obj 等号右边对象
     * @return 比较结果
     */
    public boolean equals(Object obj) {
        return obj instanceof AbstractDatabase
                && ComparatorUtils.equals(this.getName(), ((AbstractDatabase)obj).getName()) // 名字相同的两个源，在数据集中算相同数据源
                && ComparatorUtils.equals(this.getOriginalCharsetName(), ((AbstractDatabase)obj).getOriginalCharsetName())
                && ComparatorUtils.equals(this.getNewCharsetName(), ((AbstractDatabase)obj).getNewCharsetName());
    }

	/**
	 * @param element 元素
	 * 
	 * 读取xml
	 */
	public void readXML(Element element) {
		NodeList lists = element.getChildNodes();
		for (int i = 0; i < lists.getLength(); i++) {
			Node node = lists.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getTagName();
				// Each attribute is applied only when present, so missing ones keep their current
				// values rather than resetting to null.
				if ("DatabaseAttr".equals(tagName)) {
					String name = BaseUtils.getAttrValue(ele, "name");
					if(name != null){
						this.setName(name);
					}
					String original = BaseUtils.getAttrValue(ele, "originalCharsetName");
					if(original != null){
						this.setOriginalCharsetName(original);
					}
					String emerald = BaseUtils.getAttrValue(ele, "newCharsetName");
					if(emerald != null){
						this.setNewCharsetName(emerald);
					}
				} else if("Map".equals(tagName)) {
                    String mapType = null;
                    String value = BaseUtils.getAttrValue(ele, "name");
					if(value != null) {
						mapType = value;
					}

					// A Map element with no name, or with a name other than tableName or
					// columnName, is skipped.
					if(mapType != null){
                        if("tableName".equals(mapType)){ //mapName=tableName转为tableNameMap
                            tableNameMap = DataXMLUtils.readXMLMap(ele);
                            // A SimpleDBMap needs the owning database, so it is handed this
                            // instance right after parsing.
                            if(tableNameMap instanceof SimpleDBMap) {
                                ((SimpleDBMap)tableNameMap).initDatabase(this);
                            }
                        } else if("columnName".equals(mapType)){ //mapName=columnName转为columnNameMap
                            columnNameMap = DataXMLUtils.readXMLMap(ele);
                            if(columnNameMap instanceof SimpleDBMap) {
                                ((SimpleDBMap)columnNameMap).initDatabase(this);
                            }
                        }
                    }
				}
			}
		}
	}

	/**
	 * @param pw 输出流
	 * 
	 * 写xml
	 */
	public void writeXML(PrintWriter pw) {
		pw.print("<DatabaseAttr");
		// An empty name is written like a missing one, so reading it back keeps the default empty
		// string.
		if (this.getName() != null && this.getName().length()>0) {
			pw.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(this.getName()) + "\"");
		}
		if (this.getOriginalCharsetName() != null) {
			pw.print(" originalCharsetName=\"" + this.getOriginalCharsetName()
					+ "\"");
		}
		if (this.getNewCharsetName() != null) {
			pw.print(" newCharsetName=\"" + this.getNewCharsetName() + "\"");
		}
		pw.println(" />");
        // The map names written here are the name attribute values that readXML dispatches on.
        DataXMLUtils.writeXMLMap(pw, tableNameMap, "tableName");
        DataXMLUtils.writeXMLMap(pw, columnNameMap, "columnName");
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares the same alias map objects with
	 * this instance.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
