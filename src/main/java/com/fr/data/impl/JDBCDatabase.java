/*
 * Describes a database reached through a JDBC driver, URL, user and password, hands out
 * connections through the shared connection pool manager, and saves and restores these settings as
 * XML. Connection work is delegated: each call fetches the pool for the four settings current at
 * call time, so changing a setting changes which pool later calls use. Attributes common to all
 * databases are read and written by the superclass before the JDBCDatabaseAttr element is handled.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.pool.ConnectionPoolManager;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JDBCDatabase extends AbstractDatabase {
	/**
	 * Both constructors overwrite this initial value through setDriver, the no-argument one with
	 * an empty string.
	 */
	private String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
	private String url = "";
	private String user = "";
	private String password = "";
	/**
	 * Chooses whether writeXML stores the password encoded with ReportXMLUtils.passwordString or
	 * as plain text; encoding is the default.
	 */
	private boolean encryptPassword = true;

	public JDBCDatabase() {
		this("", "", "", "");
	}

	public JDBCDatabase(String driver, String url, String user, String password) {
		setDriver(driver);
		setURL(url);
		setUser(user);
		setPassword(password);
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


	public boolean isEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(boolean encryptPassword) {
		this.encryptPassword = encryptPassword;
	}

	/**
	 * testConnection, createConnection and closeConnection all fetch the pool using the driver,
	 * URL, user and password in effect when they are called, rather than a stored pool reference.
	 */
	public void testConnection() throws Exception {
		ConnectionPoolManager.getConnectionPoolManager().getConnectionPool(
				getDriver(), getURL(), getUser(), getPassword())
				.testConnection();
	}

	public Connection createConnection() throws SQLException {
		return ConnectionPoolManager.getConnectionPoolManager().getConnectionPool(
						getDriver(), getURL(), getUser(), getPassword()).getConnection();
	}

	public void closeConnection(Connection conn) throws Exception {
		ConnectionPoolManager.getConnectionPoolManager().getConnectionPool(
				getDriver(), getURL(), getUser(), getPassword()).releaseConnection(conn);
	}

	/**
	 * Equal only when the superclass agrees and URL, driver, user and password all match through
	 * ComparatorUtils; encryptPassword takes no part.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj)
				&& (obj instanceof JDBCDatabase)
				&& ComparatorUtils.equals(getURL(), ((JDBCDatabase) obj).getURL())
				&& ComparatorUtils.equals(getDriver(), ((JDBCDatabase) obj)
						.getDriver())
				&& ComparatorUtils.equals(getUser(), ((JDBCDatabase) obj)
						.getUser())
				&& ComparatorUtils.equals(getPassword(), ((JDBCDatabase) obj)
						.getPassword());
	}

	public void readXML(Element element) {
		super.readXML(element);
		
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ((child instanceof Element)) {
				Element ele = (Element) child;
				// Only attributes present on JDBCDatabaseAttr are applied, and missing ones keep
				// their current values.
				if ("JDBCDatabaseAttr".equals(ele.getTagName())) {
					String elementValue;
					if ((elementValue = BaseUtils.getAttrValue(ele, "driver")) != null) {
						setDriver(elementValue);
					}
					if ((elementValue = BaseUtils.getAttrValue(ele, "url")) != null) {
						setURL(elementValue);
					}
					if ((elementValue = BaseUtils.getAttrValue(ele, "user")) != null) {
						setUser(elementValue);
					}
					if ((elementValue = BaseUtils.getAttrValue(ele, "password")) != null) {
						// The password attribute is decoded with unPasswordString before it is
						// set.
						setPassword(ReportXMLUtils.unPasswordString(elementValue));
					}
					if ((elementValue = BaseUtils.getAttrValue(ele, "encryptPassword")) != null) {
						// Boolean.valueOf yields true only for the text true, ignoring case; any
						// other value turns encryption off.
						setEncryptPassword(Boolean.valueOf(elementValue).booleanValue());
					}
					// These charset attributes are read here but not written by this class's
					// writeXML.
					if ((elementValue = BaseUtils.getAttrValue(ele, "originalCharsetName")) != null) {
						setOriginalCharsetName(elementValue);
					}
					if ((elementValue = BaseUtils.getAttrValue(ele, "newCharsetName")) != null) {
						setNewCharsetName(elementValue);
					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.print("<JDBCDatabaseAttr");
		// Each value passes through BaseXMLUtils.xmlAttrEncode before being placed inside a quoted
		// attribute.
		writer.print(" url=\"" + BaseXMLUtils.xmlAttrEncode(getURL()) + "\"");
		writer.print(" driver=\""
				+ BaseXMLUtils.xmlAttrEncode(getDriver()) + "\"");
		writer.print(" user=\"" + BaseXMLUtils.xmlAttrEncode(getUser()) + "\"");
		// println ends the line after the password, but the tag stays open until the
		// encryptPassword attribute and the closing /> follow.
		if (isEncryptPassword())
			writer.println(" password=\""
					+ BaseXMLUtils.xmlAttrEncode(ReportXMLUtils.passwordString(getPassword()))
					+ "\"");
		else
			writer.println(" password=\""
					+ BaseXMLUtils.xmlAttrEncode(getPassword()) + "\"");
		writer.print(" encryptPassword=\"" + isEncryptPassword() + "\"");			
		writer.println(" />");
	}
}
