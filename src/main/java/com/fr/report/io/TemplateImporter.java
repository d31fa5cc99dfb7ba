/*
 * Parses an XML template from the input stream and builds a Report or WorkBook from it.
 * generateReport routes a WorkBook root to innerGenerateWorkBook and any other root to
 * innerGenerateReport, which picks the report class from the root element. Both inner methods
 * first copy the StyleList or CellStyleList entries into the SynchronizedStyleList bound to the
 * calling thread, then call readXML on the target, then unbind the list. After a successful read
 * they close the input stream, so an importer yields one object.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CompositeReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportHelper;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateImporter extends AbstractImporter {
	public TemplateImporter(File file) throws FileNotFoundException {
		this(new FileInputStream(file));
	}
	
	public TemplateImporter(InputStream in) {
		super(in);
	}
	
	public Report generateReport() throws Exception {
		return generateReport(null, null);
	}

	public Report generateReport(Map parameterNameValues) throws Exception {
		return generateReport(null, parameterNameValues);
	}
	
	/**
	 * Outcomes: a null parse result returns originReport untouched, which may be null; a root with
	 * no element or no name gives a fresh WorkSheet; a WorkBook root gives a new WorkBook,
	 * ignoring both originReport and the parameters; anything else goes through
	 * innerGenerateReport.
	 */
	public Report generateReport(Report originReport, Map parameterNameValues) throws Exception {
        Document document = BaseCoreUtils.parseXML(getInputStream(), "UTF8");
        if(document == null) {
        	return originReport;
        }
        
        Element element = document.getDocumentElement();
        if(element == null) {
        	return new WorkSheet();
        }
        
        String nodeName = element.getNodeName();
        if(nodeName == null) {
        	return new WorkSheet();
        }
        
        if(nodeName.equals("WorkBook")) {
        	return innerGenerateWorkBook(element);
        }
        	
        return innerGenerateReport(originReport, parameterNameValues, element);
	}

    /**
     * A non-null originReport is filled in place rather than replaced. Otherwise the root name
     * decides the class: Report reads the class attribute written by TemplateExporter, the two
     * CellReport names map to CompositeReport, and any other name is tried as a class name.
     */
    private Report innerGenerateReport(Report originReport, Map parameterNameValues, Element element) throws Exception {
        if(element != null) {
            String nodeName = element.getNodeName();
            if(nodeName == null) {
            	originReport = new WorkSheet();
            }

            if(originReport == null) {
	            if(nodeName.equals("Report")) {
	            	String className = BaseUtils.getAttrValue(element, "class");
	            	if (className != null) {
	                    originReport = ReportXMLUtils.readReportFromClassName(className);
	                }
	            } else if (nodeName.equals("CellReport") || nodeName.equals("com.fr.report.CellReport")) {
	                originReport = new CompositeReport();
	            } else {
	                try {
	                    // For example, a root named com.fr.report.WorkSheet is loaded by name and
	                    // built with its no-argument constructor. A class that is not a Report, or
	                    // any failure to load or construct it, falls back to an empty WorkSheet.
	                    Class reportClass = FRCoreContext.classForName(nodeName);
	                    if (Report.class.isAssignableFrom(reportClass)) {
	                        originReport = (Report) reportClass.newInstance();
	                    } else {
	                        originReport = new WorkSheet();
	                    }
	                } catch (Exception ex) {
	                    ExpManager.printStackTrace(ex);
	                    originReport = new WorkSheet();
	                }
	            }
            }
            
            // The list is filled before readXML runs, so the styles are already bound to this
            // thread while the report reads its own content.
            SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());

            NodeList children = element.getChildNodes();
            for(int i=0, size=children.getLength();i<size;i++) {
            	Node child = children.item(i);
            	if(child instanceof Element) {
            		Element childEle = (Element)child;
            		String childNodeName = childEle.getNodeName();
            		// Either tag name is accepted, both for the list and for each entry.
            		if("StyleList".equals(childNodeName) || "CellStyleList".equals(childNodeName)) {
                		NodeList list = childEle.getChildNodes();
                		for (int j = 0, size1 = list.getLength(); j < size1; j++) {
                			Node child1 = list.item(j);
                			if(child1 instanceof Element) {
                				Element ele = (Element)child1;
                				String tagName = ele.getNodeName();
                				if("Style".equals(tagName) || "CellStyle".equals(tagName)) {
                					// Styles are appended in document order, which matches the
                					// index order in which TemplateExporter writes them.
                					styleList.addStyle(ReportXMLUtils.readFullStyle(ele));
                				} else if (tagName.equals("Version")) {
                                	String versionStr = BaseUtils.getElementValue(ele);
                                	if(versionStr != null) {
                                		// A Version text of 2.0 sets 2.0 on the list; non-numeric
                                		// text throws NumberFormatException out of this method
                                		// before readXML is reached.
                                		double version = Double.parseDouble(versionStr);
                                		styleList.setVersion(version);
                                	}
                                }
                			}
                		}
                	}
            	}
            }
            
            try {
                originReport.readXML(element);
            } finally {
                // Runs even if readXML throws, so the list never stays bound to this thread.
                SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
            }
        }

        // Reached only after readXML returns normally.
        getInputStream().close();

        // Parameters are applied after reading, so they act on the content just loaded.
        ReportHelper.applyParameterNameValuesToReport(originReport, parameterNameValues);
        return originReport;
    }

	/**
	 * Unlike generateReport, this method reads any root name as a workbook; a null parse result
	 * gives an empty WorkBook.
	 */
	public WorkBook generateWorkBook() throws Exception {
        WorkBook book = new WorkBook();
        Document document = BaseCoreUtils.parseXML(getInputStream(), "UTF8");
        if(document != null) {
        	Element element = document.getDocumentElement();
        	return innerGenerateWorkBook(element);
        }
        return book;
	}
	
    /**
     * Always builds a fresh WorkBook; a missing or unnamed root returns it empty, without touching
     * the style list or closing the stream.
     */
    private WorkBook innerGenerateWorkBook(Element element) throws Exception {
        WorkBook book = new WorkBook();
        if(element == null) {
            return book;
        }
	
        String nodeName = element.getNodeName();
        if(nodeName == null) {
            return book;
        }
        
        SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
        
        NodeList children = element.getChildNodes();
        for(int i=0, size=children.getLength();i<size;i++) {
        	Node child = children.item(i);
        	if(child instanceof Element) {
        		Element childEle = (Element)child;
        		String childNodeName = childEle.getNodeName();
        		if("StyleList".equals(childNodeName) || "CellStyleList".equals(childNodeName)) {
            		NodeList list = childEle.getChildNodes();
            		for (int j = 0, size1 = list.getLength(); j < size1; j++) {
            			Node child1 = list.item(j);
            			if(child1 instanceof Element) {
            				Element ele = (Element)child1;
            				String tagName = ele.getNodeName();
            				if("Style".equals(tagName) || "CellStyle".equals(tagName)) {
            					styleList.addStyle(ReportXMLUtils.readFullStyle(ele));
            				} else if (tagName.equals("Version")) {
                            	String versionStr = BaseUtils.getElementValue(ele);
                            	if(versionStr != null) {
                            		double version = Double.parseDouble(versionStr);
                            		styleList.setVersion(version);
                            	}
                            }
            			}
            		}
            	}
        	}
        }
        try {
            book.readXML(element);
        } finally {
            SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
        }

        getInputStream().close();
        return book;
    }
}
