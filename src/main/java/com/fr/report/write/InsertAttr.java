package com.fr.report.write;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This class represents an inserting into the database attribute.
 *
 */
 
 public class InsertAttr implements Cloneable, Serializable, XMLObject {

	/**
 	 * 	Datasource name.
 	 */
	private String dsName = null;

	/**
 	 * The table name of the datasource.
 	 * */
	private String tableName = null;

	/**
 	 * Column name list for inserting.
 	 */
	private java.util.List columnNameList = new java.util.ArrayList();

	/**
 	 * Column Value List.
 	 */
	private java.util.List columnValueList = new java.util.ArrayList();

	/**
	 * Returns the datasource name.
	 *
	 * @return The datasource name.
	 */
	public String getDSName() {
		return this.dsName;
	}

	/**
	 * Sets the datasource name.
	 *
	 * @param dsName The datasource name.
	 *
	 */
	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * Returns the table name.
	 *
	 * @return The table name.
	 */
	public String getTableName() {
		return this.tableName;
	}

	/**
	 * Sets the table name.
	 *
	 * @param tableName The table name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Returns the column names&&values count.
	 *
	 * @return The column names&&values count.
	 */
	public int getColumnNameValueCount() {
		// Names and values are kept in two parallel lists of equal length, so the name list size
		// counts both.
		return this.columnNameList.size();
	}

	/**
	 * Adds a column name & value.
	 *
	 * @param columnName The column name to be added
	 * @param columnValue The column value to be added
	 */
	public void addColumnNameValue(String columnName, Object columnValue) {
		// Adding to both lists together keeps index i of each referring to the same column.
		this.columnNameList.add(columnName);
		this.columnValueList.add(columnValue);
	}

	/**
	 * Returns the column name at an index.
	 *
	 * @return The column name at an index.
	 */
	public String getColumnName(int index) {
		return (String) this.columnNameList.get(index);
	}

	/**
	 * Returns the column value at an index.
	 *
	 * @return The column value at an index.
	 */
	public Object getColumnValue(int index) {
		return this.columnValueList.get(index);
	}

	/**
	 * Sets the value of an column at an index.
	 *
	 * @param index The specified index.
	 * @param columnValue The column value to be set.
	 */
	public void setColumnValue(int index, Object columnValue)  {
		// Only the value is replaced; the index must already exist or the list throws.
		this.columnValueList.set(index, columnValue);
	}

	/**
	 * Removes all column names&values.
	 */
	public void removeAllColumnNameValue() {
		this.columnNameList.clear();
		this.columnValueList.clear();
	}

	/**
	 * Populates this object from XML
	 *
	 * @param _element The XML element
	 *
	 */
	public void readXML(Element _element) {
		String value = null;

		// datasource name
		if ((value = BaseUtils.getAttrValue(_element, "dsName")) != null) {
			this.setDSName(value);
		}

		// table name
		if ((value = BaseUtils.getAttrValue(_element, "tableName")) != null) {
			this.setTableName(value);
		}

		// Existing columns are cleared before reading, so reading replaces rather than appends.
		this.removeAllColumnNameValue();
		NodeList nl = _element.getChildNodes();
		Element child = null;
		String childName = null;

		for (int i = 0; i < nl.getLength(); i++) {
			Node tmpNode = nl.item(i);
			if (!(tmpNode instanceof Element)) {
				continue;
			}

			child = (Element) tmpNode;
			childName = child.getNodeName();
			if ("Column".equals(childName)) {
				String columnName = null;
				
				// A Column element with no name attribute is still added, with a null name, to
				// keep its position.
				if ((value = BaseUtils.getAttrValue(child, "name")) != null) {
					columnName = value;
				}
				
				this.addColumnNameValue(columnName, readColumnValue(child));
			}
		}
	}

	/**
	 * To read the column value.
	 * 
	 * @param _element			The essential xml element.
	 * @return					The column value of this object.
	 */
	private Object readColumnValue(Element _element) {
		Element child;
		String childName;
		
		String value = "";
		NodeList nl = _element.getChildNodes();
		  
        for(int i = 0; i < nl.getLength(); ++i) {
            Node tmpNode = nl.item(i);
            if(!(tmpNode instanceof Element)) {
                continue;
            }
            
            child = (Element)tmpNode;
            childName = child.getNodeName();
            // endsWith tests whether "ColumnRow" ends with the child name, so a child named "Row"
            // or "Column" also takes this path.
            if ("ColumnRow".endsWith(childName)) {
                ColumnRow columnRow = new ColumnRow();
		        if ((value = BaseUtils.getAttrValue(child, "column")) != null) {
		        	// A non-numeric column or row attribute throws NumberFormatException out of
		        	// readXML.
		        	columnRow.setColumn(Integer.parseInt(value));
		        }
                
		        if ((value = BaseUtils.getAttrValue(child, "row")) != null) {
		        	columnRow.setRow(Integer.parseInt(value));
		        }	        	
		        // The first recognised child element decides the value; later siblings are
		        // ignored.
		        return columnRow;
            } else if(("Parameter").equals(childName)) {
            	Parameter parameter = new DefaultParameter();
            	parameter.readXML(child);
            	return parameter;
            } else if(("Object").equals(childName)) {
            	return ReportXMLUtils.readObject(child);
            }
        }
		
		// A Column with no recognised child reads back as an empty string, not null.
		return "";
	}

	/**
	 * Writes this object to XML
	 *
	 * @param writer The XML writer
	 */
	public void writeXML(PrintWriter writer) {
		// Null data source or table names go to the encoder as null; the result depends on how it
		// handles that.
		writer.println("<InsertAttr dsName=\"" + BaseXMLUtils.xmlAttrEncode(this.getDSName()) + "\"" +
				" tableName=\"" + BaseXMLUtils.xmlAttrEncode(this.getTableName()) + "\"" +
				">");

		int count = this.getColumnNameValueCount();
		for (int i = 0; i < count; i++) {
			writer.println("<Column name=\"" + BaseXMLUtils.xmlAttrEncode(this.getColumnName(i)) + "\"" + ">");
			Object value = this.getColumnValue(i);
			// Each value type is written in the element form readColumnValue expects, so the two
			// methods must change together.
			if (value instanceof ColumnRow) {
				ColumnRow columnRow = (ColumnRow) value;
				writer.println("<ColumnRow"
						+ " column=\"" + columnRow.getColumn() + "\""
						+ " row=\"" + columnRow.getRow() + "\"/>");
			} else if(value instanceof Parameter) {
				Parameter parameter = (Parameter)value;
				parameter.writeXML(writer);
			} else {
				ReportXMLUtils.writeObject(writer, value);
			}
			writer.println("</Column>");

		}

		writer.println("</InsertAttr>");
	}

	/**
	 * Returns the insert string.
	 *
	 * @return The insert string.
	 */
	public String toString() {
		StringBuffer sbBuffer = new StringBuffer();

		sbBuffer.append("insert into ");
		sbBuffer.append(dsName);
		sbBuffer.append(".");
		sbBuffer.append(tableName);

		// With no columns the column list is left out but "values()" is still written, e.g.
		// "insert into ds.t values()".
		if (this.getColumnNameValueCount() > 0) {
			sbBuffer.append("(");
			for (int i = 0; i < this.getColumnNameValueCount(); i++) {
				if (i != 0) {
					sbBuffer.append(", ");
				}

				sbBuffer.append(this.getColumnName(i));
			}

			sbBuffer.append(")");
		}

		sbBuffer.append(" ");
		sbBuffer.append("values(");

		if (this.getColumnNameValueCount() > 0) {
			for (int i = 0; i < this.getColumnNameValueCount(); i++) {
				if (i != 0) {
					sbBuffer.append(", ");
				}

				// Values are appended by their toString, with no quoting or escaping, so this text
				// is for display.
				sbBuffer.append(this.getColumnValue(i));
			}
		}

		sbBuffer.append(")");
		return sbBuffer.toString();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		// The lists are rebuilt so that adding or removing columns in the clone leaves the
		// original alone.
		InsertAttr insertAttr = (InsertAttr) super.clone();
		java.util.List newColumnNameList = new java.util.ArrayList();
		java.util.List newColumnValueList = new java.util.ArrayList();

		for (int i = 0; i < this.getColumnNameValueCount(); i++) {
			newColumnNameList.add(this.getColumnName(i));
			Object columnValue = this.getColumnValue(i);
			if (columnValue instanceof ColumnRow) {
				newColumnValueList.add(((ColumnRow) columnValue).clone());
			} else if(columnValue instanceof Parameter){
				newColumnValueList.add(((Parameter)columnValue).clone());
			} else {
				// Values of other types are shared between the original and the clone.
				newColumnValueList.add(columnValue);
			}
		}

		insertAttr.columnNameList = newColumnNameList;
		insertAttr.columnValueList = newColumnValueList;
		return insertAttr;
	}
}
