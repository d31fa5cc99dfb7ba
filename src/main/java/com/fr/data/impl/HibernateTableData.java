/*
 * Runs an HQL query through Hibernate and exposes the result as a report table of named columns
 * and rows. The query runs lazily: each getter calls execute while no column names are loaded, and
 * execute fills columnNames and rowData, which the getters then read. execute builds a class
 * loader from the configured class path, starts a fresh SessionFactory and Session, and picks one
 * of three ways to turn the result into columns. It closes the session and factory afterwards. The
 * HQL string is the only state saved to and read from XML.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLObject;
import com.fr.base.core.ExpManager;
import com.fr.data.AbstractTableData;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.type.Type;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HibernateTableData extends AbstractTableData implements XMLObject {
	/**
	 * Column headings in result order; an empty list means no columns have been produced yet, so
	 * the getters run execute again.
	 */
	private List columnNames = new ArrayList();
	/**
	 * One Object[] per result row, indexed by column position.
	 */
	private List rowData = new ArrayList();
	private String hql;

	public HibernateTableData() {
		this("");
	}

	public HibernateTableData(String hql) {
		setHql(hql);
	}

	public String getHql() {
		return this.hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public int getColumnCount() {
		// Loads on first use; if execution leaves no columns, as with empty HQL or a caught
		// failure, the next call runs it again.
		if (this.columnNames.size() <= 0)
			execute();
		return this.columnNames.size();
	}

	public String getColumnName(int columnIndex) {
		if (this.columnNames.size() <= 0)
			execute();
		return (String) this.columnNames.get(columnIndex);
	}

	public int getRowCount() {
		if (this.columnNames.size() <= 0)
			execute();
		return this.rowData.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.columnNames.size() <= 0)
			execute();
		Object[] rowArray = (Object[]) this.rowData.get(rowIndex);
		return rowArray[columnIndex];
	}

	private void execute() {
		// Null or empty HQL leaves both lists empty, so getColumnCount and getRowCount report 0.
		if ((this.hql == null) || (this.hql.length() <= 0))
			return;
		SessionFactory sessionFactory = null;
		Session sess = null;
		try {
			List lt = FRContext.getFRContext().getClassPathList();
			URL[] urls = null;
			if (lt != null) {
				int nt = lt.size();
				urls = new URL[nt];
				for (int i = 0; i < nt; i++) {
					String str = new StringBuffer().append("file:///")
							.append(lt.get(i).toString()).toString();
					urls[i] = new URL(str);
				}
			} else {
				urls = new URL[1];
				urls[0] = new File(".").toURI().toURL();
			}
			URLClassLoader ucl = new URLClassLoader(urls);
			// Setting the context class loader lets Hibernate's class and resource lookups,
			// including the hibernate.cfg.xml read by configure(), see those paths.
			Thread.currentThread().setContextClassLoader(ucl);
			sessionFactory = new Configuration().configure()
					.buildSessionFactory();
			if (sessionFactory == null) {
				throw new Exception(
						"Failed to create the SessionFactory for Hibernate");
			}
			sess = sessionFactory.openSession();
			if (sess == null) {
				throw new Exception(
						"Failed to create the Session object for Hibernate");
			}
			sess.beginTransaction();
			Query q = sess.createQuery(this.hql);
			q.setFetchSize(1);
			// Aliases name the columns, while the return types decide which of the branches below
			// shapes the rows.
			String[] alias = q.getReturnAliases();
			Type[] cols = q.getReturnTypes();
			// A single entity or component result, such as from Emp, is flattened into one column
			// per bean property, skipping the class property every bean exposes through getClass.
			if ((cols.length == 1)
					&& ((cols[0].isComponentType()) || (cols[0]
							.isEntityType()))) {
				PropertyDescriptor[] descriptryDesc = PropertyUtils
						.getPropertyDescriptors(cols[0].getReturnedClass());
				for (int i = 0; i < descriptryDesc.length; i++) {
					String clmName = descriptryDesc[i].getName();
					if (!clmName.equals("class"))
						this.columnNames.add(clmName);
				}
				// A row whose property read fails is logged and dropped, so rowData can be shorter
				// than the result list.
				List lt_rs = q.list();
				for (Iterator itr = lt_rs.iterator(); itr.hasNext();) {
					try {
						Object obj = itr.next();
						Object[] rowObj = new Object[this.columnNames.size()];
						for (int i = 0; i < this.columnNames.size(); i++) {
							rowObj[i] = PropertyUtils.getProperty(obj,
									(String) this.columnNames.get(i));
						}
						this.rowData.add(rowObj);
					} catch (Exception ex) {
						ExpManager.printStackTrace(ex);
					}
				}
			} else if (cols.length == 1) {
				String colName = null;
				// A select item without an alias is reported by its position, here 0, so it is
				// named Column_0.
				if (alias[0].equals("0"))
					colName = "Column_0";
				else {
					colName = alias[0];
				}
				this.columnNames.add(colName);
				Iterator it_rs = q.iterate();
				while (it_rs.hasNext()) {
					Object obj = it_rs.next();
					Object[] rowObj = new Object[] { obj, null };
					this.rowData.add(rowObj);
				}
			} else {
				for (int i = 0; i < cols.length; i++) {
					String colName = null;
					// For select e.id, e.name as n from Emp e the aliases are 0 and n, giving
					// columns Column_0 and n; with no alias at position i, the Hibernate type name
					// is used.
					if ((alias != null) && (alias.length > i)) {
						if (alias[i].equals(new StringBuffer().append(i)
								.append("").toString()))
							colName = new StringBuffer().append("Column_")
									.append(alias[i]).toString();
						else
							colName = alias[i];
					} else
						colName = cols[i].getName();
					this.columnNames.add(colName);
				}

				Iterator it_rs = q.iterate();
				while (it_rs.hasNext()) {
					// With several select items, iterate returns each row as an Object[] in select
					// order.
					Object[] rowObj = (Object[]) it_rs.next();
					this.rowData.add(rowObj);
				}
			}
		} catch (Exception ex) {
			ExpManager.printStackTrace(ex);
		} finally {
			try {
				// Nothing is committed: an active transaction is rolled back before closing, and
				// session and factory close in separate try blocks so one failure does not skip
				// the other.
				if (sess != null) {
					if (sess.getTransaction().isActive())
						sess.getTransaction().rollback();
					sess.close();
				}
			} catch (Exception ex) {
				ExpManager.printStackTrace(ex);
			}
			try {
				if (sessionFactory != null)
					sessionFactory.close();
			} catch (Exception ex) {
				ExpManager.printStackTrace(ex);
			}
		}
	}

	/**
	 * Takes the text of the last HQL child element that has a value; other children are ignored.
	 */
	public void readXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ((child instanceof Element)) {
				Element ele = (Element) child;
				if (ele.getTagName().equals("HQL")) {
					String elementValue = BaseUtils.getElementValue(ele);
					if (elementValue != null) {
						setHql(elementValue);
					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<HQL>");
		// CDATA keeps the HQL text unescaped, and readXML reads it back from the same HQL element.
		writer.println(new StringBuffer().append("<![CDATA[").append(getHql())
				.append("]]>").toString());
		writer.println("</HQL>");
	}

	public Object clone() throws CloneNotSupportedException {
		// Only the HQL is copied, so the clone runs the query itself on first access.
		return new HibernateTableData(getHql());
	}
}
