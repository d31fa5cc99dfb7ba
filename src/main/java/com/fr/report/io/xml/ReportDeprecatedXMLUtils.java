/*
 * Reads named data sources from an older template XML layout and returns each as a NameObject that
 * pairs a name with table data. The public method chooses a reader from the suffix of the
 * element's class attribute. The JDBC reader builds a DBTableData that holds a JDBCDatabase, a
 * query and parameters, and the class reader builds a ClassTableData that holds a class name. Each
 * reader walks the element's direct children and takes the name from the Attributes child. Tags a
 * reader does not know are skipped.
 */
package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.core.NameObject;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 本类中包含弃用的旧版本读取模板XML代码。
 *
 */
public class ReportDeprecatedXMLUtils {
    
    /**
	 * 读取NamedDatabase对象
	 */
    public static NameObject readNamedDatasource_2006_02(Element element){
    	String className;
		// Matching on the suffix accepts any package prefix, so both "a.NamedJDBCDatasource" and
		// "b.JDBCNamedDatasource" go to the JDBC reader.
		if ((className = BaseUtils.getAttrValue(element, "class")) != null) {
			if(className.endsWith(".NamedJDBCDatasource") || className.endsWith(".JDBCNamedDatasource")){
				return readNamedJDBCDatasource_2006_02(element);
			} else if(className.endsWith(".ClassNamedDatasource")){
				return readNamedClassDatasource_2006_02(element);
			} 
		}
		
		// null is returned when the class attribute is missing or when its suffix matches neither
		// case.
		return null;
    }
    
    private static NameObject readNamedJDBCDatasource_2006_02(Element element) {
    	// The name stays null if no Attributes child has a name attribute, and the NameObject is
    	// then built with a null name.
    	String name = null;
    	
		DBTableData dbtabledata = new DBTableData();
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i ++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {

				Element elem = (Element)node;
				String tagName = elem.getTagName();
				if(tagName.equals("Attributes")) {
					String nameString;
					if((nameString = BaseUtils.getAttrValue(elem, "name")) != null) {
						name = nameString;
					}
					String type;
					if((type = BaseUtils.getAttrValue(elem, "type")) != null) {
						// A type attribute that is not numeric makes parseInt throw
						// NumberFormatException, and the exception leaves this reader.
						dbtabledata.setType(Integer.parseInt(type));
					}
				} else if(tagName.equals("NamedJDBCDatabase") || tagName.equals("JDBCNamedDatabase")) {
					
					Database db = dbtabledata.getDatabase();
					
					// A database is created only when the table data has none, so several database
					// children add their attributes to the same object; the cast below expects
					// that object to be a JDBCDatabase.
					if (db == null) {
						db = new JDBCDatabase();
						dbtabledata.setDatabase(db);
					}
					
					JDBCDatabase jdbcdb = (JDBCDatabase)db;

					String driver;
					if((driver = BaseUtils.getAttrValue(elem, "driver")) != null)
						jdbcdb.setDriver(driver);
					String url;
					if((url = BaseUtils.getAttrValue(elem, "url")) != null)
						jdbcdb.setURL(url);
					String user;
					if((user = BaseUtils.getAttrValue(elem, "user")) != null)
						jdbcdb.setUser(user);
					String password;
					if((password = BaseUtils.getAttrValue(elem, "password")) != null)
						jdbcdb.setPassword(ReportXMLUtils.unPasswordString(password));
					String originalCharsetName;
					if((originalCharsetName = BaseUtils.getAttrValue(elem, "originalCharsetNamee")) != null)
						jdbcdb.setOriginalCharsetName(originalCharsetName);
					String newCharsetName;
					if((newCharsetName = BaseUtils.getAttrValue(elem, "newCharsetName")) != null)
						jdbcdb.setNewCharsetName(newCharsetName);
				} else if(tagName.equals("Query")){
					String query;
					if((query = BaseUtils.getElementValue(elem)) != null) {
						dbtabledata.setQuery(query);
					}
				} else if(tagName.equals("Parameters")){
					// Each Parameter child starts as a DefaultParameter with an empty name and
					// then fills itself from its own element.
					List paraList = new ArrayList();
					NodeList paras = elem.getChildNodes();
					for(int k = 0;k < paras.getLength();k ++){
						Node para = paras.item(k);
						if(para instanceof Element){
							Element elemPara = (Element)para;
							if(elemPara.getNodeName().equals("Parameter")){
								Parameter p = new DefaultParameter("");
								p.readXML(elemPara);
								paraList.add(p);
							}
						}
					}
					// When there are no Parameter children, setParameters is not called, so the
					// table data keeps the parameters it already had.
					if(paraList.size() > 0){
						Parameter[] paraArray = new Parameter[paraList.size()];
						paraList.toArray(paraArray);
						dbtabledata.setParameters(paraArray);
					}
				} 
			}
		}

		return new NameObject(name, dbtabledata);
	}
	
	private static NameObject readNamedClassDatasource_2006_02(Element element){
		String name = null;
		
		ClassTableData ctd = new ClassTableData();
		NodeList nodeList = element.getChildNodes();
		for(int i = 0;i < nodeList.getLength();i ++){
			Node node = nodeList.item(i);
			if(node instanceof Element){
				Element elem = (Element)node;
				if(elem.getTagName().equals("Attributes")){
					String nameString;
					if((nameString = BaseUtils.getAttrValue(elem, "name")) != null) {
						name = nameString;
					}
					
					String className;
					// Only the Attributes child is read here; its name and className attributes
					// are the only data this reader takes.
					if((className = BaseUtils.getAttrValue(elem, "className")) != null){
						ctd.setClassName(className);
					}
				} 
			}
		}
		
		return new NameObject(name, ctd);
	}
}
