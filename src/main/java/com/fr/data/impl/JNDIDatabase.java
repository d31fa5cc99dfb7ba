/*
 * Describes a database obtained as a DataSource by JNDI name, and keeps the JNDI environment
 * properties used to build the naming context. testConnection and createConnection do the same
 * lookup; the first closes the connection at once, the second returns it for closeConnection to
 * close later. readXML and writeXML store the name as an attribute and each environment property
 * as a child element named after its key.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JNDIDatabase extends AbstractDatabase {
	private String jndiName;
	/**
	 * JNDI environment passed to InitialContext, keyed by property name such as
	 * Context.INITIAL_CONTEXT_FACTORY; readXML replaces its contents.
	 */
	private Hashtable contextHashtable = new Hashtable();

	public JNDIDatabase() {
	}

	public String getJNDIName() {
		return jndiName;
	}

	public void setJNDIName(String jndiName) {
		this.jndiName = jndiName;
	}

	public Hashtable getContextHashtable() {
		return contextHashtable;
	}

	public void setContextHashtable(Hashtable contextHashtable) {
		this.contextHashtable = contextHashtable;
	}

	public void testConnection() throws Exception {
		Context context = new InitialContext(contextHashtable);
		// Without an explicit initial context factory the name is resolved under java:comp/env, so
		// jdbc/ds becomes java:comp/env/jdbc/ds; with a factory given, it is looked up at the
		// root.
		if (contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
			context = (Context) context.lookup("java:comp/env");
		}
		DataSource ds = (DataSource) context.lookup(jndiName);
		Connection conn = ds.getConnection();
		conn.close();
	}

	public Connection createConnection() throws Exception {
		Context context = new InitialContext(contextHashtable);
		if (contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
			context = (Context) context.lookup("java:comp/env");
		}
		DataSource ds = (DataSource) context.lookup(jndiName);
		Connection conn = ds.getConnection();
		return conn;
	}

	public void closeConnection(Connection conn) throws SQLException {
		// A null connection is ignored.
		if (conn == null)
			return;
		conn.close();
	}

	/**
	 * Equal when the superclass agrees and the JNDI names match; the environment properties are
	 * not compared.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj) && (obj instanceof JNDIDatabase)
				&& ComparatorUtils.equals(getJNDIName(),((JNDIDatabase) obj).getJNDIName());
	}

	public void readXML(Element element) {
		super.readXML(element);
	
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ((child instanceof Element)) {
				Element ele = (Element) child;
				if (("JNDIDatabaseAttr").equals(ele.getTagName())) {
					String elementValue;
					if ((elementValue = BaseUtils.getAttrValue(ele, "jndiName")) != null) {
						setJNDIName(elementValue);
					}
					readProperties(ele);
				}
			}
		}
	}

	private void readProperties(Element element) {
		// Clearing first means properties absent from the XML do not survive a reload.
		this.contextHashtable.clear();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ((child instanceof Element)) {
				Element ele = (Element) child;
				String tagName = ele.getTagName();
				String elementValue;
				if ((elementValue = BaseUtils.getElementValue(ele)) != null) {
					// The tag name becomes the key and the element value the value; elements whose
					// value comes back null are skipped.
					this.contextHashtable.put(tagName, elementValue);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.print("<JNDIDatabaseAttr jndiName=\""
				+ BaseXMLUtils.xmlAttrEncode(getJNDIName()) + "\">");

		Enumeration keys = contextHashtable.keys();
		while (keys.hasMoreElements()) {
			Object obj = keys.nextElement();
			// Keys and values are cast to String and passed through xmlAttrEncode; readProperties
			// reads them back by tag name.
			String objName = BaseXMLUtils.xmlAttrEncode((String) obj);
			writer
					.println("<" + objName + ">"
							+ BaseXMLUtils.xmlAttrEncode((String) (contextHashtable.get(obj)))
							+ "</" + objName + ">");
		}
		writer.println("</JNDIDatabaseAttr>");
	}
}
