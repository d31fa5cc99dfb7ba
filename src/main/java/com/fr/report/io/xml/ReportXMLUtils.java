/*
 * Converts report model objects to and from XML: the write methods print tags straight onto a
 * PrintWriter, and the read methods walk DOM Elements to rebuild the objects. The type to build
 * comes from a "class" or "type" attribute or from the tag name. Known legacy names map to current
 * classes, and other names are loaded through FRCoreContext.classForName, often with a default
 * object if that fails. Styles can be written as indexes into a SynchronizedStyleList bound to the
 * current thread, so reading and writing rely on that list holding the same styles in the same
 * order. Password hex encoding and "$$" rewriting are also here.
 */
package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.ObjectXML;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.LiteCondition;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.util.Condition;
import com.fr.report.CellElement;
import com.fr.report.CellStyle;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.LinearReport;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.compositeElement.CrossCompositeElement;
import com.fr.report.compositeElement.core.CrossBindCompositeElement;
import com.fr.report.core.ChartReflectHelper;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.EmailHyperlink;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.painter.AccountPainter;
import com.fr.report.painter.AccountTitlePainter;
import com.fr.report.painter.BarcodePainter;
import com.fr.report.painter.BiasTextPainter;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.painter.ImagePainter;
import com.fr.report.painter.SubReportPainter;
import com.fr.report.painter.TextBoxPainter;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.painter.form.FormObject;
import com.fr.report.painter.form.TextFormObject;
import com.fr.report.painter.shape.IssoscelesTriangleShapePainter;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.RectangleShapePainter;
import com.fr.report.painter.shape.RoundedRectangleShapePainter;
import com.fr.report.painter.shape.ShapePainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 对Report的读写工具类
 */
public class ReportXMLUtils {
	/**密码转换用的转换密码*/
	private static final int[] PasswordMaskArray = {0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * 从字符串创建类的实例
	 * @param className, 类名称
	 * @return 类的实例
	 */
	public static Report readReportFromClassName(String className){
		// Legacy names map as follows: the exact name "com.fr.report.CellReport" becomes
		// CompositeReport, names ending ComplexBindSheet or ComplexSheet become LinearReport, and
		// names ending ExpandBindSheet or ExpandSheet become WorkSheet. Any other name is loaded
		// by reflection. className must be non-null, because equals is called on it first.
		Report ob = null;
		if(className.equals("com.fr.report.CellReport")){
			ob = new CompositeReport();
		}
		else if(className.endsWith(".ComplexBindSheet") || className.endsWith(".ComplexSheet")){
			ob= new LinearReport();
		}
		else if(className.endsWith(".ExpandBindSheet") ){
			ob= new WorkSheet();
		}
		else if(className.endsWith(".ExpandSheet")){
			ob= new WorkSheet();
		}
		else{
			try {
				// If loading, instantiating or casting fails, the stack trace is logged and a
				// CompositeReport is used, so the caller still gets a Report.
				ob = (Report)FRCoreContext.classForName(className).newInstance();
			} catch (Exception e) {
				ExpManager.printStackTrace(e);
				ob = new CompositeReport();
			}
		}
		if(ob == null){
			ob = new WorkSheet();
		}
		return ob;
	}
	/**
	 * 往XML中写<code>java.text.Format</code>对象
	 * @param rt, XML文档写类
	 * @param fmt, 格式对象
	 */
	public static void writeFormat(PrintWriter rt, Format fmt){
		// A TextFormat is written with no class attribute. readFormat treats a missing class as
		// TextFormat, so this short form round-trips.
		if (fmt instanceof TextFormat){
			rt.println("<Format />");
			return;
		}

		rt.print("<Format class=\"" + fmt.getClass().getName() + "\">");

		// Only DecimalFormat and SimpleDateFormat store a pattern. Any other Format keeps just its
		// class name and comes back from its no-argument constructor.
		if (fmt instanceof DecimalFormat){
			rt.println("<![CDATA["+ ((DecimalFormat)fmt).toPattern() + "]]>");
		}
		else if (fmt instanceof SimpleDateFormat){
			rt.println("<![CDATA["+ ((SimpleDateFormat)fmt).toPattern() + "]]>");
		}

		rt.println("</Format>");
	}
	//SimpleDateFormat的局部变量，为了不频繁地构造。
	final static SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 读取<code>java.text.Format</code>对象
	 * @param xmlFormat,格式对象对应的XML
	 * @return 格式对象
	 */
	public static Format readFormat(Element xmlFormat ){
		// The class attribute chooses the Format. A name ending ".TextFormat" or a missing
		// attribute gives a TextFormat, and other names are loaded by reflection. If loading
		// fails, fmt stays null, the pattern step is skipped and null is returned.
		Format fmt = null;

		String fmtClassName ;
		if ( (fmtClassName = BaseUtils.getAttrValue(xmlFormat, "class")) != null ){
			if (fmtClassName.endsWith(".TextFormat")){
				fmt = new TextFormat();
			}
			else{
				try{
					fmt = (Format)FRCoreContext.classForName(fmtClassName).newInstance();
				}
				catch(Exception exec){
					ExpManager.printStackTrace(exec);
				}
			}
		}
		else {
			fmt = new TextFormat();
		}

		if (fmt != null){
			//字符串形式的format
			String formatStr = null;

			String temp ;
			// The element text is used unmodified as the pattern. It is applied only to the two
			// pattern-based Format types, which mirrors writeFormat.
			if( (temp = BaseUtils.getElementValue(xmlFormat)) != null ){
				formatStr = temp;
			}

			if (fmt instanceof DecimalFormat){
				((DecimalFormat)fmt).applyPattern(formatStr);
			}
			else if (fmt instanceof SimpleDateFormat){
				((SimpleDateFormat)fmt).applyPattern(formatStr);
			}
		}

		return fmt;
	}

	/**
	 * 往XML中写超链接的格式
	 * @param rt, 写XML对象
	 * @param link, 超链格式
	 */
	public static void writeHyperlink(PrintWriter rt, Hyperlink link){
		// A null link writes no element at all, so a later read finds no Hyperlink tag.
		if(link == null){
			return ;
		}
		rt.print("<Hyperlink class=\"" + link.getClass().getName() + "\">");
		// The target frame is skipped when it is null, empty, or the literal word null in any
		// letter case, so none of these survive a round trip.
		if(link.getTargetFrame()  != null 
				&& link.getTargetFrame().length() > 0 
				&& !(link.getTargetFrame().equalsIgnoreCase("null"))){
			rt.println("<TargetFrame><![CDATA[" + link.getTargetFrame() + "]]></TargetFrame>");
		}
		// Each subclass adds its own children. WebHyperlink gets URL and Parameters,
		// EmailHyperlink gets Email, and ReportletHyperlink gets ReportletName and Parameters. A
		// Parameters element appears only for a non-null array, and readParameters gives null back
		// for an empty list.
		if(link instanceof WebHyperlink){
			rt.println("<URL><![CDATA["+ ((WebHyperlink)link).getURL() + "]]></URL>");
			//webhyperlink中的参数
			Parameter[] pas = ((WebHyperlink)link).getParameters();
			if(pas != null){
				rt.println("<Parameters>");
				for(int i=0; i<pas.length; i++){
					pas[i].writeXML(rt);
				}
				rt.println("</Parameters>");
			}
		}
		else if(link instanceof EmailHyperlink){
			rt.println("<Email><![CDATA["+ ((EmailHyperlink)link).getEmail() + "]]></Email>");
		}
		else if(link instanceof ReportletHyperlink){
			ReportletHyperlink rphy = (ReportletHyperlink)link;
			rt.println("<ReportletName><![CDATA["+ rphy.getReportletPath() + "]]></ReportletName>");
			//rphy中的参数
			Parameter[] pas = rphy.getParameters();
			if(pas != null){
				rt.println("<Parameters>");
				for(int i=0; i<pas.length; i++){
					pas[i].writeXML(rt);
				}
				rt.println("</Parameters>");
			}
		}
		rt.println("</Hyperlink>");
	}

	/**
	 * XML读取超链
	 * @param xmlLink, 超链接格式对应的XML
	 * @return 超链接格式对象
	 */
	public static Hyperlink readHyperlink(Element xmlLink){
		// The class attribute is instantiated by reflection. A missing attribute or a failed load
		// returns null, before any child is read.
		Hyperlink link = null;
		String linkClsName;
		if((linkClsName = BaseUtils.getAttrValue(xmlLink, "class")) != null){
			try{
				link = (Hyperlink)FRCoreContext.classForName(linkClsName).newInstance();
			}
			catch (Exception exec){
				ExpManager.printStackTrace(exec);
			}
		}
		if(link == null) return link;
		if(link instanceof WebHyperlink){
			WebHyperlink whlink = (WebHyperlink)link;
			NodeList nl = xmlLink.getChildNodes();
			// Children are matched by tag name, and unknown tags are ignored. If a tag repeats,
			// its later occurrence overwrites the earlier value through the setter.
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					String cName = cElement.getNodeName();

					if(cName.equals("URL")){
						String url = null;
						if((url = BaseUtils.getElementValue(cElement)) != null){
							whlink.setURL(url);
						}
					}
					else if (cName.equals("Parameters")){
						whlink.setParameters(readParameters(cElement));
					}
					else if (cName.equals("TargetFrame")){
						String target;
						if((target = BaseUtils.getElementValue(cElement)) != null){
							whlink.setTargetFrame(target);
						}
					}
				}
			}
		}
		else if(link instanceof EmailHyperlink){
			EmailHyperlink eeelink = (EmailHyperlink)link;
			NodeList nl = xmlLink.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					String cName = cElement.getNodeName();

					if(cName.equals("Email")){
						String email = null;
						if((email = BaseUtils.getElementValue(cElement)) != null){
							eeelink.setEmail(email);
						}
					}
					else if (cName.equals("TargetFrame")){
						String target;
						if((target = BaseUtils.getElementValue(cElement)) != null){
							eeelink.setTargetFrame(target);
						}
					}
				}
			}
		}
		else if(link instanceof ReportletHyperlink){
			ReportletHyperlink rplink = (ReportletHyperlink)link;
			NodeList nl = xmlLink.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					String cName = cElement.getNodeName();

					if(cName.equals("ReportletName")){
						String url = null;
						if((url = BaseUtils.getElementValue(cElement)) != null){
							rplink.setReportletPath(url);
						}
					}
					else if (cName.equals("Parameters")){
						rplink.setParameters(readParameters(cElement));
					}
					else if (cName.equals("TargetFrame")){
						String target;
						if((target = BaseUtils.getElementValue(cElement)) != null){
							rplink.setTargetFrame(target);
						}
					}
				}
			}
		}

		return link;
	}

	/**
	 * 往XML中写高亮选项列表
	 * @param rt, 写文档对象
	 * @param list,高亮选项列表
	 */
	public static void writeHighlighList(PrintWriter rt, HighlightGroup list){
		// Each Highlight is written with its class name, then one JoinCondition per entry carrying
		// the join code. The nested condition is left out when it is null. A DefaultHighlight also
		// gets a DefaultAttr element with its three flags, and child elements only for the flags
		// that are true.
		rt.println("<HighlightList>");

		int lss = list.size();
		for (int i = 0; i < lss; i++){
			Highlight ele = list.getHighlight(i);

			rt.print("<Highlight class=\"" + ele.getClass().getName() + "\">");

			int joincons = ele.size();
			for(int l=0; l<joincons; l++){
				rt.println("<JoinCondition join=\"" + ele.getJoin(l) + "\">");
				if(ele.getCondition(l) != null){
					ele.getCondition(l).writeXML(rt);
				}
				rt.println("</JoinCondition>");
			}

			if(ele instanceof DefaultHighlight){
				DefaultHighlight defaultLight = ((DefaultHighlight)ele);
				rt.println("<DefaultAttr foregroundChanged=\"" + defaultLight.isForegroundChanged() + "\""
								+ " backgroundChanged=\"" + defaultLight.isBackgroundChanged() + "\""
								+ " valueChanged=\"" + defaultLight.isValueChanged() + "\">");
				//是否修改前景
				if(defaultLight.isForegroundChanged()){
					if(defaultLight.getForeground() != null){
						// getRGB packs alpha and RGB into one signed int, so opaque red is written
						// as -65536. readDefaultHighlight rebuilds it with new Color(value, true),
						// which keeps the alpha.
						rt.print("<Foreground color=\"" + defaultLight.getForeground().getRGB() + "\" />" );
					}
				}
				//是否修改背景
				if(defaultLight.isBackgroundChanged()){
					BaseXMLUtils.writeBackground(rt, defaultLight.getBackground());
				}
				//是否修改单元格的值
				if(defaultLight.isValueChanged()){
					writeObject(rt, defaultLight.getValue());
				}
				rt.println("</DefaultAttr>");
			}

			rt.println("</Highlight>");
		}

		rt.println("</HighlightList>");
	}

	/**
	 * 读取高亮选项列表的XML
	 * @param xmlHList, 高亮选项列表对应的XML
	 * @return 高亮选项列表
	 */
	public static HighlightGroup readHighlightList(Element xmlHList){
		// Only child elements named Highlight are read. readHighlight can return null, and that
		// null is passed to addHighlight unchanged.
		HighlightGroup list = new HighlightGroup();

		NodeList nl = xmlHList.getChildNodes();
		for (int i = 0 ; i < nl.getLength() ; i++){
			Node cNode = nl.item(i);
			if (cNode instanceof Element){
				Element cElement = (Element)cNode;
				String cName = cElement.getNodeName();

				if(cName.equals("Highlight")){
					list.addHighlight(readHighlight(cElement));
				}
			}
		}

		return list;
	}
	/**
	 * 读取高亮属性
	 * @param xmlHighlight 高亮属性对应的XML
	 * @return 高亮属性对象
	 */
	private static Highlight readHighlight(Element xmlHighlight){
		// DefaultHighlight and the older CellHighlight both build a DefaultHighlight, and other
		// class names are loaded by reflection. A missing class or a failed load returns null
		// before any children are read.
		Highlight ele = null;
		String ss;
		if( (ss = BaseUtils.getAttrValue(xmlHighlight, "class")) != null){
			if(ss.endsWith(".DefaultHighlight") || ss.endsWith(".CellHighlight")){
				ele = new DefaultHighlight();
			}
			else{
				try{
					ele = (Highlight)FRCoreContext.classForName(ss).newInstance();
				}
				catch (Exception exec){
					ExpManager.printStackTrace(exec);
				}
			}
		}
		if(ele == null) return ele;

		NodeList nl = xmlHighlight.getChildNodes();
		for (int i = 0 ; i < nl.getLength() ; i++){
			Node cNode = nl.item(i);
			if (cNode instanceof Element){
				Element cElement = (Element)cNode;
				String cName = cElement.getNodeName();

				//读取联接条件
				if(cName.equals("JoinCondition")){
					int join = 0;
					String jois ;
					// The join code defaults to 0 when the attribute is absent. A non-numeric
					// value makes parseInt throw NumberFormatException.
					if( (jois = BaseUtils.getAttrValue(cElement, "join")) != null){
						join = Integer.parseInt(jois);
					}
					//join的条件节点
					NodeList cons = cElement.getChildNodes();
					// Every Condition child of one JoinCondition is added with that element's join
					// code. Two Condition children therefore become two entries with the same
					// join.
					for(int j=0; j<cons.getLength() ; j++){
						Node cons_j = cons.item(j);
						if(cons_j instanceof Element){
							Element cons_j_e = (Element)cons_j;
							if(cons_j_e.getNodeName().equals("Condition")){
								Condition con = new Condition(0, "");
								con.readXML(cons_j_e);
								ele.addJoinCondition(join, con);
							}
						}
					}
				}
				else if (cName.equals("DefaultAttr")){
					//读取Highlight内部属性中的默认项
					readDefaultHighlight(cElement, (DefaultHighlight)ele);
				}
				else if (cName.equals("Cell")){
					//读cell中的内容
					DefaultHighlight cell = (DefaultHighlight)ele;
					// This is the older Cell layout. Only valueChanged is read from attributes. A
					// nested Style or CellStyle gives its font foreground and its background to
					// the highlight, and a nested Object becomes the value. The cast requires the
					// highlight to be a DefaultHighlight.
					String isValue ;
					//是否处理单元格中的值
					if((isValue = BaseUtils.getAttrValue(cElement, "valueChanged")) != null){
						cell.setValueChanged(Boolean.valueOf(isValue));
					}
					//处理单元格的样式
					NodeList styleNL = cElement.getChildNodes();
					for(int m=0; m<styleNL.getLength() ; m++){
						Node style_m = styleNL.item(m);
						if(style_m instanceof Element){
							Element style_m_cElement = (Element)style_m;
							String cName2 = style_m_cElement.getNodeName();
							if(cName2.equals("Style") || cName2.equals("CellStyle")){
								Style style = readFullStyle(style_m_cElement);
								// The foreground is copied only when the style has a font. The
								// background is copied even when it is null.
								if(style.getFRFont() != null){
									cell.setForeground(style.getFRFont().getForeground());
								}
								cell.setBackground(style.getBackground());
							}
							else if(cName2.equals("Object")){
								cell.setValue(readObject(style_m_cElement));
							}
						}
					}
				}
			}
		}
		return ele;
	}
	/**
	 * 读取高亮选项中默认值属性的定义
	 */
	private static void readDefaultHighlight(Element xmlElement, DefaultHighlight defaultHighlight){
		// Each flag is set only when its attribute is present. Boolean.valueOf gives true only for
		// "true" in any case, so any other text gives false.
		String isFore ;
		if( (isFore = BaseUtils.getAttrValue(xmlElement, "foregroundChanged")) != null){
			defaultHighlight.setForegroundChanged(Boolean.valueOf(isFore));
		}
		String isBackground ;
		if( (isBackground = BaseUtils.getAttrValue(xmlElement, "backgroundChanged")) != null){
			defaultHighlight.setBackgroundChanged(Boolean.valueOf(isBackground));
		}
		//单元格的值是否修改
		String isValue ;
		if( (isValue = BaseUtils.getAttrValue(xmlElement, "valueChanged")) != null){
			defaultHighlight.setValueChanged(Boolean.valueOf(isValue));
		}

		NodeList nl = xmlElement.getChildNodes();

		for(int j = 0 ; j < nl.getLength() ; j++){
			Node node = nl.item(j);

			if(node instanceof Element){
				Element element = (Element)node;
				String cName = element.getNodeName();
				//前景设置
				if (cName.equals("Foreground")){
					String cl ;
					if((cl = BaseUtils.getAttrValue(element, "color")) != null){
						defaultHighlight.setForeground(new Color(Integer.parseInt(cl), true));
					}
				}
				//背景设置
				else if (cName.equals("Background")){
					defaultHighlight.setBackground(BaseXMLUtils.readBackground(element));
				}
				//单元格的值设置
				else if (cName.equals("Object")){
					// isPropertyValue is true here, so a String value starting with "=" comes back
					// as a Formula and not as plain text.
					Object ob = readObject(element, true);
					defaultHighlight.setValue(ob);
				}
			}
		}
	}
	/**
	 * 写<code>CellElement</code>对象
	 * 
	 * @param rt, 写XML对象
	 * @param ce, cellElement
	 */
	public static void writeCellElement(PrintWriter rt, CellElement ce){
		// A plain CellElement uses the short tag CellElement. Subclasses use their full class
		// name, which readCellElement loads by reflection. If writeXML throws,
		// ObjectXML.writeObject writes the object inside the same tag.
		if(ce == null) return;
		String tag = ce.getClass().getName();
		if(tag.endsWith(".CellElement")){
			tag = "CellElement";
		}
		rt.println("<"+ tag + ">");
		try {
			ce.writeXML(rt);
		} catch (Exception e) {
			ObjectXML.writeObject(rt, ce);
		}
		rt.println("</"+ tag + ">");
	}

	/**
	 * 写<code>CompositeElement</code>对象;
	 *
	 * @param rt, 写XML对象
	 * @param ce,compositeElement
	 */
	public static void writeCompositeElement(PrintWriter rt, CompositeElement ce){
		// The four known composite types get short tags, and any other type uses its full class
		// name as the tag. If writeXML fails, ObjectXML serialization is used instead, inside the
		// same tag.
		String tag = ce.getClass().getName();
		if(tag.endsWith(".GroupBindCompositeElement")){
			tag = "GroupBindCompositeElement";
		}
		else if(tag.endsWith(".GroupCompositeElement")){
			tag = "GroupCompositeElement";
		}
		else if(tag.endsWith(".CrossBindCompositeElement")){
			tag = "CrossBindCompositeElement";
		}
		else if(tag.endsWith(".CrossCompositeElement")){
			tag = "CrossCompositeElement";
		}
		rt.println("<"+ tag + ">");
		try {
			ce.writeXML(rt);
		} catch (Exception e) {
			ObjectXML.writeObject(rt, ce);
		}
		rt.println("</"+ tag + ">");
	}

	/**
	 * 读取<code>CompositeElement</code>中的<code>CellElment</code>对象;
	 *
	 * @param xmlCell, 待读XML文档对象
	 */
	public static void readCompositeCellElementList(Element xmlCell, CompositeElement ce){
		// Every child element is read as a cell whatever its tag, because readCellElement picks
		// the cell class from the tag name.
		NodeList nl = xmlCell.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++){
			Node node = nl.item(i);
			if(node instanceof Element){
				ce.addCellElement(readCellElement((Element)node));
			}
		}
	}

	/**
	 * 读取<code>CellReport</code>中的<code>CellElement</code>对象;
	 *
	 * @param xmlCell, 待读XML文档对象
	 */
	public static void readReportCellElementList(Element xmlCell, Report report){
		NodeList nl = xmlCell.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++){
			Node node = nl.item(i);
			if(node instanceof Element){
				report.addCellElement(readCellElement((Element)node), false);
			}
		}
	}

	/**
	 * 读取<code>CompositeReport</code>中的<code>CompositeElement</code>对象;
	 *
	 * @param xmlCompositeElement, 待读XML文档对象
	 */
	public static void readCompositeElementList(Element xmlCompositeElement, CompositeReport report){
		// The tag name chooses the class. The two short Cross tags and the legacy names ending in
		// CrossTableBindCompositeElement or CrossCompositeElement map directly, and any other tag
		// is loaded by reflection.
		NodeList nl = xmlCompositeElement.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++){
			Node node = nl.item(i);
			if(node instanceof Element){
				Element ele = (Element)node;
				String nn = ele.getNodeName();
				CompositeElement ce = null;
				if(nn.equals("CrossBindCompositeElement")){
					ce = new CrossBindCompositeElement();
				}
				else if(nn.equals("CrossCompositeElement")){
					ce = new CrossCompositeElement();
				}
				else if(nn.endsWith(".CrossTableBindCompositeElement")){
					ce = new CrossBindCompositeElement();
				}
				else if(nn.endsWith(".CrossCompositeElement")){
					ce = new CrossCompositeElement();
				}
				else{
					try{
						ce = (CompositeElement)FRCoreContext.classForName(nn).newInstance();
					}
					catch(Exception exec){
						ExpManager.printStackTrace(exec);
					}
				}
				try {
					// If readXML throws, ObjectXML.readObject is tried on the same element. Its
					// result replaces ce only when it is a CompositeElement, otherwise the partly
					// read ce is kept.
					ce.readXML(ele);
				} catch (Exception e) {
					ExpManager.printStackTrace(e);
					//到这里来证明ce.readXML(XMLElement)方式有问题了
					try{
						Object xml = ObjectXML.readObject(ele);

						if(xml != null && xml instanceof CompositeElement){
							ce = (CompositeElement)xml;
						}
					}
					catch(Exception exec){
						ExpManager.printStackTrace(exec);
					}
				}

				report.addCompositeElement(ce);
			}
		}
	}

	/**
	 * 读取<code>CellElment</code>对象;
	 * 
	 * @param xmlCell， 对象对应的XML
	 * @return 对象
	 */
	public static CellElement readCellElement(Element xmlCell ){
		CellElement ce = null;

		String tag = xmlCell.getNodeName();

		// A null tag, CellElement, DefaultCellElement or the full DefaultCellElement class name
		// builds a plain CellElement. Other tags are treated as class names, and a plain cell is
		// used if loading them fails.
		if(tag == null || tag.equals("CellElement") 
						|| tag.equals("DefaultCellElement") 
						|| tag.equals("com.fr.report.cellElement.DefaultCellElement")){
			ce = new CellElement();
		}

		if(ce == null){
			try {
				ce = (CellElement)FRCoreContext.classForName(xmlCell.getNodeName()).newInstance();
			} catch (Exception e) {
				ce = new CellElement();
			}
		}
		try{
			ce.readXML(xmlCell);
		}
		catch(Exception exec){
			// If readXML fails, ObjectXML.readObject is the fallback, and its result is kept only
			// if it is a CellElement. If the fallback itself throws, a fresh empty CellElement is
			// returned.
			ExpManager.printStackTrace(exec);
			//到这里来证明ce.readXML(XMLElement)方式有问题了
			try{
				Object xml = ObjectXML.readObject(xmlCell);

				if(xml != null && xml instanceof CellElement){
					ce = (CellElement)xml;
				}
			}
			catch(Exception ecxec){
				ce = new CellElement();
			}
		}

		return ce;
	}

	/**
	 * 写Java对象
	 *
	 * @param rt, XML对高
	 * @param o, Java对象
	 */
	public static void writeObject(PrintWriter rt, Object o){
		// A null object writes nothing. The instanceof checks run in order and the first match
		// wins. Anything that no branch above recognises is written with toString under type
		// String.
		if(o == null) return;

		if (o instanceof Boolean){
			rt.println("<Object type=\"Boolean\">");
			rt.print("<![CDATA[");
			// Boxed values are written with toString and read back with valueOf, so a Double of
			// 1.5 round-trips as "1.5". A Long or BigDecimal has no branch of its own, so it falls
			// to the String case and comes back as a String.
			rt.print(o);
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof Integer){
			rt.println("<Object type=\"Integer\">");
			rt.print("<![CDATA[");
			rt.print(o);
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof Double){
			rt.println("<Object type=\"Double\">");
			rt.print("<![CDATA[");
			rt.print(o);
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof Float){
			rt.println("<Object type=\"Float\">");
			rt.print("<![CDATA[");
			rt.print(o);
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof java.util.Date){
			rt.println("<Object type=\"Date\">");
			rt.print("<![CDATA[");
			// The shared formatter is locked because SimpleDateFormat keeps mutable state between
			// calls.
			synchronized(dateFmt){
				// Subclasses such as java.sql.Timestamp also land here. Their milliseconds are
				// dropped by the pattern, and they are read back as a plain java.util.Date.
				rt.print(dateFmt.format((Date)o));
			}
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof Formula){
			Formula dp = (Formula)o;
			rt.println("<Object type=\"Formula\" " + "reserveWhenExportToExcel=\"" 
							+ dp.isReserveWhenExportToExcel() + "\">");
			rt.print("<![CDATA[");
			rt.print(dp.getContent());
			rt.println("]]>");

			//求值结果值
			Object ob = dp.getResult();
			// The result is written only when it exists and does not print as "null". readObject
			// restores it as a trimmed String, whatever its original type was.
			if(ob != null && !ob.toString().equals("null")){
				rt.println("<Result>");
				rt.print("<![CDATA[");
				rt.print(ob);
				rt.println("]]>");
				rt.println("</Result>");
			}

			rt.println("</Object>");
		}
		else if(o instanceof BarcodePainter){
			rt.println("<Object type=\"BarcodePainter\" " + "barcodeType=\"" + ((BarcodePainter)o).getType() + "\"" 
									+ " barWidth=\"" + ((BarcodePainter)o).getBarWidth() + "\""
									+ " barHeight=\"" + ((BarcodePainter)o).getBarHeight() + "\""
									+ " drawingText=\"" + ((BarcodePainter)o).isDrawingText() + "\">");
			// The barcode data is written as a nested Object element, which readObject finds and
			// reads back recursively.
			writeObject(rt, ((BarcodePainter)o).getData());
			
			rt.println("</Object>");
		}
		else if(o instanceof BindColumnPainter ){
			rt.println("<Object type=\"BindColumn\">");
			((BindColumnPainter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof Image){
			Image img = ((Image)o);

			rt.println("<Object type=\"Image\">");
			ObjectXML.writeImage(rt, img);
			rt.println("</Object>");
		}
		else if (ChartReflectHelper.instanceofChart(o)){
			if(ChartReflectHelper.instanceofChartBindPainter(o)){
				rt.println("<Object type=\"BindChart\">");
			}
			else{
				rt.println("<Object type=\"Chart\">");
			}
			((Painter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof SubReportPainter ){
			SubReportPainter srp = (SubReportPainter)o;
			rt.println("<Object type=\"SubReport\">");
			// The subreport stores its path and an optional Parameters block, the same layout
			// readObject's SubReport branch expects.
			rt.println("<ReportletPath><![CDATA["+ srp.getReportletPath() + "]]></ReportletPath>");
			//srp中的参数
			Parameter[] pas = srp.getParameters();
			if(pas != null){
				rt.println("<Parameters>");
				for(int i=0; i<pas.length; i++){
					pas[i].writeXML(rt);
				}
				rt.println("</Parameters>");
			}
			rt.println("</Object>");
		}
		else if(o instanceof BiasTextPainter ){
			rt.println("<Object type=\"BiasTextPainter\">");
			rt.print("<![CDATA[");
			rt.print(((BiasTextPainter)o).getText());
			rt.println("]]>");
			rt.println("</Object>");
		}
		else if(o instanceof TextBoxPainter ){
			rt.println("<Object type=\"TextBoxPainter\">");
			((TextBoxPainter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof LinearDSColumn ){
			rt.println("<Object type=\"LinearDSColumn\">");
			((DSColumn)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof ExpandSerial ){
			rt.println("<Object type=\"ExpandSerial\">");
			((ExpandSerial)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof AccountPainter ){
			rt.println("<Object type=\"Account\">");
			((AccountPainter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof AccountTitlePainter ){
			rt.println("<Object type=\"AccountTitle\">");
			((AccountTitlePainter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof ShapePainter ){
			rt.println("<Object type=\"ShapePainter\" class=\""+ o.getClass().getName() + "\" >");
			((ShapePainter)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof FormObject){
			rt.println("<Object type=\"FormObject\" class=\""+ o.getClass().getName() + "\" >");
			((FormObject)o).writeXML(rt);
			rt.println("</Object>");
		}
		else if(o instanceof Report){
			rt.println("<Object type=\"Report\" class=\""+ o.getClass().getName() + "\" >");
			((Report)o).writeXML(rt);
			rt.println("</Object>");
		}
		else {
			rt.println("<Object type=\"String\">");
			rt.print("<![CDATA[");
			// "]]>" in the text would end the section: split it over two sections, read back as one.
			rt.print(Utils.replaceAllString(o.toString(), "]]>", "]]]]><![CDATA[>"));
			rt.println("]]>");
			rt.println("</Object>");
		}
	}

	/**
	 * 读取Java对象
	 * 
	 * @param xmlObject， 对象对应的XML
	 * @return Java对象
	 */
	public static Object readObject(Element xmlObject ){
		// With isPropertyValue false, String values are never turned into Formulas, even when they
		// start with "=".
		return readObject(xmlObject, false);
	}

	/**
	 * 读取Java对象
	 * 
	 * @param xmlObject， 对象对应的XML
	 * @return Java对象
	 */
	public static Object readObject(Element xmlObject, boolean isPropertyValue){
		Object obj = null;

		// An Object element without a type attribute is read as a String.
		String type = "String";

		String temp ;

		if((temp = BaseUtils.getAttrValue(xmlObject, "type")) != null) {
			type = temp;
		}

		String obValue = null;
		if( (temp = BaseUtils.getElementValue(xmlObject)) != null){
			// The text is trimmed with xmlTrim, which removes line breaks and indentation from the
			// CDATA. With no text, obValue stays null: Boolean.valueOf then gives false, while
			// Integer.valueOf and Double.valueOf throw.
			obValue = xmlTrim(temp);
		}

		if (type.equals("Boolean")){
			obj = Boolean.valueOf(obValue);
		}
		else if(type.equals("Integer")){
			obj = Integer.valueOf(obValue);
		}
		else if (type.equals("Double")){
			obj = Double.valueOf(obValue);
		}
		else if(type.equals("Float")){
			obj = Float.valueOf(obValue);
		}
		else if(type.equals("Date")){
			try{
				synchronized(dateFmt){
					// Parsing uses the same shared, locked formatter as writing. A parse failure
					// is logged and leaves obj null.
					obj = dateFmt.parse(obValue);
				}
			}
			catch(Throwable exc){
				ExpManager.printStackTrace(exc);
			}
		}
		else if(type.equals("Formula") ){
			Formula f = new Formula(obValue);
			String reserityValue;
			// If reserveWhenExportToExcel is missing, it is set to false explicitly.
			if((reserityValue = BaseUtils.getAttrValue(xmlObject, "reserveWhenExportToExcel")) != null){
				boolean isReserve = Boolean.valueOf(reserityValue).booleanValue();
				f.setReserveWhenExportToExcel(isReserve);
			}
			else{
				f.setReserveWhenExportToExcel(false);
			}

			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					// A Result child restores the cached evaluation result as trimmed text. If
					// there are several, the last one wins.
					if(cElement.getNodeName().equals("Result")){
						if( (temp = BaseUtils.getElementValue(cElement)) != null){
							f.setResult(xmlTrim(temp));
						}
					}
				}
			}
			obj = f;
		}
		else if(type.equals("BarcodePainter")){
			BarcodePainter bar = new BarcodePainter();
			if( (temp = BaseUtils.getAttrValue(xmlObject, "barcodeType")) != null){
				bar.setType(Integer.parseInt(temp));
			}
			if( (temp = BaseUtils.getAttrValue(xmlObject, "barWidth")) != null){
				bar.setBarWidth(Integer.parseInt(temp));
			}
			if( (temp = BaseUtils.getAttrValue(xmlObject, "barHeight")) != null){
				bar.setBarHeight(Integer.parseInt(temp));
			}
			if( (temp = BaseUtils.getAttrValue(xmlObject, "drawingText")) != null){
				bar.setDrawingText(Boolean.valueOf(temp).booleanValue());
			}
			
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					if(cElement.getNodeName().equals("Object")){
						bar.setData(readObject(cElement));
					}
				}
			}
			obj = bar;
		}
		else if(type.equals("BindColumn")){
			BindColumnPainter bp = new BindColumnPainter();
			bp.readXML(xmlObject);
			obj = bp;
		}
		else if(type.equals("BindCell")){
			// BindCell is an older type name. It builds the same BindColumnPainter but reads
			// through readXML2.
			BindColumnPainter bp = new BindColumnPainter();
			bp.readXML2(xmlObject);
			obj = bp;
		}
		else if(type.equals("Image")){
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					if(cElement.getNodeName().equals("Image")){
						// Only the first Image child is used, because the loop breaks. If no Image
						// child exists, obj stays null.
						obj = ObjectXML.readImage(cElement);
						break;
					}
				}
			}
		}
		else if(type.equals("ImageCell")){
			ImagePainter ip = new ImagePainter();
			String text;
			// An ImageCell builds an ImagePainter with an optional numeric layout. If several
			// Image children exist, the last one wins.
			if( (text = BaseUtils.getAttrValue(xmlObject, "layout")) != null){
				ip.setLayout(Integer.parseInt(text));
			}
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					if(cElement.getNodeName().equals("Image")){
						ip.setImage(ObjectXML.readImage(cElement));
					}
				}
			}
			obj = ip;
		}
		else if(type.equals("Chart") || type.equals("BindChart")){
			Painter cp = (Painter)ChartReflectHelper.newChartBindPainter();
			cp.readXML(xmlObject);
			obj = cp;
		}
		else if(type.equals("SubReport")){
			SubReportPainter srp = new SubReportPainter();
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					String cName = cElement.getNodeName();

					if(cName.equals("ReportletPath")){
						if((temp = BaseUtils.getElementValue(cElement)) != null){
							srp.setReportletPath(temp);
						}
					}
					else if(cName.equals("Parameters")){
						srp.setParameters(readParameters(cElement));
					}
				}
			}
			obj = srp;
		}
		else if(type.equals("BiasTextPainter")){
			BiasTextPainter btp = null;
			// Unlike obValue, the text is used untrimmed, so surrounding whitespace stays part of
			// the painter's text.
			if((temp = BaseUtils.getElementValue(xmlObject)) != null){
				btp = new BiasTextPainter(temp);
			}
			if(btp == null){
				btp = new BiasTextPainter("");
			}
			obj = btp;
		}
		else if(type.equals("TextBoxPainter")){
			TextBoxPainter tbp = new TextBoxPainter();
			tbp.readXML(xmlObject);
			obj = tbp;
		}
		else if(type.equals("LinearDSColumn")
						|| type.equals("ComplexDSColumn")){
			LinearDSColumn cdsc = new LinearDSColumn();
			cdsc.readXML(xmlObject);
			obj = cdsc;
		}
		else if(type.equals("ExpandSerial")){
			ExpandSerial es = new ExpandSerial();
			es.readXML(xmlObject);
			obj = es;
		}
		else if(type.equals("Account")){
			AccountPainter elp = new AccountPainter();
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					// The painter reads its data from a nested Account child element, not from the
					// Object element itself.
					if(cElement.getNodeName().equals("Account")){
						elp.readXML(cElement);
					}
				}
			}
			obj = elp;
		}
		else if(type.equals("AccountTitle")){
			AccountTitlePainter elp = new AccountTitlePainter();
			NodeList nl = xmlObject.getChildNodes();
			for (int i = 0 ; i < nl.getLength() ; i++){
				Node cNode = nl.item(i);
				if (cNode instanceof Element){
					Element cElement = (Element)cNode;
					if(cElement.getNodeName().equals("AccountTitle")){
						elp.readXML(cElement);
					}
				}
			}
			obj = elp;
		}
		else if(type.equals("ShapePainter")){
			ShapePainter shape = null;
			if((temp = BaseUtils.getAttrValue(xmlObject, "class")) != null){
				try{
					// The class attribute is loaded by reflection. A failed load is logged and
					// replaced by a RectangleShapePainter, which then reads the same element.
					shape = (ShapePainter)FRCoreContext.classForName(temp).newInstance();
				}
				catch(Exception exec){
					shape = new RectangleShapePainter();
					ExpManager.printStackTrace(exec);
				}
			}
			shape.readXML(xmlObject);
			obj = shape;
		}
		else if(type.equals("FormObject")){
			FormObject form = null;
			if((temp = BaseUtils.getAttrValue(xmlObject, "class")) != null){
				try{
					// If the FormObject class named in the attribute cannot be loaded, a
					// TextFormObject reads the element instead.
					form = (FormObject)FRCoreContext.classForName(temp).newInstance();
				}
				catch(Exception exec){
					form = new TextFormObject();
					ExpManager.printStackTrace(exec);
				}
			}
			form.readXML(xmlObject);
			obj = form;
		}
		else if(type.equals("ExpandCell")){
			// ExpandCell gives a new BindColumnPainter, and the element content is not read.
			obj = new BindColumnPainter();
		}
		else if(type.equals("Report")){
			Report report = null;
			if((temp = BaseUtils.getAttrValue(xmlObject, "class")) != null){
				try{
					// If the Report class fails to load, a WorkSheet is built and reads the
					// element.
					report = (Report)FRCoreContext.classForName(temp).newInstance();
				}
				catch(Exception exec){
					report = new WorkSheet();
					ExpManager.printStackTrace(exec);
				}
			}
			report.readXML(xmlObject);
			obj = report;
		}
		else if(type.equals("String")){
			// The text becomes a Formula only when it was read as a property value and starts with
			// "=". For example, "=A1" read through readDefaultHighlight becomes Formula("=A1"),
			// while the same text read through readObject(Element) stays a String.
			if(!isPropertyValue || obValue == null || !obValue.startsWith("=")){
				obj = obValue;
			}
			else if(obValue.startsWith("=")){
				Formula f1 = new Formula(obValue);
				obj = f1;
			}
		}
		return obj;
	}

	/**
	 * 返回去掉头尾的控制字符的字符串
	 * @param xmlstring 字符
	 * @return 字符串
	 */
	public static String xmlTrim(String xmlstring){
		// The leading loop drops only characters below the space character, while the trailing
		// loop also drops spaces. So "\n\tabc \n" becomes "abc", but " abc" keeps its leading
		// space. The same instance is returned when nothing is removed, and a null argument
		// throws.
		int len = xmlstring.length();
		int st = 0;
		int off = st;
		int end = len;
		char[] val = xmlstring.toCharArray();

		while ((st < end) && (val[off + st] < ' ')) {
			st++;
		}
		while ((st < end) && (val[off + end - 1] <= ' ')) {
			end--;
		}
		return ((st > 0) || (end < len)) ? xmlstring.substring(st, end) : xmlstring;
	}

	/**
	 * 往XML中写样式的索引
	 * @param rt xml对象
	 * @param style 样式对象
	 */
	public static void writeIndexStyle(PrintWriter rt, Style style){
		if(style == null) return ;
		// The index comes from the style list bound to the current thread. readStyle resolves it
		// against the list of the thread that reads, so the index is meaningful only if that list
		// holds the same styles in the same order.
		SynchronizedStyleList cellStyleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
		rt.println("<Style index=\""+ cellStyleList.indexOfStyle(style) + "\" />");
	}

	/**
	 * 读取样式
	 * @param xmlStyle, 样式对应的XML
	 * @return 样式对象
	 */
	public static Style readStyle(Element xmlStyle ){
		Style style = null;

		String temp ;
		if( (temp = BaseUtils.getAttrValue(xmlStyle, "index")) != null){
			SynchronizedStyleList cellStyleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
			// The index must be numeric, or parseInt throws. An element without an index attribute
			// is read as a complete inline style.
			style = cellStyleList.getStyle(Integer.parseInt(temp));
		}
		else{
			style = readFullStyle(xmlStyle);
		}

		return style;
	}

	/**
	 * 读取样式
	 * @param xmlStyle, 样式对应的XML
	 * @return 样式对象
	 */
	public static Style readFullStyle(Element xmlStyle ){
		Style style ;
		String name = xmlStyle.getNodeName();
		// The element name, not any attribute, decides between CellStyle and Style before the
		// element's own attributes are read.
		if(name.equals("CellStyle")){
			style = new CellStyle();
		}
		else{
			style = new Style();
		}

		style.readXML(xmlStyle);

		return style;
	}

	/**
	 * 往XML中写浮动元素
	 * @param rt Writer对象
	 * @param fe 要写的浮动元素
	 */
	public static void writeFloatElement(PrintWriter rt, FloatElement fe){
		if(fe == null) return;
		// The tag is the full class name. If writeXML throws, ObjectXML serialization is written
		// inside the same tag.
		rt.println("<"+ fe.getClass().getName() + ">");
		try{
			fe.writeXML(rt);
		}
		catch(Exception exec){
			ObjectXML.writeObject(rt, fe);
		}
		rt.println("</"+ fe.getClass().getName() + ">");
	}

	/**
	 * 读取浮动节点列表
	 * @param xmlFloatElement 浮动节点对应的XML列表
	 * @param report 浮动元素所在的模板
	 */
	public static void readReportFloatElementList(Element xmlFloatElement, Report report){
		// The tag name chooses the value object. Tags ending ChartBindFloatElement or
		// ChartFloatElement build chart painters, ShapeFloatElement picks a shape from its
		// class-attribute suffix, and TextBoxFloatElement builds a text box. ImageFloatElement
		// decodes its last Image child, and any other tag leaves the value null.
		NodeList nl = xmlFloatElement.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++){
			Node node = nl.item(i);
			if(node instanceof Element){
				Element ele = (Element)node;
				String nn = ele.getNodeName();
				Object floatObject = null;
				if(nn.endsWith("ChartBindFloatElement")){
					floatObject = (Painter)ChartReflectHelper.newChartBindPainter();
				}
				else if(nn.endsWith("ChartFloatElement")){
					floatObject = (Painter)ChartReflectHelper.newChart();
				}
				else if(nn.equals("ShapeFloatElement")){
					String tempName;
					if((tempName = BaseUtils.getAttrValue(ele, "class")) != null){
						if(tempName.endsWith(".IssoscelesTriangleShapeFloatElement")){
							floatObject = new IssoscelesTriangleShapePainter();
						}
						else if(tempName.endsWith(".LineShapeFloatElement")){
							floatObject = new LineShapePainter();
						}
						else if(tempName.endsWith(".OvalShapeFloatElement")){
							floatObject = new OvalShapePainter();
						}
						else if(tempName.endsWith(".RectangleShapeFloatElement")){
							floatObject = new RectangleShapePainter();
						}
						else if(tempName.endsWith(".RoundedRectangleShapeFloatElement")){
							floatObject = new RoundedRectangleShapePainter();
						}
					}
				}
				else if(nn.equals("TextBoxFloatElement")){
					floatObject = new TextBoxPainter();
				}
				else if(nn.equals("ImageFloatElement")){
					NodeList nl0 = ele.getChildNodes();
					for(int j = 0; j < nl0.getLength(); j++){
						Node node0 = nl0.item(j);
						if(node0 instanceof Element){
							Element ele0 = (Element)node0;
							if(ele0.getNodeName().equals("Image")){
								floatObject = ObjectXML.readImage(ele0);
							}
						}
					}
				}

				// Painter values read their settings from the same element that the FloatElement
				// then reads its own attributes from. One element therefore carries both the value
				// data and the placement data.
				if(floatObject != null && floatObject instanceof Painter){
					((Painter)floatObject).readXML(ele);
				}
				FloatElement fe = new FloatElement();
				//读取影响实质对象的值
				fe.setValue(floatObject);
				//读取影响实质对象的属性
				fe.readXML(ele);
				report.addFloatElement(fe);
			}
		}
	}

	/**
	 * 读取参数，返回参数数组
	 * @param xmlParameters 参数列表对应的XML
	 * @return 参数数组，如果没有参数，返回null
	 */
	public static Parameter[] readParameters(Element xmlParameters ){

		// Only children tagged Parameter are read. A ReportletParameter suffix is built directly,
		// and other class names are loaded by reflection, with DefaultParameter as the fallback
		// when loading fails.
		List list = new ArrayList();
		NodeList nl = xmlParameters.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++){
			Node child = nl.item(i);
			if (child instanceof Element){
				Element cElement = (Element)child;
				if(cElement.getTagName().equals("Parameter")){
					Parameter p = null;
					String tempP ;
					if( (tempP = BaseUtils.getAttrValue(cElement, "class")) != null){
						if(tempP.endsWith(".ReportletParameter")){
							p = new ReportletParameter();
						}
						else{
							try{
								p = (Parameter)FRCoreContext.classForName(tempP).newInstance();
							}
							catch(Exception exec){
								p = new DefaultParameter();
								ExpManager.printStackTrace(exec);
							}
						}
					}

					p.readXML(cElement);
					list.add(p);
				}
			}
		}
		Parameter[] param = null;
		//只在参数存在时才生成参数数组
		if(list.size() > 0){
			param = new Parameter[list.size()];
			list.toArray(param);
		}

		return param;
	}
	/**
	 * 由Element读出一个LiteCondition对象
	 * @param xml LiteCondition对应的xml（应该给出)
	 * @return 构造好的LiteCondition对象
	 */
	public static LiteCondition readLiteCondition(Element xml){
		// The three known condition suffixes are built directly, and other names are loaded by
		// reflection. If loading or readXML throws, an empty ListCondition is returned after
		// logging. A missing class attribute returns null.
		LiteCondition condition = null;
		String classType = null;
		if( (classType = BaseUtils.getAttrValue(xml, "class")) != null){
			if(classType.endsWith(".CommonCondition")){
				condition = new CommonCondition();
				condition.readXML(xml);
			}
			else if(classType.endsWith(".FormulaCondition")){
				condition = new FormulaCondition();
				condition.readXML(xml);
			}
			else if(classType.endsWith(".ListCondition")){
				condition = new ListCondition();
				condition.readXML(xml);
			}
			else{
				try{
					condition = (LiteCondition)FRCoreContext.classForName(classType).newInstance();
					condition.readXML(xml);
				}
				catch(Exception exec){
					ExpManager.printStackTrace(exec);
					condition = new ListCondition();
				}
			}
		}

		return condition;
	}

	/**
	 * 读老版本中的过滤中的联接条件列表
	 * @param xml LineJionConditionList
	 * @return 过滤条件
	 */
	public static LiteCondition readOldLineJionConditionListToLiteCondition(Element xml){
		// Legacy LineJoinCondition children are converted one by one into a ListCondition. If none
		// are found, null is returned, not an empty list.
		ListCondition list = new ListCondition();
		NodeList nl = xml.getChildNodes();
		for(int i = 0 ; i < nl.getLength(); i++){
			Node child = nl.item(i);
			if(child instanceof Element){
				Element cEle = (Element)child;
				if("LineJoinCondition".equals(cEle.getNodeName())){
					list.addJoinCondition(readOldLineJoinConditionToJoinCondition(cEle));
				}
			}
		}
		if(list.getJoinConditionCount() > 0){
			return list;
		}
		return null;
	}

	/**
	 * One legacy join entry is converted. The join code comes from the attribute, and the
	 * SelectionColumn, Condition and Formula children are collected, with the last of each tag
	 * winning. The type attribute then decides which LiteCondition wraps them.
	 */
	private static JoinCondition readOldLineJoinConditionToJoinCondition(Element xml){
		JoinCondition temp = new JoinCondition();
		String temp1 = null;
		//设置联接
		if( (temp1 = BaseUtils.getAttrValue(xml, "join")) != null){
			temp.setJoin(Integer.parseInt(temp1));
		}
		SelectionColumn column = null;
		Condition con = null;
		Formula form = null;

		NodeList nl = xml.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++){
			Node child = nl.item(i);
			if(child instanceof Element){
				Element childElement = (Element)child;
				String childName = childElement.getNodeName();
				if(childName.equals("SelectionColumn")){
					String columnName ;
					// A SelectionColumn without a name attribute is ignored. Its class type is
					// loaded with Class.forName, not FRCoreContext, and on failure the column is
					// kept without a type.
					if( (columnName = BaseUtils.getAttrValue(childElement, "name")) != null){
						column = new SelectionColumn(columnName);
						String clsType ;
						if( (clsType = BaseUtils.getAttrValue(childElement, "class")) != null){
							try{
								column.setClassType(Class.forName(clsType));
							}
							catch(ClassNotFoundException exec){
								ExpManager.printStackTrace(exec);
							}
						}
					}
				}
				else if(childName.equals("Condition")){
					con = new Condition(0, "");
					con.readXML(childElement);
				}
				else if(childName.equals("Formula")){
					form = new Formula(BaseUtils.getElementValue(childElement));
				}
			}
		}
		String type ;
		//type为1时，才是FormulaCondition
		if((type = BaseUtils.getAttrValue(xml, "type")) != null ){
			// Only type 1 builds a FormulaCondition, which gets the Formula child, or null if
			// there is none. Any other number, or a missing attribute, builds a CommonCondition
			// from the column and the condition.
			if(Integer.parseInt(type) == 1){
				FormulaCondition fc = new FormulaCondition();
				fc.setFormula(form);
				temp.setLiteCondition(fc);
			}
			else {
				CommonCondition cc = new CommonCondition();
				cc.setSelectionColumn(column);
				cc.setCondition(con);
				temp.setLiteCondition(cc);
			}
		}
		else{
			CommonCondition cc = new CommonCondition();
			cc.setSelectionColumn(column);
			cc.setCondition(con);
			temp.setLiteCondition(cc);
		}

		return temp;
	}

	/**
	 * 密码转换成xml存储的方式，
	 * 以"___"开头，每个字符与掩码异或后写成4位十六进制
	 *
	 * @param pw    转换参数
	 *
	 * @return 转换后的字符串
	 */
	public static String passwordString(String pw) {
		// A null password returns just the "___" prefix. Otherwise each character is XORed with a
		// mask entry and written as lowercase hex, so the output has 3 + 4 × length characters.
		StringBuffer hexStr = new StringBuffer();
		hexStr.append("___");

		if (pw == null) return hexStr.toString();

		String temp;
		int    length;

		for (int i = 0, j = 0; i < pw.length(); i++,j++) {
			// j wraps when it reaches the array length, so character i uses the mask entry at i
			// mod 8.
			if (j == PasswordMaskArray.length) j = 0;
			temp   = Integer.toHexString((int)pw.charAt(i) ^ PasswordMaskArray[j]);
			length = temp.length();
			// Shorter hex strings are left-padded with zeros to four digits, so a masked value of
			// 0x41 becomes "0041". This keeps every character at a fixed width for
			// unPasswordString.
			for (int k = 0; k < 4 - length; k++) {
				temp   = "0" + temp;
			}
			hexStr.append(temp);
		}
		return hexStr.toString();
	}

	/**
	 * 转换回来
	 *
	 * @param pw    转换参数
	 *
	 * @return 转换后的字符串
	 */
	public static String unPasswordString(String pw) {
		// Only strings with the "___" prefix are decoded, and anything else, including null, is
		// returned unchanged. Every four hex digits are parsed and XORed with the same cyclic mask
		// entry, which undoes passwordString. For example, "___00410042" is split into "0041" and
		// "0042".
		if (pw != null && pw.startsWith("___")) {
			pw = pw.substring(3);
			StringBuffer hexStr = new StringBuffer();

			int temp;
			// Digits left over after the last complete four-digit group are ignored by the loop
			// bound.
			for (int i = 0,j = 0; i <= pw.length() - 4; i += 4, j++) {
				if (j == PasswordMaskArray.length) j = 0;
				temp   = Integer.parseInt(pw.substring(i, i + 4), 16) ^ PasswordMaskArray[j];
				hexStr.append((char)temp);
			}
			return hexStr.toString();
		}
		else {
			return pw;
		}
	}
	
	/**
	 * 把单独的"$$"转换为"$$$"，已是"$$$"的保持不变
	 * 
	 * @return 转换后的字符串
	 */
	public static String convertAAToAAA(String dest) {
		// Null and empty strings are returned unchanged. For example, "a$$b" becomes "a$$$b", and
		// "a$$$b" is left as it is.
		if (dest == null || dest.length() <= 0) {
			return dest;
		}
        
        String toBeFound = "$$"; 
        String toBeAdd = "$$$";

        
        StringBuffer sb = new StringBuffer();
        int position;
        while ((position = dest.indexOf(toBeFound)) >= 0) {
            sb.append(dest.substring(0, position));
            // The look-ahead sees only the next character. A run that is already three long is
            // copied as its first two dollars, and scanning continues from the third.
            if (dest.length() > position + 2 && dest.charAt(position + 2) == '$') {
        		sb.append(toBeFound);
        	} else {
        		sb.append(toBeAdd);
        	}
            dest = dest.substring(position + toBeFound.length());
        }
        sb.append(dest);
        
        return sb.toString();
	}
}
