/*
 * A Map that stores key-value pairs in an inner map, a ListMap by default, together with a
 * Database, and passes most Map calls straight to that inner map. get differs by scanning keys
 * with ComparatorUtils.equals instead of using the inner map's own lookup. readXML and writeXML
 * persist the pairs as CustomMap elements under CustomMapAttr, with keys and values read back as
 * Integer, Double or String. The database goes inside a Database element whose class attribute
 * names its type. clone copies the pairs into a new ListMap.
 */
package com.fr.data.impl;

import com.fr.base.CloneableObject;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 定义自定义获取数据库的方式。
 */
public class CustomMap implements Map ,XMLObject,CloneableObject{
	/**
	 * Supplied by the caller or by setListMap and used as is; every Map method reads or changes it
	 * directly.
	 */
	private Map listMap = null;//自定义map
	private Database database;//自定义库

	/**
	 * 构造函数 
	 */
	public CustomMap() {
		// The default pairs a new JDBCDatabase with an empty ListMap.
		this(new JDBCDatabase(), new ListMap());
	}
	/**
	 * 构造函数 
	 * @param database 数据库
	 * @param listMap 自定义map
	 */
	public CustomMap(Database database, Map listMap) {
	    this.setDatabase(database);
		this.listMap = listMap;
	}
	
	/**
	 * 返回自定义map数据
	 * @return :自定义map数据
	 */
	public Map getListMap() {
		return listMap;
	}
	
	/**
	 * 设置自定义map
	 * @param map 自定义map
	 */
		public void setListMap(Map map) {
	     listMap = map;
		}

	/**
	 * 返回指定key对应的value
	 * @param key key
	 * @return :指定key对应的value
	 */
	public Object get(Object key) {
		// Takes time proportional to the number of keys, and returns null both for a missing key
		// and for a key mapped to null.
		Object currentKey = null;
		for(Iterator iterator = listMap.keySet().iterator();iterator.hasNext();){
			currentKey = iterator.next();
			if(ComparatorUtils.equals(currentKey,key)){
				return listMap.get(currentKey);
			}
		}
		return null;
	}

	
	/**
	 * 设置数据库
	 * @param databaser 数据库
	 */
	public void setDatabase(Database databaser) {
		this.database = databaser;
	}
	
	/**
	 * 返回数据库
	 * @return :数据库
	 */
	public Database getDatabase(){
		return database;
	}	
	
	/**
	 * 把指定map放入
	 * @param t map
	 */
	public void putAll(Map t) {
		listMap.putAll(t);
	}

	
	/**
	 * 移除指定key对应的value
	 * @param key key
	 * @return :指定key对应的value
	 */
	public Object remove(Object key) {
		return listMap.remove(key);
	}


	/**
	 * 返回自定义map的Entry set
	 * @return :自定义map的Entry set
	 */
	public Set entrySet() {
		return listMap.entrySet();
	}

	/**
	 * 返回自定义map的所有value
	 * @return :自定义map的所有value
	 */
	public Collection values() {
		return listMap.values();
	}
	/**
	 * 判断是否含有指定key
	 * @param key key
	 * @return :是否含有指定key
	 */
	public boolean containsKey(Object key) {
		return listMap.containsKey(key);
	}
	
	/**
	 * 返回key Set值
	 * @return :key Set值
	 */
	public Set keySet() {
		return listMap.keySet();
	}
	
	/**
	 * 将指定key value关联放入现有map
	 * @param key key
	 * @param value value
	 * @return :上一个对应的value
	 */
	public Object put(Object key, Object value) {
		return listMap.put(key,value);
	}

	
	/**
	 * 删除map全部内容
	 */
	public void clear() {
		listMap.clear();		
	}

	
	/**
	 * 判断map是否为空
	 * @return :map是否为空
	 */
	public boolean isEmpty() {
		return listMap.isEmpty();
	}

	
	/**
	 * 返回现有的map的size
	 * @return :现有map的size
	 */
	public int size() {
		return listMap.size();
	}
	
	/**
	 * 是否包含指定的value
	 * @param value value
	 * @return :是否包含指定的value
	 */
	public boolean containsValue(Object value) {
		return listMap.containsValue(value);
	}
	
	/**
	 * 读取xml
	 * @param element 元素
	 */
	public void readXML(Element element) {
		NodeList lists = element.getChildNodes();
		for (int i = 0; i < lists.getLength(); i++) {
			Node node = lists.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getTagName();
				if("CustomMapAttr".equals(tagName)){
					NodeList attrs = ele.getChildNodes();
					Object key = null;
					Object value = null;
					for (int j = 0; j < attrs.getLength(); j++) {
						Node attrNode = attrs.item(j);
						if (! (attrNode instanceof Element)) continue;
						Element attrEl = (Element) attrNode;
						// Key and value are taken as attribute text from each CustomMap child
						// element.
						if("CustomMap".equals(attrEl.getTagName())){
							key = attrEl.getAttribute("key");
							value = attrEl.getAttribute("value");
						}
						// key和value优先转为整数，其次浮点数，都不行则保留字符串
						try {
							key = new Integer(key.toString());
						} catch (NumberFormatException e) {
							try {
								key = new Double(key.toString());
							} catch (NumberFormatException nfe) {
							}
						}
						try {
							value = new Integer(value.toString());
						} catch (NumberFormatException e) {
							try {
								value = new Double(value.toString());
							} catch (NumberFormatException nfe) {
							}
						}
						// Pairs are added to the current inner map without clearing it, so reading
						// into a non-empty map merges the pairs and overwrites keys already
						// present.
						listMap.put(key, value);
					}
				} else if("Database".equals(tagName)) {
					setDatabase(DataXMLUtils.readXMLDatabase(ele));
				} else if("JDBCDatabase".equals(tagName)) {
					JDBCDatabase jdbcDatabase = new JDBCDatabase();
					jdbcDatabase.readXML(ele);
					setDatabase(jdbcDatabase);
				}
			}
		}
	}

	/**
	 * 写xml
	 * @param pw 输出流
	 */
	public void writeXML(PrintWriter pw) {
		pw.println("<CustomMapAttr>");
		if(this.size()>0){
			Object key = null;
			Object value = null;
			for(Iterator it = listMap.keySet().iterator();it.hasNext();){
				key = it.next();
				value = listMap.get(key);
				// Keys and values are written in their string form, so a Double 4.0 goes out as
				// 4.0 and reads back as a Double, while other object types read back as strings.
				pw.println("<CustomMap key=\"" + BaseXMLUtils.xmlAttrEncode("" + key) + "\" value=\"" + BaseXMLUtils.xmlAttrEncode("" + value) + "\"/>");
			}
		}
		pw.println("</CustomMapAttr>");
		if(getDatabase() != null){
			// The class attribute records the concrete database type next to its own XML.
			pw.println("<Database class=\"" + database.getClass().getName() + "\">");
			getDatabase().writeXML(pw);
			pw.println("</Database>");
		}
	}
	
	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException{
		// super.clone copies fields shallowly, so the database is shared. The pairs go into a
		// fresh ListMap with the same key and value objects, whatever the type of the original
		// inner map.
		CustomMap map = (CustomMap) super.clone();
		if(this.listMap != null){
			map.listMap = new ListMap();
            Object key = null;
            Object value = null;
            for(Iterator it = listMap.keySet().iterator();it.hasNext();){
                key = it.next();
                value = listMap.get(key);
				map.listMap.put(key,value);
			}
			return map;
		} else {
			return map;
		}
	}

}
