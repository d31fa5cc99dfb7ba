package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.CloneableObject;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.source.sql.SQLWhereCondition;
import com.fr.data.util.Condition;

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
 * SQL Map. 
 * 
 */ 

public class DBMap implements Map, XMLObject, CloneableObject{

	/**
	 * Whole db read type.
	 * 
	 */ 	
	public static int WHOLE = 0;

	/**
	 * Single key read type.
	 */ 	
	public static int SINGLE = 1;

	/**
	 * Database.
	 * 
	 */ 	
	private Database database;
	
	/**
	 * Table name.
	 * 
	 */ 	
	private String tableName;
	
	/**
	 * Key Column Index.
	 * 
	 */ 	
	private int keyColumnIndex;
	
	/**
	 * Value Column Index.
	 * 
	 */ 	
	private int valueColumnIndex;
	
	/**
	 * Read type.
	 * 
	 */ 	
	private int readType = WHOLE;
	
	/**
	 * Hash map.
	 * 
	 */ 	
	private Map hashMap = null;
	
	/**
	 * key value column name .
	 */
	private String keyColumnName = null;
	private String valueColumnName = null;
	 
	/**
	 * Constructor.
	 */
	public DBMap() {
		// Defaults are an empty table name, the key in column 1 and the value in column 2.
		this(new JDBCDatabase(), "", 1, 2);
	}

	/**
	 * Constructor.
	 *
	 * @param database    Database
	 * @param tableName   Table name
	 * @param keyCol      Key Column Index
	 * @param valueCol    Value Column Index
	 */
	public DBMap(Database database, String tableName, int keyCol, int valueCol) {
		this.setDatabase(database);
		this.setTableName(tableName);
		this.setKeyColumnIndex(keyCol);
		this.setValueColumnIndex(valueCol);
	}
	
	/**
	 * Database.
	 * 
	 * @return database
	 */ 
	public Database getDatabase() {
		return this.database;
	}
	
	/**
	 * Database.
	 * 
	 * @param database database
	 */ 
	public void setDatabase(Database database) {
		this.database = database;
		// Replacing the database drops the cache, so the next get reloads from the new source.
		this.hashMap = null;
	}
	
	/**
	 * Table name.
	 * 
	 * @return table name
	 */ 
	public String getTableName() {
		return this.tableName;
	}

	/**
	 * Table name.
	 * 
	 * @param tableName table name
	 */ 
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Key Column Index.
	 * 
	 * @return key column index
	 */ 
	public int getKeyColumnIndex() {
		return this.keyColumnIndex;
	}

	/**
	 * Key Column Index.
	 * 
	 * @param keyColumnIndex key column index
	 */ 
	public void setKeyColumnIndex(int keyColumnIndex) {
		this.keyColumnIndex = keyColumnIndex;
	}
	
	/**
	 * Value Column Index.
	 * 
	 * @return value column index
	 */ 
	public int getValueColumnIndex() {
		return this.valueColumnIndex;
	}

	/**
	 * Value Column Index.
	 * 
	 * @param valueColumnIndex value column index
	 */
	public void setValueColumnIndex(int valueColumnIndex) {
		this.valueColumnIndex = valueColumnIndex;
	}

	/**
	 * Read type.
	 * 
	 * @return read type
	 */ 
	public int getReadType() {
		return this.readType;
	}

	/**
	 * Read type.
	 * 
	 * @param readType read type
	 * 
	 */ 
	public void setReadType(int readType) {
		this.readType = readType;
	}
	
    /**
     * Read xml.
     *
     *@param  element   the specified elemet. 
     */
	public void readXML(Element element) {
		// Attributes missing from the element keep their current values. A non-numeric index or
		// read type makes Integer.parseInt throw NumberFormatException.
		NodeList children = element.getChildNodes();
		Element childElement = null;
		Node child = null;
		String tagName = null;
		String tmp = null;
		for(int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if(!(child instanceof Element)) continue;
			
			childElement = (Element)child;
			tagName = childElement.getTagName();
			if ("DBMapAttr".equals(tagName) || "JDBCMapAttr".equals(tagName)) {
				if ((tmp = BaseUtils.getAttrValue(childElement, "tableName"))
				    != null) {
					this.setTableName(tmp);
				}
				if ((tmp = BaseUtils.getAttrValue(childElement, "keyColumnIndex"))
				    != null) {
					this.setKeyColumnIndex(Integer.parseInt(tmp));
				}
				if ((tmp = BaseUtils.getAttrValue(childElement, "valueColumnIndex"))
				    != null) {
					this.setValueColumnIndex(Integer.parseInt(tmp));
				}
				if ((tmp = BaseUtils.getAttrValue(childElement, "readType"))
				    != null) {
					this.setReadType(Integer.parseInt(tmp));
				}
			} else if ("Database".equals(tagName)) {
				this.setDatabase(DataXMLUtils.readXMLDatabase(childElement));
			} else if ("JDBCDatabase".equals(tagName)) {
				JDBCDatabase database = new JDBCDatabase();
				database.readXML(childElement);
				this.setDatabase(database);
			}
		}
	}
	
	/**
	 * Write xml.
	 * 
	 * @param writer    the specified writer.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<DBMapAttr tableName=\"" 
		               + BaseXMLUtils.xmlAttrEncode(this.getTableName()) + "\""
		               + " keyColumnIndex=\"" + this.getKeyColumnIndex() + "\""
		               + " valueColumnIndex=\"" + this.getValueColumnIndex() + "\""
		               + " readType=\"" + this.getReadType() + "\"/>");

		if (this.getDatabase() != null) {
			// The concrete class name is written with the database so that readXML can rebuild it
			// through DataXMLUtils.readXMLDatabase.
			writer.println("<Database class=\"" + database.getClass().getName()
						   + "\">");
			this.getDatabase().writeXML(writer);
			writer.println("</Database>");
		}
	}
	
	/*
	 * 此函数的作用就是向hashmap中加数据------------->
	 */
	private void addHashMap(Object key){
		Object temp = null;
		// Column names are resolved once and then reused, so a later change to the column indices
		// has no effect on them.
		if(this.keyColumnName==null||this.valueColumnName==null){
			setKeyANDValueColumnNameANDType();
		}
		SQLTable[] tables = {new SQLTable(this.getTableName())};
		// The value column comes first (index 0) and the key column second (index 1). The reads
		// below and the SINGLE condition on columns[1] depend on this order.
		SQLColumn[] columns = {new SQLColumn(this.valueColumnName, this.valueColumnName,  
						stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass, getTableName(), getTableName(), getTableName()),
						new SQLColumn(this.keyColumnName, this.keyColumnName,      
							stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass, getTableName(), getTableName(), getTableName())};
		String sqlString = null;
		if(this.readType == WHOLE){
			// WHOLE mode ignores the requested key and loads every row, so later rows with a
			// duplicate key overwrite earlier ones.
			sqlString = DataUtils.createSQLString(null, columns, tables, null, null, null);
			
			temp = new DBTableData(this.getDatabase(), 0, sqlString);
			DBTableData sat = (DBTableData)temp;
			// A query result with no columns leaves the cache unchanged.
			if (sat.getColumnCount() <= 0){
				return;
			}
			// Store into the HashMap.
			Object key2 = null;
			Object value = null; 
			
			int rowCount = sat.getRowCount();
			for(int i=0; i<rowCount; i++) {
				key2 = sat.getValueAt(i, 1);      
				value = sat.getValueAt(i, 0);     
				// The cache key is always the string form of the key cell, and a null cell becomes
				// "null". get looks up the string form of the requested key, so keys of any type
				// match this string.
				hashMap.put("" + key2, value);
			}
			try{
				sat.release();
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
		} else{ // readType == SINGLE 
			
			// Only query the rows whose key column matches the given key.
			Condition cond = new Condition(0, key);
			SQLWhereCondition selectCondition = new SQLWhereCondition(0,columns[1],cond);
			SQLWhereCondition[] conditions = {selectCondition};
			temp = DataUtils.createDBTableData(this.getDatabase(), columns, tables, conditions);
			DBTableData sat = (DBTableData)temp;
			if (sat.getColumnCount() <= 0){
				return;
			}
			// Store into the HashMap.
			Object key2 = null;
			Object value = null;
			int rowCount = sat.getRowCount();
			for(int i=0; i<rowCount; i++) {
				key2 = sat.getValueAt(i, 1);
				value = sat.getValueAt(i, 0);
				try{
					hashMap.put("" + key2, value);
				} catch(Exception exp){
					exp.printStackTrace();
				}
			}
			try{
				sat.release(); 
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
		}
	}
	
	/*
	 * 根据外界给定的key值和value值的索引对应到外界将要填充进HashMap对象中的键及值的名称。 
	 */
	 private void setKeyANDValueColumnNameANDType(){
		DBTableData dataModel = null;
		int colCount;
		// The whole table is opened only to read its column names. If it reports no columns, both
		// names stay null.
		String sqlString = DataUtils.createSelectSQLFromTableName(this.getTableName());  
		dataModel = new DBTableData(this.getDatabase(), 0, sqlString);
		colCount = dataModel.getColumnCount();
		if (colCount <= 0){
			return ;
		}
		// Key.
		if (colCount < this.keyColumnIndex){
			this.keyColumnIndex = colCount;
		}
		// Value.
		if (colCount < this.valueColumnIndex){
			this.valueColumnIndex = colCount;
		}
		this.keyColumnName = dataModel.getColumnName(this.keyColumnIndex - 1);
		this.valueColumnName = dataModel.getColumnName(this.valueColumnIndex - 1); 
		try{
			dataModel.release();
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
	 }
	 
	/*
	 *  Return the value for the given key.
	 *  先到hashMap中取，如果没有再到数据库中查找。
	 */
	public Object get(Object key){
		// The first call creates the cache and loads it. A miss triggers another load and a second
		// lookup, so a key absent from the table queries the database on every call. In WHOLE mode
		// each such miss reloads the full table.
		if (hashMap == null){
			hashMap = new HashMap();
			addHashMap(key);
		}
		Object temp = hashMap.get("" + key);
		if(temp != null){
			return temp;
		}
		else{
			// Not cached yet, load from the database and look up again.
			addHashMap(key);
			return hashMap.get("" + key);
		}
	}
	
	/**
	 * Only get is supported. Every other Map operation throws UnsupportedOperationException.
	 */
	public int size(){
		throw new UnsupportedOperationException();
	}
	
	public boolean isEmpty(){
		throw new UnsupportedOperationException();
	}
	
	public boolean containsKey(Object key){
		throw new UnsupportedOperationException();
	}
	
	public boolean containsValue(Object value){
		throw new UnsupportedOperationException();
	}
	
	public Object put(Object key, Object value){
		throw new UnsupportedOperationException();
	}
	
	public Object remove(Object key){
		throw new UnsupportedOperationException();
	}
	
	public void putAll(Map t){
		throw new UnsupportedOperationException();
	}
	
	public void clear(){
		throw new UnsupportedOperationException();
	}
	
	public Set keySet(){
		throw new UnsupportedOperationException();
	}
	
	public Collection values(){
		throw new UnsupportedOperationException();
	}
	
	public Set entrySet(){
		throw new UnsupportedOperationException();
	}
	
	/**
     * Clone.
     * 
     * @return Object
     * @exception  CloneNotSupportedException if failed
     */
	public Object clone() throws CloneNotSupportedException{
		// The clone gets its own cache map, so loads into one copy do not show in the other. The
		// cached values themselves are shared between the two.
		DBMap dbMap = (DBMap)super.clone();
		
		if (this.hashMap != null){
			dbMap.hashMap = new HashMap();
			Object key = null, value = null;
			for (Iterator iter = this.hashMap.keySet().iterator(); iter.hasNext(); ){
				key = iter.next();
				value = this.hashMap.get(key);
				dbMap.hashMap.put(key, value);
			}
		}
		return dbMap;
	}
	
	/**
	 * Loaded lazily on first use by addHashMap and shared by all instances.
	 */
	static Class stringClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * loader can be used inside field initialisers and expressions.
	 */
	static Class loadClass(String className){
		try{
			Class c = Class.forName(className);
			return c;
		}catch(ClassNotFoundException cnfe){
			throw new NoClassDefFoundError(cnfe.getMessage());
		} 
	}
}
