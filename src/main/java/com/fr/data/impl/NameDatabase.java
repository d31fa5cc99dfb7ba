/*
 * Refers to a database held by the public datasource manager by name and forwards every Database
 * operation to it. Only the name is stored: each call looks the database up again, so a replaced
 * public entry takes effect at once, and the setters change the shared public database itself. The
 * name is the only thing saved to XML.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.PublicDatasourceManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameDatabase implements Database {
	private String name;

	public NameDatabase() {
	}

	public NameDatabase(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A null name selects the manager's default database; otherwise the first database whose name
	 * matches is returned, and no match yields null, so the forwarding calls below then throw
	 * NullPointerException.
	 */
	private Database createDatabase() {
		PublicDatasourceManager ptdm = FRContext.getFRContext()
				.getPublicDatasourceManager();
		if (getName() == null) {
			return ptdm.getDefaultDatabase();
		}
		
		int count = ptdm.getDatabaseCount();
		for (int i = 0; i < count; i++) {
			Database tmpDB = ptdm.getDatabase(i);
			if (ComparatorUtils.equals(tmpDB.getName(), getName())) {
				return tmpDB;
			}
		}
		return null;
	}

	public String getOriginalCharsetName() {
		return createDatabase().getOriginalCharsetName();
	}

	public void setOriginalCharsetName(String originalCharSetName) {
		createDatabase().setOriginalCharsetName(originalCharSetName);
	}

	public String getNewCharsetName() {
		return createDatabase().getNewCharsetName();
	}

	public void setNewCharsetName(String newCharSetName) {
		createDatabase().setNewCharsetName(newCharSetName);
	}

	public Map getTableNameMap() {
		return createDatabase().getTableNameMap();
	}

	public void setTableNameMap(Map tableNameMap) {
		createDatabase().setTableNameMap(tableNameMap);
	}

	public Map getColumnNameMap() {
		return createDatabase().getColumnNameMap();
	}

	public void setColumnNameMap(Map columnNameMap) {
		createDatabase().setColumnNameMap(columnNameMap);
	}

	public void testConnection() throws Exception {
		createDatabase().testConnection();
	}

	public Connection createConnection() throws Exception {
		return createDatabase().createConnection();
	}

	public void closeConnection(Connection c) throws Exception {
		createDatabase().closeConnection(c);
	}

	/**
	 * Compares names only; the databases they resolve to are not consulted.
	 */
	public boolean equals(Object obj) {
		return ((obj instanceof NameDatabase) && ComparatorUtils.equals(getName(),
				((NameDatabase) obj).getName()));
	}

	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ((child instanceof Element)) {
				Element ele = (Element) child;
				String elementValue;
				// The last DatabaseName element with a value wins.
				if (("DatabaseName").equals(ele.getTagName())
						&& (elementValue = BaseUtils.getElementValue(ele)) != null) {
					setName(elementValue);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// A null name writes no element, so reading it back into a new instance keeps the name
		// null, which resolves to the default database.
		if (this.getName() != null) {
			writer.print("<DatabaseName>");
			writer.print("<![CDATA[");
			writer.print(this.getName());
			writer.print("]]>");
			writer.println("</DatabaseName>");
		}
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
