/*
 * Produces the HTML and JavaScript text for the report web viewer from report, page and session
 * data. Toolbars come out in two forms: either as JavaScript statements stored in a
 * caller-supplied Hashtable, or as an inline HTML table with links. A page is laid out as a
 * relatively positioned container holding absolutely positioned divs for header, footer, cells and
 * floating elements. Anything that cannot be written as text is painted into a BufferedImage,
 * registered with the SessionIDInfor, and referenced through an op=image URL built from the index
 * that registration returns. writeReport separately streams a whole report as one HTML table,
 * using an occupancy grid shared with fillBlankTD and fillContentTD so that every column position
 * is emitted exactly once.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ToolbarIconNameImage;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.paint.TextSeparatorPainter;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.core.IOHelper;
import com.fr.report.painter.form.ButtonFormObject;
import com.fr.report.painter.form.FormObject;
import com.fr.report.painter.form.TextFormObject;
import com.fr.util.Utils;
import com.fr.web.config.ReportServerManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Stateless holder of static helpers; it has no fields, so every method works only on its
 * arguments and on the session object passed in.
 */
public class HTMLWriterUtils {

    /**
     * 创建保存报表工具条的字符串.
     * @param sessionIDInfor 会话信息
     */
    public static void writeWriteToolBar(String httpURL, SessionIDInfor sessionIDInfor, ReportServerManager reportServerManager, String userAgent, Hashtable hash) {
        // Fills hash with the toolbar for the data-entry view: a position under "toolbarPosition",
        // the button script under "toolbarButtons", and, when server printing is shown, a printer
        // select under "PrinterServerNameList". Unlike writePageToolBar it has no page navigation
        // and always starts with a save button.
        Report report = sessionIDInfor.getReport();
        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        // The report's own web attributes win only when they exist and are flagged as a specified
        // toolbar; in every other case the server-wide attributes from reportServerManager drive
        // all the toggles below.
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            reportWebAttr = reportServerManager.getReportWebAttr();
        }

        int toolbarPosition = reportWebAttr.getToolbarPosition();
        // Code 2 maps to "west", 3 to "south" and 4 to "east". Every other value, including 1, 0
        // or anything out of range, falls through to "north", so the hash always receives a
        // position.
        if (toolbarPosition == 2) {
            hash.put("toolbarPosition", "west"); 
        } else if (toolbarPosition == 3) {
            hash.put("toolbarPosition", "south"); 
        } else if (toolbarPosition == 4) {
            hash.put("toolbarPosition", "east"); 
        } else {
        	hash.put("toolbarPosition", "north"); 
        }
        StringBuffer toolBarButtonsBuf = new StringBuffer();
        // The save button is always present and always enabled. Its method "formWriteReport"
        // becomes the click handler formWriteReportTBFunction once writeYahooToolbarButton appends
        // its suffix.
        toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, "/com/fr/web/images/file/save.png", "提交数据", "formWriteReport", false));
        if (reportWebAttr.isShowPDFPrint()) {
        	//IE下直接打印PDF, 其它浏览器导出PDF.
            String pdfMethod = "exportPDF";
            int clientBrowser = WebUtils.getClientBrowser(userAgent);
            // A browser code of 0 switches the handler from exportPDF to printPDF. For any other
            // code the PDF-print button triggers the same handler as the plain PDF button.
            if(clientBrowser == 0){
            	pdfMethod = "printPDF";
            }
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getPdfPrintIconObject(), CellInter.getLocText("ReportServerP-Print[PDF]"), pdfMethod, false));
        }
        if (reportWebAttr.isShowPDF()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getPdfIconObject(), CellInter.getLocText("ReportServerP-PDF"), "exportPDF", false));
        }
        if (reportWebAttr.isShowExcel()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getExcelIconObject(), CellInter.getLocText("ReportServerP-Excel"), "exportExcel", false));
        }
        if (reportWebAttr.isShowPrint()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getServerPrintIconObject(), CellInter.getLocText("ReportServerP-Print[Server]"), "printServer", false));
            //打印机.
            List printServerNameList = createServerPrintNameList(report, reportServerManager); //取得要打印的打印机名字列表.
            StringBuffer printServerBuf = new StringBuffer();
            printServerBuf.append("<select name='serverPrinter' style='width:360px'>");
            for (int i = 0; i < printServerNameList.size(); i++) {
                String tmpPrinterName = (String) printServerNameList.get(i);
                String selected = "";
                if(i == 0) { //有默认值选中.
                	selected = " selected ";
                }
                printServerBuf.append("<option value='" + tmpPrinterName + "'" + selected + ">" + tmpPrinterName + "</option>\n");
            }
            printServerBuf.append("</select>");
            // Stored as the StringBuffer itself, not as a String, so whoever reads this key
            // receives a StringBuffer.
            hash.put("PrinterServerNameList", printServerBuf);
        }
        if (reportWebAttr.isShowExport()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getExportIconObject(), CellInter.getLocText("ReportServerP-Export"), "export", false));
        }
        if (reportWebAttr.isShowEmail()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getEmailIconObject(), CellInter.getLocText("ReportServerP-Email"), "email", false));
        }
        // Buttons appear in the order of the appends above, and each carries its own trailing
        // separator, as written by writeYahooToolbarButton.
        hash.put("toolbarButtons",toolBarButtonsBuf);
    }
    
    /**
     * 创建工具条的字符串.
     * @param sessionIDInfor 会话信息
     */
    public static void writePageToolBar(String httpURL, ReportPage reportPage, SessionIDInfor sessionIDInfor, ReportServerManager reportServerManager, int pageNumber, String sessionID, String userAgent, Hashtable hash) {
        // Same contract as writeWriteToolBar, with four navigation buttons in place of the save
        // button and the page number added under "pageNumber". The page number is zero-based,
        // judging by the first-page check.
        Report report = sessionIDInfor.getReport();
        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            reportWebAttr = reportServerManager.getReportWebAttr();
        }

        int toolbarPosition = reportWebAttr.getToolbarPosition();
        // The same position mapping as in writeWriteToolBar: 2 west, 3 south, 4 east, anything
        // else north.
        if (toolbarPosition == 2) {
            hash.put("toolbarPosition", "west"); 
        } else if (toolbarPosition == 3) {
            hash.put("toolbarPosition", "south"); 
        } else if (toolbarPosition == 4) {
            hash.put("toolbarPosition", "east"); 
        } else {
        	hash.put("toolbarPosition", "north"); 
        }
        // Boxed as an Integer because Hashtable values must be objects.
        hash.put("pageNumber", new Integer(pageNumber));
        StringBuffer toolBarButtonsBuf = new StringBuffer();
        //第1页.
        boolean disableFirstReportPage = pageNumber <= 0;
        // The first-page button is disabled when pageNumber is 0 or negative, so page 0 counts as
        // the first page.
        toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getFirstIconObject(), CellInter.getLocText("ReportServerP-First"), "firstPage", disableFirstReportPage));
        //前一页.
        boolean disablePreviousReportPage = !sessionIDInfor.hasPreviousReportPage(pageNumber);
        // Whether a previous or next page exists is asked of the session, not computed here from a
        // page count.
        toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getPreviousIconObject(), CellInter.getLocText("ReportServerP-Previous"), "previousPage", disablePreviousReportPage));
        //后一页
        boolean disableNextReportPage = !sessionIDInfor.hasNextReportPage(pageNumber);
        // The last-page button below reuses this flag, so both the next-page and last-page buttons
        // are disabled together when no next page exists.
        toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getNextIconObject(), CellInter.getLocText("ReportServerP-Next"), "nextPage", disableNextReportPage));
        //最后1页.
        toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getLastIconObject(), CellInter.getLocText("ReportServerP-Last"), "lastPage", disableNextReportPage));

        if (reportWebAttr.isShowPDFPrint()) {
        	//IE下直接打印PDF, 其它浏览器导出PDF.
            String pdfMethod = "exportPDF";
            int clientBrowser = WebUtils.getClientBrowser(userAgent);
            // Same browser switch as in writeWriteToolBar: code 0 gives printPDF, and any other
            // code gives exportPDF.
            if(clientBrowser == 0){
            	pdfMethod = "printPDF";
            }
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getPdfPrintIconObject(), CellInter.getLocText("ReportServerP-Print[PDF]"), pdfMethod, false));
        }
        if (reportWebAttr.isShowPDF()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getPdfIconObject(), CellInter.getLocText("ReportServerP-PDF"), "exportPDF", false));
        }
        if (reportWebAttr.isShowExcel()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getExcelIconObject(), CellInter.getLocText("ReportServerP-Excel"), "exportExcel", false));
        }
        if (reportWebAttr.isShowPrint()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getServerPrintIconObject(), CellInter.getLocText("ReportServerP-Print[Server]"), "printServer", false));
            //打印机.
            List printServerNameList = createServerPrintNameList(report, reportServerManager); //取得要打印的打印机名字列表.
            StringBuffer printServerBuf = new StringBuffer();
            printServerBuf.append("<select name='serverPrinter' style='width:360px'>");
            // Printer options are built exactly as in writeWriteToolBar, with only index 0
            // selected.
            for (int i = 0; i < printServerNameList.size(); i++) {
                String tmpPrinterName = (String) printServerNameList.get(i);
                String selected = "";
                if(i == 0) { //有默认值选中.
                	selected = " selected ";
                }
                printServerBuf.append("<option value='" + tmpPrinterName + "'" + selected + ">" + tmpPrinterName + "</option>\n");
            }
            printServerBuf.append("</select>");
            hash.put("PrinterServerNameList", printServerBuf);
        }
        if (reportWebAttr.isShowExport()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getExportIconObject(), CellInter.getLocText("ReportServerP-Export"), "export", false));
        }
        if (reportWebAttr.isShowEmail()) {
            toolBarButtonsBuf.append(writeYahooToolbarButton(reportWebAttr, httpURL, reportWebAttr.getEmailIconObject(), CellInter.getLocText("ReportServerP-Email"), "email", false));
        }
        hash.put("toolbarButtons",toolBarButtonsBuf);
    }
    

    /**
     * 创建工具条的字符串.
     * @param sessionIDInfor 会话信息
     */
    public static StringBuffer writeToolBar(String httpURL, ReportPage reportPage, SessionIDInfor sessionIDInfor, ReportServerManager reportServerManager, int pageNumber, String sessionID, boolean isTag, String userAgent) {
        // Returns the toolbar as finished HTML rather than filling a hash. Navigation items are
        // always drawn, but they are wrapped in a link only when the move is possible, so an
        // unavailable move shows as plain icon or text. isTag chooses between two script entry
        // points: showPage(n) assigned to window.location, or showReportPage(sessionID, n).
        Report report = sessionIDInfor.getReport();

        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            // Same fallback rule as the other toolbar writers: server attributes apply unless the
            // report both has attributes and flags them as a specified toolbar.
            reportWebAttr = reportServerManager.getReportWebAttr();
        }

        StringBuffer toolBarBuf = new StringBuffer();
        toolBarBuf.append("<div>");
        toolBarBuf.append("<table width=\"100%\" bgcolor=\"#ebeadb\" height=\"24px\"><tr>");
        // The cell's width attribute is the page width, so the toolbar's left cell matches the
        // rendered page.
        toolBarBuf.append("<td id=\"toolbarTD\" class=\"toolbar_link_text\" align=\"left\" width=\"");
        toolBarBuf.append(reportPage.getWidth());
        toolBarBuf.append("\" nowrap>");
        toolBarBuf.append("&nbsp;&nbsp;");
        //第1页.
        boolean isFirstReportPage = (pageNumber <= 0);
        // On page 0 or below, no anchor is opened, so the icon emitted next is not clickable. The
        // matching close below tests the same flag, which keeps the tags balanced.
        if (! isFirstReportPage) {
        	
            // Both branches target page 0. The tag form navigates the window to the value showPage
            // returns, while the other form calls showReportPage with the session id.
            if(isTag){
                toolBarBuf.append("<a href=\"javascript:window.location=showPage(").append(0).append(");\">");
            }else{

                toolBarBuf.append("<a href=\"javascript:showReportPage('");
                toolBarBuf.append(sessionID);
                toolBarBuf.append("',");
                toolBarBuf.append(0);
                toolBarBuf.append(");\">");
            }
        }
        toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getFirstIconObject(), CellInter.getLocText("ReportServerP-First")));
        if (! isFirstReportPage) {
            toolBarBuf.append("</a>");
        }
        toolBarBuf.append("&nbsp;&nbsp;");
        //前一页.
        boolean hasPreviousReportPage = sessionIDInfor.hasPreviousReportPage(pageNumber);
        // The link target is pageNumber - 1. For example, on page 3 the previous link asks for
        // page 2.
        if (hasPreviousReportPage) {
            if(isTag){
                toolBarBuf.append("<a href=\"javascript:window.location=showPage(").append(pageNumber - 1).append(");\">");
            }else{
                toolBarBuf.append("<a href=\"javascript:showReportPage('");
                toolBarBuf.append(sessionID);
                toolBarBuf.append("',");
                toolBarBuf.append(pageNumber - 1);
                toolBarBuf.append(");\">");
            }

        }
        toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getPreviousIconObject(), CellInter.getLocText("ReportServerP-Previous")));
        if (hasPreviousReportPage) {
            toolBarBuf.append("</a>");
        }
        toolBarBuf.append("&nbsp;&nbsp;");
        //后一页
        boolean hasNextReportPage = sessionIDInfor.hasNextReportPage(pageNumber);
        // The link target is pageNumber + 1, and the link exists only when the session reports a
        // next page.
        if (hasNextReportPage) {
            if(isTag){
                toolBarBuf.append("<a href=\"javascript:window.location=showPage(").append(pageNumber + 1).append(");\">");
            }else{
                toolBarBuf.append("<a href=\"javascript:showReportPage('");
                toolBarBuf.append(sessionID);
                toolBarBuf.append("',");
                toolBarBuf.append(pageNumber + 1);
                toolBarBuf.append(");\">");
            }

        }

        toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getNextIconObject(), CellInter.getLocText("ReportServerP-Next")));
        if (hasNextReportPage) {
            toolBarBuf.append("</a>");
        }
        toolBarBuf.append("&nbsp;&nbsp;");
        //最后1页.
        if (hasNextReportPage) {
        	// The last-page link passes Integer.MAX_VALUE instead of a computed index, so no page
        	// count is needed here. It is gated on the same hasNextReportPage flag as the
        	// next-page link.
        	if(isTag){
        		toolBarBuf.append("<a href=\"javascript:window.location=showPage(").append(Integer.MAX_VALUE).append(");\">");
        	}else{
                toolBarBuf.append("<a href=\"javascript:showReportPage('");
                toolBarBuf.append(sessionID);
                toolBarBuf.append("',");
                toolBarBuf.append(Integer.MAX_VALUE);
                toolBarBuf.append(");\">");
        	}
        }
        toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getLastIconObject(), CellInter.getLocText("ReportServerP-Last")));
        if (hasNextReportPage) {
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowPDFPrint()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            //IE下直接打印PDF, 其它浏览器导出PDF.
            int clientBrowser = WebUtils.getClientBrowser(userAgent);
            // For browser code 0, the link has href "#" and the onClick returns false, so only
            // doPDFPrintDIV runs and the page does not jump. For any other code, the link goes to
            // the same export URL that the PDF button uses.
            if(clientBrowser == 0){
            	toolBarBuf.append("<a href=\"#\" onClick=\"doPDFPrintDIV('");
            	toolBarBuf.append(sessionID);
            	toolBarBuf.append("');return false;\">");
            } else {
	            toolBarBuf.append("<a href=\"");
	            toolBarBuf.append(httpURL);
	            toolBarBuf.append("?op=export&sessionID=");
	            toolBarBuf.append(sessionID);
	            toolBarBuf.append("&format=pdf&fr_embedded=true\">");
            }
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getPdfPrintIconObject(), CellInter.getLocText("ReportServerP-Print[PDF]")));
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowPDF()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            // The export link has the form
            // httpURL?op=export&sessionID=<id>&format=pdf&fr_embedded=true. The Excel link below
            // differs only in format=excel and has no fr_embedded flag.
            toolBarBuf.append("<a href=\"");
            toolBarBuf.append(httpURL);
            toolBarBuf.append("?op=export&sessionID=");
            toolBarBuf.append(sessionID);
            toolBarBuf.append("&format=pdf&fr_embedded=true\">");
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getPdfIconObject(), CellInter.getLocText("ReportServerP-PDF")));
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowExcel()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            toolBarBuf.append("<a href=\"");
            toolBarBuf.append(httpURL);
            toolBarBuf.append("?op=export&sessionID=");
            toolBarBuf.append(sessionID);
            toolBarBuf.append("&format=excel\">");
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getExcelIconObject(), CellInter.getLocText("ReportServerP-Excel")));
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowPrint()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            toolBarBuf.append("<a href=\"");
            // The href is a complete javascript: URL from createServerPrintAction, carrying the
            // session, the current page and the joined printer names.
            toolBarBuf.append(createServerPrintAction(report, reportServerManager, sessionID, pageNumber)); //打印机操作.
            toolBarBuf.append("\">");
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getServerPrintIconObject(), CellInter.getLocText("ReportServerP-Print[Server]")));
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowExport()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            // The export choice is left to the client function exportReport, which receives only
            // the session id.
            toolBarBuf.append("<a href=\"javascript:exportReport('");
            toolBarBuf.append(sessionID);
            toolBarBuf.append("');\">");
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getExportIconObject(), CellInter.getLocText("ReportServerP-Export")));
            toolBarBuf.append("</a>");
        }
        if (reportWebAttr.isShowEmail()) {
            toolBarBuf.append("&nbsp;&nbsp;");
            // createMailAction returns a javascript: URL, and the sender address is included only
            // when one is configured.
            toolBarBuf.append("<a href=\"").append(createMailAction(report, reportServerManager, sessionID)).append("\">");//写E-mail操作.
            toolBarBuf.append(createToolbarIconTextString(reportWebAttr, httpURL, reportWebAttr.getEmailIconObject(), CellInter.getLocText("ReportServerP-Email")));
            toolBarBuf.append("</a>");
        }
        // Closes the cell, row, table and outer div opened at the top, in reverse order.
        toolBarBuf.append("</td></tr></table></div>");

        return toolBarBuf;
    }
    
    /**
     * 创建打印机名字列表.
     */
    public static List createServerPrintNameList(Report report, ReportServerManager reportServerManager) {
    	// Printers and groups are taken from the report. The server's lists replace them only when
    	// both report lists are null or empty, so a report that names just a group never picks up
    	// the server's individual printers.
    	ReportWebAttr reportWebAttr = report.getReportWebAttr();
    	String[] printers = reportWebAttr == null ? null : reportWebAttr.getPrinters();
    	String[] printerGroups = reportWebAttr == null ? null : reportWebAttr.getPrinterGroups();
    	if((printers == null || printers.length <= 0) && (printerGroups == null || printerGroups.length <= 0)){
        		//取服务端的.
            printers = reportServerManager.getReportWebAttr().getPrinters();
            printerGroups = reportServerManager.getReportWebAttr().getPrinterGroups();
    	}
    	// printerAliasListMap is used below to filter named printers, and printerGroupListMap to
    	// expand group names into printer lists.
    	ListMap printerGroupListMap = reportServerManager.getPrinterGroupListMap();
    	ListMap printerAliasListMap = reportServerManager.getPrinterAliasListMap();
    	            		            	
    	List writePrinterList = new ArrayList();
        //取得要打印的所有打印机.
        //先遍历所有.
    	if(printers != null && printers.length > 0){
	    	int printerSize = printers.length;
	    	for(int i = 0; i < printerSize; i++){
	    		Object printerName = printers[i];
	    		//检查在不在所有服务器打印机中.
	    		if (printerAliasListMap.containsKey(printerName) || printerAliasListMap.containsValue(printerName)) {
	    			writePrinterList.add(printers[i]);
	    		}
	    	}
        }
    	//再遍历所有的组.
    	if(printerGroupListMap != null){
	    	if(printerGroups != null && printerGroups.length > 0){
	    		int groupSize = printerGroups.length;
		    	for(int i = 0; i < groupSize; i++){
		    		Object groupName = printerGroups[i];
		    		Object printerListObject = printerGroupListMap.get(groupName);
		    		// Only ArrayList values are expanded. A missing group or any other value type
		    		// contributes nothing. No duplicate removal is done, so a printer named
		    		// directly and also through a group appears twice.
		    		if(printerListObject != null && (printerListObject instanceof ArrayList)){
		    			ArrayList printerList = (ArrayList)printerListObject;
			    		for(int pi = 0; pi < printerList.size(); pi++){
			    			writePrinterList.add(printerList.get(pi));
			    		}
		    		}
		    	}
	    	}
    	}
    	
        // When filtering leaves nothing, the printers installed on the server machine are returned
        // instead, as listed by GraphHelper.
        if (writePrinterList.size() <= 0) {
            //指定要打印的打印机都没有，打印本地的所有打印机.
        	writePrinterList = GraphHelper.getSystemPrinterNameList();
        }
        
        return writePrinterList;
    }
    
    /**
     * 打印机操作.
     */
    public static StringBuffer createServerPrintAction(Report report, ReportServerManager reportServerManager, String sessionID, int pageNumber) {
    	// Joins the printer names with the separator ",,.,," and wraps the result in a serverPrint
    	// call. For example, session "s1", page 3 and printers P1 and P2 give
    	// javascript:serverPrint('s1',3,'P1,,.,,P2'); after the joined string has passed through
    	// WebUtils.evadeBackslash.
    	StringBuffer printerBuf = new StringBuffer();
        List writePrinterList = createServerPrintNameList(report, reportServerManager);
    	for (int i = 0; i < writePrinterList.size(); i++) {
            // The separator goes before every name except the first, so a single printer yields
            // its bare name and an empty list yields ''.
            if (i > 0) {
            	printerBuf.append(",,.,,");
            }
            printerBuf.append(writePrinterList.get(i));
        }
    	StringBuffer serverPrintActionBuf = new StringBuffer();
        serverPrintActionBuf.append("javascript:serverPrint('");
        serverPrintActionBuf.append(sessionID);
        serverPrintActionBuf.append("',");
        serverPrintActionBuf.append(pageNumber);
        serverPrintActionBuf.append(",'");
        serverPrintActionBuf.append(WebUtils.evadeBackslash(printerBuf.toString()));
        serverPrintActionBuf.append("');");
        return serverPrintActionBuf;
    }
    
    /**
     * 写E-mail操作.
     */
    public static StringBuffer createMailAction(Report report, ReportServerManager reportServerManager, String sessionID) {
		//E-mail.
        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        // The report's sender address is used when present. The server's address replaces it only
        // when the report value is null; an empty string is kept as it is.
        String fromEmailAddress = reportWebAttr == null ? null : reportWebAttr.getFromEmailAddress();
    	if(fromEmailAddress == null) {
        	//从服务器读取.
    		fromEmailAddress = reportServerManager.getReportWebAttr().getFromEmailAddress();
    	}
    	StringBuffer mailActionBuf = new StringBuffer();
        mailActionBuf.append("javascript:emailReport('");
        mailActionBuf.append(sessionID);
        // With an address the result is javascript:emailReport('sid', 'addr');. Without one it is
        // javascript:emailReport('sid');, so the script receives one or two arguments.
        if(fromEmailAddress != null){
	        mailActionBuf.append("', '");
	        mailActionBuf.append(fromEmailAddress);
        }
        mailActionBuf.append("');");
        return mailActionBuf;
    }
    
    
    /**
     * 创建保存HTML页面HTML字符串缓冲.
     */
    public static StringBuffer writePage(ReportPage reportPage, boolean isGrid, SessionIDInfor sessionIDInfor, HttpServletRequest req, String sessionID, int pageIndex, String servletFullURL) {
    	// Wraps the page in a relatively positioned, overflow-hidden div called contentDIV, so
    	// that the absolutely positioned header, content and footer divs inside it are placed
    	// relative to the page. Children are appended in the order header, content, footer.
    	StringBuffer pageBuf = new StringBuffer();
        pageBuf.append("<div id=\"contentDIV\" style=\"");

        pageBuf.append("overflow:hidden;position:relative;");       
        // Grid mode sizes the container to the printable area only. For example, a 600-wide page
        // with 50px left and right margins gives 500px. Height subtracts both vertical margins and
        // the header and footer heights. Otherwise the container takes the full page size.
        if (isGrid) {
            pageBuf.append("left:").append("1px;");
            pageBuf.append("top:").append("0px;");
            pageBuf.append("width:").append((int)reportPage.getWidth() - reportPage.getMarginLeft() - reportPage.getMarginRight()).append("px;");
            pageBuf.append("height:").append((int)reportPage.getHeight() - reportPage.getMarginTop() - reportPage.getMarginBottom() 
            		- reportPage.getHeaderHeight() - reportPage.getFooterHeight()).append("px;");  
        } else {
            pageBuf.append("left:0px;");
            pageBuf.append("top:").append("0px;");
            pageBuf.append("width:").append((int)reportPage.getWidth()).append("px;");
            pageBuf.append("height:").append((int)reportPage.getHeight()).append("px;");
        }
        pageBuf.append("\">");
       
        
        //页眉.
        if (!isGrid && reportPage.getHeaderPaintable() != null) {
            Rectangle2D headerPaintRectangle = new Rectangle2D.Double(reportPage.getMarginLeft(), reportPage.getMarginTop(),
            		reportPage.getWidth() - reportPage.getMarginLeft() - reportPage.getMarginRight(),
            		reportPage.getHeaderHeight());
            if (headerPaintRectangle.getWidth() > 0 && headerPaintRectangle.getHeight() > 0) {
                writeHF(pageBuf, reportPage.getHeaderPaintable(), headerPaintRectangle, sessionIDInfor, sessionID, pageIndex, servletFullURL);
            }
        	
        }
        
        //页面内容.
        if (isGrid) {
            // In grid mode the content rectangle starts at 0,0, since margins are already removed
            // from the container. The other branch offsets it by the left margin, and by the top
            // margin plus header height.
            pageBuf.append(writeContent(reportPage, new Rectangle2D.Double(0.0, 0.0, 
            		reportPage.getWidth() - reportPage.getMarginLeft() - reportPage.getMarginRight(), 
            		reportPage.getHeight() - reportPage.getMarginTop() - reportPage.getMarginBottom() - reportPage.getHeaderHeight() - reportPage.getFooterHeight()),
                sessionIDInfor, req, sessionID, pageIndex));
        } else {
            pageBuf.append(writeContent(reportPage, new Rectangle2D.Double(reportPage.getMarginLeft(), reportPage.getMarginTop() + reportPage.getHeaderHeight(),
            		reportPage.getWidth() - reportPage.getMarginLeft() - reportPage.getMarginRight(),
            		reportPage.getHeight() - reportPage.getMarginTop() - reportPage.getMarginBottom() - reportPage.getHeaderHeight() - reportPage.getFooterHeight()),
            		sessionIDInfor, req, sessionID, pageIndex));
        }
        
        //页脚.
        if (!isGrid && reportPage.getFooterPaintable() != null) {
            // The footer's top edge is height - marginBottom - footerHeight. For example, 800 - 40
            // - 30 places it at 730.
            Rectangle2D footerPaintRectangle = new Rectangle2D.Double(reportPage.getMarginLeft(), reportPage.getHeight() - reportPage.getMarginBottom() - reportPage.getFooterHeight(),
            		reportPage.getWidth() - reportPage.getMarginLeft() - reportPage.getMarginRight(),
            		reportPage.getFooterHeight());
            if (footerPaintRectangle.getWidth() > 0 && footerPaintRectangle.getHeight() > 0) {
                writeHF(pageBuf, reportPage.getFooterPaintable(), footerPaintRectangle, sessionIDInfor, sessionID, pageIndex, servletFullURL);
            }
        	
        }
        pageBuf.append("</div>");
        return pageBuf;
    }
    
    /**
     * 创建Yahoo工具条按钮字符串.
     */
    public static String writeYahooToolbarButton(ReportWebAttr reportWebAttr, String httpURL, Object iconPathObject, String textString, String method, boolean disabled){
    	// Produces JavaScript statements, not HTML: it creates tbButton, adds it to pageToolbar,
    	// optionally disables it, then always adds a separator. The click handler name is the
    	// method plus "TBFunction", so "nextPage" becomes nextPageTBFunction, and a function by
    	// that name must exist on the client.
    	StringBuffer iconTextBuf = new StringBuffer();
    	iconTextBuf.append("\n");
    	  //iconpath.
        String iconPath;
        // A ToolbarIconNameImage becomes its icon name plus "_ToolbarIcon", for example
        // "save_ToolbarIcon". Any other object is used through toString(), so a plain path string
        // passes through unchanged.
        if (iconPathObject instanceof ToolbarIconNameImage) {
            iconPath = new StringBuffer().append(((ToolbarIconNameImage)iconPathObject).getIconName()).append("_ToolbarIcon").toString();
        } else {
            iconPath = iconPathObject.toString();
        }
    	iconTextBuf.append("tbButton = new YAHOO.ext.ToolbarButton(");
    	iconTextBuf.append("{text:'");
        //图标.
        if (reportWebAttr.isIconVisible()) {
	    	// The icon markup sits inside a single-quoted JavaScript string, which is why it uses
	    	// only double quotes. The disabled flag is also passed to createResourceURL, so it can
	    	// select a different image for a disabled button.
	    	iconTextBuf.append("<img src=\"").append(WebUtils.createResourceURL(httpURL, iconPath, disabled)).append("\" align=\"top\" height=\"16\" width=\"16\" border=\"0\" alt=\"").append(textString).append("\">");
        }
    	//文字.
    	if(reportWebAttr.isTextVisible()){
    		// When both the icon and the text are switched off, the button text is the empty
    		// string ''. createToolbarIconTextString instead forces the icon in that case.
    		iconTextBuf.append("<span class=\"toolbar_link_text\">");
	        iconTextBuf.append(textString);
	        iconTextBuf.append("</span>");
    	}
 	   	iconTextBuf.append("'");
 	   	iconTextBuf.append(",className: 'ytb-text-only'");
 	   	iconTextBuf.append(", click: ");
 	   	iconTextBuf.append(method);
 	    iconTextBuf.append("TBFunction});");
 	   	iconTextBuf.append("\n");
 	   	iconTextBuf.append("pageToolbar.add(tbButton);");
 	   	// Disabling runs only after the button has been added to the toolbar.
 	   	if(disabled){
 	   		iconTextBuf.append("\n");
 	   		iconTextBuf.append("tbButton.disable();");
 	   	}
 	    //分隔符.
 	   	iconTextBuf.append("\n");
 	   	iconTextBuf.append("pageToolbar.addSeparator();");

    	return iconTextBuf.toString();
    }
    
    /**
     * 创建工具条按钮字符串.
     */
    public static String createToolbarIconTextString(ReportWebAttr reportWebAttr, String httpURL, Object iconPathObject, String textString) {
        // Builds the icon-and-label HTML for writeToolBar. The icon is shown whenever icons are
        // visible or text is hidden, so at least one of the two always appears. With both flags
        // false, only the icon is shown.
        StringBuffer iconTextBuf = new StringBuffer();

        //图标可见, 或文字不可见时显示图标.
        if (reportWebAttr.isIconVisible() || ! reportWebAttr.isTextVisible()) {
            //iconpath.
            String iconPath;
            // Same icon-path rule as writeYahooToolbarButton, but this version uses the
            // two-argument createResourceURL, which has no disabled variant.
            if (iconPathObject instanceof ToolbarIconNameImage) {
                iconPath = new StringBuffer().append(((ToolbarIconNameImage)iconPathObject).getIconName()).append("_ToolbarIcon").toString();
            } else {
                iconPath = iconPathObject.toString();
            }
            //图标.
            iconTextBuf.append("<img src=\"").append(WebUtils.createResourceURL(httpURL, iconPath)).append("\" align=\"top\" height=\"16\" width=\"16\" border=\"0\" alt=\"").append(textString).append("\">");
        }

        //文字.
        if (reportWebAttr.isTextVisible()) {
            // Text is wrapped in bold, unlike the span with a CSS class used in the script
            // toolbar.
            iconTextBuf.append("<b>");
            iconTextBuf.append(textString);
            iconTextBuf.append("</b>");
        }
        return iconTextBuf.toString();
    }
    
    /**
     * 创建保存页眉/页脚画板.
     */
    public static void writeHF(StringBuffer pageBuf, ReportHFPaintable reportHFPaintable, Rectangle2D paintRectangle, SessionIDInfor sessionIDInfor, String sessionID, int pageIndex, String servletFullURL) {
        // Renders a header or footer paintable into an image and shows it as the background of an
        // absolutely positioned div with the rectangle's integer position and size. The rectangle
        // must have positive width and height, since BufferedImage rejects zero or negative sizes,
        // and writePage checks this before calling.
        pageBuf.append("<div style=\"");
        pageBuf.append("overflow:hidden;");
        pageBuf.append("position:absolute;");
        pageBuf.append("left:").append((int)paintRectangle.getX()).append("px;");
        pageBuf.append("top:").append((int)paintRectangle.getY()).append("px;");
        pageBuf.append("width:").append((int)paintRectangle.getWidth()).append("px;");
        pageBuf.append("height:").append((int)paintRectangle.getHeight()).append("px;");
        BufferedImage bufferedImage = new BufferedImage((int)paintRectangle.getWidth(), (int)paintRectangle.getHeight(), 
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, paintRectangle.getWidth(), paintRectangle.getHeight());
        // White is filled first so that the transparent ARGB image has an opaque base before the
        // paintable draws over it.
        g2d.setPaint(Color.white);
        GraphHelper.fill(g2d, bounds);
        reportHFPaintable.paint(g2d, bounds);
        bufferedImage.flush();
        g2d.dispose();
        // The image is registered only after painting and disposing, and the index returned
        // becomes the imageIndex of the op=image URL, together with sessionID and pn. Unlike
        // writeContent, this URL is built from the servletFullURL argument.
        int imageIndex = sessionIDInfor.addBufferedImage(bufferedImage);  
        pageBuf.append("background-image:url(").append(servletFullURL).append("?op=image&sessionID=").append(sessionID)
               .append("&pn=").append(pageIndex).append("&imageIndex=").append(imageIndex).append("&format=png);");
        pageBuf.append("\">");
        pageBuf.append("</div>");
    }

    /**
     * 创建页面内容HTML字符串缓冲, 支持居中.
     */
    public static StringBuffer writeContent(ReportPage reportPage, Rectangle2D paintRectangle,
        SessionIDInfor sessionIDInfor, HttpServletRequest req, String sessionID, int pageIndex) {
        // Writes the page background, one div per cell element, then one div per floating element,
        // all offset by paintRectangle and by optional centering. Every non-text visual is
        // rendered into a session-registered image and fetched by URL.
        StringBuffer pageBuf = new StringBuffer();
        double contentWidth = 0;
        double contentHeight = 0;
        double[] columnWidthArray = reportPage.getColumnWidthArray();
        
        double[] rowHeightArray = reportPage.getRowHeightArray();
        //如果rowHeightArray有可能为空 sleep等待
        while (rowHeightArray == null) {
        	try {
        		Thread.sleep(300);
        	} catch (Exception exp) {
        		
        	}
        	rowHeightArray= reportPage.getRowHeightArray(); 
        }
        int i;
        // Content size is the plain sum of column widths and of row heights. A sum of zero or less
        // is raised to 1 below, so centering and the background image always have a nonzero size.
        for (i = 0; i < columnWidthArray.length; i++) {
            contentWidth += columnWidthArray[i];
        }
        for (i = 0; i < rowHeightArray.length; i++) {
            contentHeight += rowHeightArray[i];
        }
        if (contentWidth <= 0) {
            contentWidth = 1;
        }
        if (contentHeight <= 0) {
            contentHeight = 1;
        }
        double placeX = 0, placeY = 0;
        // Centering offsets equal half the leftover space. For example, a 500-wide area with 300
        // of content gives placeX 100. Content wider than the area gives a negative offset and
        // shifts left.
        if (reportPage.isHorizontalCenterOnPage()) {
        	placeX = (paintRectangle.getWidth() - contentWidth) / 2.0;
        }
        if (reportPage.isVerticalCenterOnPage()) {
        	placeY = (paintRectangle.getHeight() - contentHeight) / 2.0;
        }
        
        int clientBrowser;
        // The browser code from the user-agent header is used for cell size corrections and for
        // choosing between the two CSS image forms.
        clientBrowser = WebUtils.getClientBrowser(req.getHeader("user-agent"));
        //背景.
        if (sessionIDInfor.getReport().getReportSettings().getBackground() != null) {
        	pageBuf.append("<div style=\"");
            pageBuf.append("overflow:hidden;");
            pageBuf.append("position:absolute;");
            pageBuf.append("left:").append((int)(placeX + paintRectangle.getX())).append("px;");
            pageBuf.append("top:").append((int)(placeY + paintRectangle.getY())).append("px;");
            pageBuf.append("width:").append((int)contentWidth).append("px;");
            pageBuf.append("height:").append((int)contentHeight).append("px;");
            pageBuf.append(createCSSBackground(sessionIDInfor.getReport().getReportSettings().getBackground(), (int)contentWidth, (int)contentHeight, clientBrowser, sessionIDInfor, req, sessionID, pageIndex));
            pageBuf.append("\">");
            pageBuf.append("</div>");	
        }
        //具体单元格.
        int paintElementCount = reportPage.getPaintElementCount();
        // This first pass writes only cell elements. Floating elements are written in a second
        // loop afterwards, so they come later in the document and stack above the cells.
        for (int p = 0; p < paintElementCount; p++) {
            PaintElement paintElement = reportPage.getPaintElement(p);
            if (paintElement instanceof CellPaintElement) {
	            CellPaintElement cellPaintElement = (CellPaintElement)paintElement;
	            Rectangle2D cellPaintRect = cellPaintElement.getPaintRectangle();
	            pageBuf.append("<div style=\"");
	            pageBuf.append("overflow:hidden;");
	            pageBuf.append("position:absolute;");
	            // Negative cell coordinates are clamped to 0, so a cell cut off at the top or left
	            // starts at the edge of the content area.
	            pageBuf.append("left:").append((int)(Math.max(0, cellPaintRect.getX()) + placeX + paintRectangle.getX())).append("px;");
	            pageBuf.append("top:").append((int)(Math.max(0, cellPaintRect.getY()) + placeY + paintRectangle.getY())).append("px;");
	            Style style = cellPaintElement.getStyle();
	            Object value = cellPaintElement.getValue();
	            // Without a style, the div takes the clip size and gets no borders or background.
	            // A default style is substituted only later, for text layout.
	            if (style == null) {
	                pageBuf.append("width:").append((int)paintElement.getClipRectangle().getWidth()).append("px;");
	                pageBuf.append("height:").append((int)paintElement.getClipRectangle().getHeight()).append("px;");
	            }
	            else {
	
	                // With a right border, the width is corrected by the border's line size:
	                // subtracted for browser codes 1 and 3, added for all others. For example, an
	                // 80px clip with a 1px border gives 79 or 81. The height below follows the
	                // same rule using the bottom border.
	                if(style.getBorderRight() != 0) {
	                    if(clientBrowser == 1 || clientBrowser == 3) {
	                    	pageBuf.append("width:").append((int)(paintElement.getClipRectangle().getWidth() - GraphHelper.getLineStyleSize(style.getBorderRight()))).append("px;");
	                    } 
	                    else {
	                    	pageBuf.append("width:").append((int)(paintElement.getClipRectangle().getWidth() + GraphHelper.getLineStyleSize(style.getBorderRight()))).append("px;");
	                    }
	                }
	                else{
	                	pageBuf.append("width:").append((int)(paintElement.getClipRectangle().getWidth())+"px;");
	                }
	                
	                if(style.getBorderBottom() != 0) {
	                	if(clientBrowser == 1 || clientBrowser == 3) {
	                		pageBuf.append("height:").append((int)(paintElement.getClipRectangle().getHeight() - GraphHelper.getLineStyleSize(style.getBorderBottom()))).append("px;");
	                	} 
	                	else {
	                		pageBuf.append("height:").append((int)(paintElement.getClipRectangle().getHeight() + GraphHelper.getLineStyleSize(style.getBorderBottom()))).append("px;");
	                	}
	                }
	                else{
	                	pageBuf.append("height:").append((int)(paintElement.getClipRectangle().getHeight())+"px;");
	                }
	                
	                // Side codes pair with the getters: 1 top, 4 right, 3 bottom, 2 left.
	                pageBuf.append(IOHelper.createCSSBorder(1, style.getBorderTop(), style.getBorderTopColor()));
	                pageBuf.append(IOHelper.createCSSBorder(4, style.getBorderRight(), style.getBorderRightColor()));
	                pageBuf.append(IOHelper.createCSSBorder(3, style.getBorderBottom(), style.getBorderBottomColor()));
	                pageBuf.append(IOHelper.createCSSBorder(2, style.getBorderLeft(), style.getBorderLeftColor()));
	                // The cell background is sized to the clip rectangle and is written last in
	                // the style attribute, which the filter form from createCSSBackgroundURL
	                // needs.
	                pageBuf.append(createCSSBackground(style.getBackground(), (int)paintElement.getClipRectangle().getWidth(), (int)paintElement.getClipRectangle().getHeight(), clientBrowser, sessionIDInfor, req, sessionID, pageIndex));
	            }
	            pageBuf.append("\"");
	            //alt.
	            if (cellPaintElement.getTooltipText() != null) {
	                pageBuf.append(" title='&#10;");
	                pageBuf.append(attributeEncode(cellPaintElement.getTooltipText()));
	                pageBuf.append("&#10;'");
	            }
	            pageBuf.append(">");
	            if (value != null) {
	            	/**
	            	 * 文本、数字、日期、公式、不带分隔符的分隔文本或表单对象时写成表格,
	            	 * 否则生成一张图片
	            	 */
	                if (value instanceof String || value instanceof Number || value instanceof Date || value instanceof Formula || (value instanceof TextSeparatorPainter && ((TextSeparatorPainter)value).getSeparatorCount() == 0) || value instanceof FormObject) {
	                    // A null style falls back to the context default, as in CellPaintElement.
	                    if (style == null) {
	                        // At this point the div has already been written without borders or
	                        // background; the default style only drives alignment, font, wrapping
	                        // and the number format inside.
	                        style = FRContext.getFRContext().getDefaultValues().getStyle();
	                    }
	                    // A fixed-layout table filling the div lets the td's vertical-align place
	                    // text inside the cell box.
	                    pageBuf.append("<table");
	                    pageBuf.append(" style=\"table-layout:fixed;\"");
	                    pageBuf.append(" width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
	                    pageBuf.append("<tr><td style=\"paddingLeft:2px;paddingRight:2px;paddingTop:1px;paddingBottom:1px;");
	                    int horizontalAlignment = style.getHorizontalAlignment();
	                    // Horizontal codes: 2 left, 0 center, 4 right. Code 5 gives right for a
	                    // Number and left for anything else, including a Formula. Any other code
	                    // emits no text-align.
	                    if (horizontalAlignment == 2) {
	                        pageBuf.append("text-align:").append("left;");
	                    }
	                    else if (horizontalAlignment == 0) {
	                        pageBuf.append("text-align:").append("center;");
	                    }
	                    else if (horizontalAlignment == 4) {
	                        pageBuf.append("text-align:").append("right;");
	                    }
	                    else if(horizontalAlignment==5&&value!=null){
	                        if(value instanceof Number){
	                            pageBuf.append("text-align:").append("right;");
	                        }else{
	                            pageBuf.append("text-align:").append("left;");
	                        }
	                    }
	                    int verticalAlignment = style.getVerticalAlignment();
	                    // Vertical codes: 1 top, 0 middle, 3 bottom. Other codes leave
	                    // vertical-align unset.
	                    if (verticalAlignment == 1) {
	                        pageBuf.append("vertical-align:").append("top;");
	                    }
	                    else if (verticalAlignment == 0) {
	                        pageBuf.append("vertical-align:").append("middle;");
	                    }
	                    else if (verticalAlignment == 3) {
	                        pageBuf.append("vertical-align:").append("bottom;");
	                    }
	                    //字体.
	                    FRFont frFont = style.getFRFont();
	                    pageBuf.append(IOHelper.createCSSFont(frFont));
	                    //换行策略.
	                    if (style.getTextStyle() == 0) {
	                        //wrap.	                    	
	                        pageBuf.append("word-wrap:break-word;");
	                    }
	                    else {
	                        //nowrap.	                    	
	                        pageBuf.append("white-space:nowrap;");
	                    }
	                    pageBuf.append("\">");
	                    //超链接.
	                    Hyperlink hyperlink = cellPaintElement.getHyperlink();
	                    // The link calls doHyperlink with the full URL and the target frame, both
	                    // passed through javascriptEncode. A null target becomes an empty string.
	                    // The anchor wraps the whole cell content and is closed after it.
	                    if (hyperlink != null) {
	                        String targetFrame = hyperlink.getTargetFrame();
	                        if(targetFrame == null){
	                            targetFrame = "";
	                        }
	                        pageBuf.append("<a href=\"javascript:doHyperlink('");
	                        pageBuf.append(Utils.javascriptEncode(hyperlink.createFullURL(req)));
	                        pageBuf.append("','");
	                        pageBuf.append(Utils.javascriptEncode(targetFrame));
	                        pageBuf.append("');\" alt=''>");
	                    }

	                    // Form objects become real input elements. A FormObject that is neither a
	                    // button nor a text field writes nothing inside the td.
	                    if (value instanceof FormObject) {
	                        //直接输出FormObject
	                        if (value instanceof ButtonFormObject) {
	                            ButtonFormObject buttonFormObject = (ButtonFormObject) value;
	                            pageBuf.append("<input");
	                            //style.
	                            pageBuf.append(" style=\"");
	                            // Buttons shrink the clip by 2px in width and 1px in height, for
	                            // example 80x20 to 78x19. Text inputs below shrink by 2 and 3.
	                            pageBuf.append("width:").append((int)paintElement.getClipRectangle().getWidth()-2).append("px;");
	                            pageBuf.append("height:").append((int)paintElement.getClipRectangle().getHeight()-1).append("px;");
	                            pageBuf.append("\"");
	
	                            //name
	                            pageBuf.append(" name=\"");
	                            pageBuf.append(attributeEncode(buttonFormObject.getName()));
	                            pageBuf.append("\"");
	
	                            //type
	                            pageBuf.append(" type=\"");
	                            // Button type 0 gives button, 1 gives submit, and any other value
	                            // gives reset. Only type 0 writes a value, so submit and reset
	                            // show the browser's default caption.
	                            if (buttonFormObject.getType() == 0) {
	                                pageBuf.append("button");
	                            } else if (buttonFormObject.getType() == 1) {
	                                pageBuf.append("submit");
	                            } else {
	                                pageBuf.append("reset");
	                            }
	                            pageBuf.append("\"");
	
	                            //label
	                            if (buttonFormObject.getType() == 0) {
	                                pageBuf.append(" value=\"");
	                                pageBuf.append(attributeEncode(buttonFormObject.getLabel()));
	                                pageBuf.append("\"");
	                            }
	
	                            pageBuf.append(" />");
	
	                        } else if (value instanceof TextFormObject) {
	                            TextFormObject textFormObject = (TextFormObject) value;
	                            pageBuf.append("<input");
	                            //style.
	                            pageBuf.append(" style=\"");
	                            pageBuf.append("width:").append((int)paintElement.getClipRectangle().getWidth()-2).append("px;");
	                            pageBuf.append("height:").append((int)paintElement.getClipRectangle().getHeight()-3).append("px;");
	                            pageBuf.append("\"");
	
	                            //name
	                            pageBuf.append(" name=\"");
	                            pageBuf.append(attributeEncode(textFormObject.getName()));
	                            pageBuf.append("\"");
	
	                            //type
	                            pageBuf.append(" type=\"");
	                            // Text type 1 gives a password field, and every other type gives a
	                            // plain text field. The current text is written as the value.
	                            if (textFormObject.getType() == 1) {
	                                pageBuf.append("password");
	                            } else {
	                                pageBuf.append("text");
	                            }
	                            pageBuf.append("\"");
	
	                            //label
	                            pageBuf.append(" value=\"");
	                            pageBuf.append(attributeEncode(textFormObject.getText()));
	                            pageBuf.append("\"");
	
	                            pageBuf.append(" />");
	
	                        }
	                    } else {
	                        // The value is formatted with the style's format, then HTML-encoded,
	                        // so spaces become &nbsp; and line breaks become <br>.
	                        String myValue = PaintUtil.valueToText(value, style.getFormat());
	                        //转换成htmlEncode
	                        myValue = htmlEncode(myValue);
	                                    
	                        pageBuf.append(myValue);
	                    }        					    
	
	                    //超链接.
	                    if ( hyperlink != null){
	                        pageBuf.append("</a>");
	                    }
	
	                    pageBuf.append("</td></tr>");
	                    pageBuf.append("</table>");
	                }
	                else {
	                    //超链接.
	                    Hyperlink hyperlink = cellPaintElement.getHyperlink();
	                    // This is the image path, for painters, images and separator text that
	                    // actually has separators. The same hyperlink wrapping as the text path is
	                    // used.
	                    if (hyperlink != null) {
	                        String targetFrame = hyperlink.getTargetFrame();
	                        if(targetFrame == null){
	                            targetFrame = "";
	                        }
	                        pageBuf.append("<a href=\"javascript:doHyperlink('");
	                        pageBuf.append(Utils.javascriptEncode(hyperlink.createFullURL(req)));
	                        pageBuf.append("','");
	                        pageBuf.append(Utils.javascriptEncode(targetFrame));
	                        pageBuf.append("');\" alt=''>");
	                    }
	                    Rectangle2D clipRectangle = cellPaintElement.getClipRectangle();
	                    // A cell whose integer clip width or height is 0 gets no image, because
	                    // BufferedImage needs positive sizes. Its div and any link are still
	                    // written.
	                    if ((int)clipRectangle.getWidth() > 0 && (int)clipRectangle.getHeight() > 0) {
	                        BufferedImage bufferedImage = new BufferedImage((int)clipRectangle.getWidth(),
	                            (int)clipRectangle.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
	                        //paint font.
	                        Graphics2D g2d = bufferedImage.createGraphics();
	
	                        g2d.setPaint(Color.white);
	                        
	                        Rectangle2D paintBounds = new Rectangle2D.Double(0, 0, clipRectangle.getWidth(), clipRectangle.getHeight());
	                        GraphHelper.fill(g2d, paintBounds);
	                        // Translating by the clamped cell origin maps the cell's page
	                        // coordinates onto the image's 0,0, matching the clamped left and top
	                        // of the div.
	                        g2d.translate(-Math.max(0, cellPaintRect.getX()), -Math.max(0, cellPaintRect.getY()));                    
	
	                        // The paint rectangle is grown by 1px on every side. For example, a
	                        // cell at 100,40 of size 80x20 is painted as 99,39 at 82x22, and the
	                        // clip is widened by 2 in both dimensions.
	                        cellPaintElement.paintContent(g2d, new Rectangle2D.Double(cellPaintRect.getX() - 1, cellPaintRect.getY() - 1,
	                            cellPaintRect.getWidth() + 2, cellPaintRect.getHeight() + 2), 
	                            new Rectangle2D.Double(clipRectangle.getX(), clipRectangle.getY(), 
	                            clipRectangle.getWidth() + 2, clipRectangle.getHeight() + 2));
	                                                                                
	                        bufferedImage.flush();
	                        g2d.dispose();
	                        //保存照片.
	                        int imageIndex = sessionIDInfor.addBufferedImage(bufferedImage);
	                        // The image URL comes from createHttpFullURL(req) and has the same
	                        // op=image query as the header and footer images.
	                        pageBuf.append("<image src=\"");
	                        pageBuf.append(WebUtils.createHttpFullURL(req));
	                        pageBuf.append("?op=image&sessionID=");
	                        pageBuf.append(sessionID);
	                        pageBuf.append("&pn=");
	                        pageBuf.append(pageIndex);
	                        pageBuf.append("&imageIndex="); 
	                        pageBuf.append(imageIndex);
	                        pageBuf.append("&format=png\">");
	                    }
	                    //超链接.
	                    if (hyperlink != null) {
	                        pageBuf.append("</a>");
	                    }
	                }
	            }
	            // Closes the cell div opened at the top of this element, on every branch,
	            // including null values.
	            pageBuf.append("</div>");
            }
        }
        
        // Second pass, for floating elements only. Their position is not clamped at 0, unlike
        // cells, and each gets a div 1px larger than its paint rectangle.
        for (i = 0; i < paintElementCount; i++) {
            PaintElement paintElement = reportPage.getPaintElement(i);
            if (paintElement instanceof FloatPaintElement) {
                FloatPaintElement floatPaintElement = (FloatPaintElement)paintElement;
                Rectangle2D floatPaintRect = floatPaintElement.getPaintRectangle();
                Object floatValue = floatPaintElement.getValue();
                //超链接.
                Hyperlink hyperlink = floatPaintElement.getHyperlink();
                // Here the anchor is opened before the div and closed after it, so the link
                // encloses the whole positioned block.
                if (hyperlink != null) {
                    String targetFrame = hyperlink.getTargetFrame();
                    if(targetFrame == null){
                        targetFrame = "";
                    }
                    pageBuf.append("<a href=\"javascript:doHyperlink('");
                    pageBuf.append(Utils.javascriptEncode(hyperlink.createFullURL(req)));
                    pageBuf.append("','");
                    pageBuf.append(Utils.javascriptEncode(targetFrame));
                    pageBuf.append("');\" alt=''>");
                }

                pageBuf.append("<div style=\"");
                pageBuf.append("overflow:hidden;");
                pageBuf.append("position:absolute;");
                pageBuf.append("left:").append((int)(floatPaintRect.getX() + placeX + paintRectangle.getX())).append("px;");
                pageBuf.append("top:").append((int)(floatPaintRect.getY() + placeY + paintRectangle.getY())).append("px;");
                pageBuf.append("width:").append((int)(floatPaintRect.getWidth() + 1)).append("px;");
                pageBuf.append("height:").append((int)(floatPaintRect.getHeight() + 1)).append("px;");

                //浮动元素按裁剪区域绘制.
                Rectangle2D clipRect2D = floatPaintElement.getClipRectangle();
	            Rectangle2D paintRect2D = floatPaintElement.getPaintRectangle();
	            
	            // The image is 1px larger than the paint rectangle in each direction, matching the
	            // div size written above.
	            BufferedImage bufferedImage = new BufferedImage((int)paintRect2D.getWidth() + 1,
	                (int)paintRect2D.getHeight() + 1, BufferedImage.TYPE_INT_ARGB);
	            Graphics2D g2d = bufferedImage.createGraphics();
	            Rectangle2D bounds = new Rectangle2D.Double(0, 0, paintRect2D.getWidth(), paintRect2D.getHeight());
	            
	            // Only Image values get a white base. Painters and text keep the transparent ARGB
	            // background, so the cells beneath can show through.
	            if(floatValue instanceof Image){
	                //如果是Image类型,先用白色填满背景.
		            g2d.setPaint(Color.white);
		            GraphHelper.fill(g2d, bounds);
	        	}
	            // Everything drawn after this point is limited to the element's clip rectangle, so
	            // parts of the float outside it stay transparent.
	            g2d.clip(clipRect2D);
	            if (floatValue instanceof Painter) {
	                ((Painter)floatValue).paint(g2d, bounds.getWidth(), bounds.getHeight(), paintElement.getStyle());                    
	            }
	            else {
	                // Non-painter values are formatted to text and drawn with the element's style.
	                // isNumber is passed on separately so that the text painter can treat numbers
	                // differently.
	                boolean isNumber = false;
	                if (floatValue instanceof Number) {
	                    isNumber = true;
	                }
	                String text = PaintUtil.valueToText(floatValue, paintElement.getStyle().getFormat());                    
	
	                PaintUtil.paintCellStyleString(g2d, bounds.getWidth(), bounds.getHeight(), text, paintElement.getStyle(), isNumber);                    
	            }
	            
	            bufferedImage.flush();
	            g2d.dispose();
	            int imageIndex = sessionIDInfor.addBufferedImage(bufferedImage);

                // The image is attached as the div's last CSS declaration, in whichever form suits
                // the browser code.
                pageBuf.append(createCSSBackgroundURL(new StringBuffer()
                    .append(WebUtils.createHttpFullURL(req)).append("?op=image&sessionID=")
                    .append(sessionID).append("&pn=").append(pageIndex).append("&imageIndex=")
                    .append(imageIndex).append("&format=png").toString(), clientBrowser));
                
                pageBuf.append("\">");
                pageBuf.append("</div>");
                if (hyperlink != null) {
                    pageBuf.append("</a>");
                }
            }
        }

        return pageBuf;
    }

    /**
     * CSS的背景.
     */
    public static String createCSSBackground(Background background, int width, int height, int clientBrowser, SessionIDInfor sessionIDInfor, HttpServletRequest req, String sessionID, int pageIndex) {
        // A null background gives an empty string, and a colour background gives a single
        // background-color declaration. Any other background is painted into a width by height
        // image, which requires both to be positive, and is returned as an image declaration.
        if (background == null) {
            return "";
        }
        if (background instanceof ColorBackground) {
            return new StringBuffer().append("background-color:").append(Utils.javaColorToCSSColor(((ColorBackground)background).getColor())).append(";").toString();
        }
        BufferedImage bufferedImage = new BufferedImage(width, height, 
                BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bufferedImage.createGraphics();
            //背景.
            background.paint(g2d, new Rectangle2D.Double(0, 0, width, height));
            bufferedImage.flush();
            g2d.dispose();
            // Painted images are registered in the session the same way as cell images, under the
            // given page index.
            int imageIndex = sessionIDInfor.addBufferedImage(bufferedImage);
        return createCSSBackgroundURL(new StringBuffer()
            .append(WebUtils.createHttpFullURL(req)).append("?op=image&sessionID=")
            .append(sessionID).append("&pn=").append(pageIndex).append("&imageIndex=")
            .append(imageIndex).append("&format=png").toString(), clientBrowser);
    }

    /**
     * CSS的背景的图片.
     */
    public static String createCSSBackgroundURL(String url, int clientBrowser) {
        // Browser code 0 gets the DXImageTransform AlphaImageLoader filter, and all others get
        // background-image. The filter string has no trailing semicolon, so it must be the last
        // declaration in a style attribute, which is where every caller here puts it.
        if (clientBrowser == 0) {
            return new StringBuffer().append("filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='")
                .append(url).append("')").toString();
        } else {
            return new StringBuffer().append("background-image:url(").append(url).append(");").toString();
        }
    }
	
	/**
	 * Null yields "". &, <, > and " become entities, each space becomes &nbsp;, and \n, \r or \r\n
	 * each become one <br>. For example, "a b\r\nc" becomes a&nbsp;b<br>c. Single quotes pass
	 * through unchanged.
	 */
	public static String htmlEncode(String rawValue) {
		if (rawValue == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		char[] chars = rawValue.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (c) {
				case '&': //&符号
					sb.append("&amp;");
					break;
				case '<': //小于号
					sb.append("&lt;");
					break;
				case '>': //大于号
					sb.append("&gt;");
					break;
				case '"': //双引号
					sb.append("&quot;");
					break;
				case ' ': //空格
					sb.append("&nbsp;");
					break;	
				case '\n': //换行
					sb.append("<br>");
					break;
				case '\r': //回车换行
					// A \r followed by \n consumes both characters, so a Windows line ending
					// produces one <br>, not two.
					if (i + 1 < chars.length && chars[i + 1] == '\n') {
						//去掉下一个换行符号
						i++;
					}
					sb.append("<br>");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		// After per-character encoding, the two-character text backslash-n is also turned into
		// <br> by replaceBreak.
		return replaceBreak(sb.toString());
	}
	
	private static String attributeEncode(String rawValue) {
		// String.valueOf turns a null argument into the text "null", so a missing name or label is
		// written as that word.
		String text = String.valueOf(rawValue);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the first literal backslash-n pair and then recurses on the result, so each
	 * occurrence costs one call. For example, a\nb\nc (with real backslashes) becomes a<br>b<br>c
	 * after three calls.
	 */
	private static String replaceBreak(String str) {
		int index = str.indexOf("\\n");
		if (index > -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(str.substring(0, index))
			  .append("<br>")
			  .append(str.substring(index + 2));
			return replaceBreak(sb.toString());
		}
		return str;
	}
	
    /**
     * 写整个SessionID对应的Report及所有数据(Flute Table)
     * @param writer printWriter
     * @param report Report
     * @param ordinal 顺序号。放在一个页面中,就存在重复的名称,需要对table/div等的id进行命名.
     */
    public static void writeReport(PrintWriter writer, Report report, int ordinal){
        //创建背景容器
        writer.write(new StringBuffer().append("<div").append(" id=\"cs_").append(ordinal).append("\"").toString());
        // The hidden div with id cs_<ordinal> comes before the table. ordinal suffixes every id,
        // so several reports can share one page.
        writer.write(" style=\"z-index:-1;display:none;position:absolute;background-color:#E0E0E0\">");
        writer.write("</div>");

        writer.write("<table");
        writer.write(new StringBuffer().append(" id=gridTable_").append(ordinal).toString());
        writer.write(" style=\"TABLE-LAYOUT:fixed;OVERFLOW:hidden;BORDER-COLLAPSE:collapse;\"" +
			" cellSpacing=0 cellPadding=0>");

        writer.write("<colgroup>");

        int lastColumn = report.getLastColumn();
        // One col per column from 0 through lastColumn inclusive, each as wide as the report
        // column.
        for (int i = 0; i <= lastColumn; i++) {
            writer.write(new StringBuffer().append("<col style=\"width:").append(report.getColumnWidth(i) ).append("px\">").toString());
        }
        writer.write("</colgroup>");

        writer.write("<tbody>");

        int count = report.getCellElementCount();

        // Cells are copied into an array so they can be sorted. The loop below opens a new row
        // only when a cell's row exceeds the last one written, and pads only up to the cell's
        // column, so it expects cells ordered by row and then by column.
        CellElement[] cellElements = new CellElement[count];

        for (int i = 0; i < count; i++) {
            cellElements[i] = report.getCellElement(i);
        }

        // 此处进行排序的目的是为了整齐输出
        Arrays.sort(cellElements, new CellElementComparator());

        int lastRow = report.getLastRow();
        // Occupancy grid of (lastRow + 1) rows by (lastColumn + 1) columns. 0 means nothing has
        // been written for that position yet. 1 means a blank or content td covers it, including
        // positions spanned by an earlier cell.
        int[][] planar = new int[lastRow + 1][];

        for(int i = 0;i < planar.length;i++){
            int[] linear = new int[lastColumn + 1];
            for(int j = 0;j < linear.length;j++) {
                linear[j] = 0;
            }
            planar[i] = linear;
        }

        // -1 means no tr is open yet. Otherwise it is the row whose tr is currently open.
        int lastRowPainted = -1;

        for (int i = 0; i < count; i++) {
            CellElement ce = cellElements[i];

            int ceRowIndex = ce.getRow();
            int ceColumnIndex = ce.getColumn();

            if (lastRowPainted < ceRowIndex){
                // For the first cell, rows 0 through its row are opened. For example, a first cell
                // in row 2 gives delta 3: rows 0 and 1 are written as complete blank rows, and row
                // 2's tr is left open for the cell.
                if(lastRowPainted == -1){//新的一行开始
                    int delta = ceRowIndex - lastRowPainted;

                    for(int di = 0; di < delta; di++) {
                        // Heights are doubles, so the attribute reads like height=20.0.
                        double rowHeight = report.getRowHeight(di);
                        if(di == delta - 1){
                            //行的第一个,并不需要填空td
                            writer.write(new StringBuffer().append("<tr height=").append(rowHeight).append(">").toString());
                        }else{
                            writer.write(new StringBuffer().append("<tr height=").append(rowHeight).append(">").toString());
                            fillBlankTD(writer,planar,di,lastColumn,ordinal);
                            writer.write("</tr>");
                        }
                    }
                }else{
                    //until the last row,so fill white space
                    fillBlankTD(writer,planar, lastRowPainted, lastColumn,ordinal);

                    // The open row was just padded with blanks for its remaining free columns and
                    // is closed here, before any later row starts.
                    writer.write("</tr>");

                    // The rows strictly between the old and new row are written whole, and the new
                    // row is left open. For example, moving from row 2 to row 5 writes rows 3 and
                    // 4 and opens row 5.
                    int delta = ceRowIndex - lastRowPainted;

                    for(int di = 1; di <= delta; di++) {
                        int r = lastRowPainted + di;
                        double rowHeight = report.getRowHeight(r);
                        if(di == delta){
                            //行的第一个,并不需要填空td
                            writer.write(new StringBuffer().append("<tr height=").append(rowHeight).append(">").toString());
                        }else{
                            writer.write(new StringBuffer().append("<tr height=").append(rowHeight).append(">").toString());
                            fillBlankTD(writer,planar,r,lastColumn,ordinal);
                            writer.write("</tr>");
                        }
                    }
                }

                lastRowPainted = ceRowIndex;
            }

            // Only free positions left of the cell get blank tds. Positions covered by a rowSpan
            // from above, or by earlier cells in this row, are skipped. For a cell in column 0,
            // the bound is -1 and nothing is written.
            fillBlankTD(writer, planar, ceRowIndex, ceColumnIndex - 1,ordinal);

            // The span is marked before the td is written, so that later padding in this and
            // following rows skips the merged area. The span must fit within lastRow and
            // lastColumn.
            fillContentTD(planar, ceRowIndex, ceColumnIndex, ce.getRowSpan(), ce.getColumnSpan());

            writer.write(cellElementToTDStr(ce, report, ordinal));
            // Flushing after each cell pushes output to the client progressively instead of at the
            // end of the table.
            writer.flush();

            // Only the last cell closes the final row. Rows after the last cell's row are not
            // written, and an empty report produces a tbody with no rows.
            if( i == count -1){
                //until the last column,so fill white space
                fillBlankTD(writer, planar, ceRowIndex, lastColumn,ordinal);
                writer.write("</tr>");
            }
        }

        writer.write("</tbody>");
        writer.write("</table>");
    }

    public static void fillBlankTD(PrintWriter writer, int[][] planar, int row, int column, int sheetIndex) {
        // Negative bounds write nothing. Each free position from column 0 up to the bound gets an
        // empty td with id sheetIndex_column_row, for example 0_3_1, and is marked so that it is
        // never written twice.
        if(column >= 0 && row >= 0){
            for(int startColumn = 0; startColumn <= column; startColumn++){
                if(planar[row][startColumn] == 0){
                    planar[row][startColumn] = 1;
                    writer.write(new StringBuffer().append("<td id=").append(sheetIndex).append("_").append(startColumn)
                            .append("_").append(row).append(">").append("</td>").toString());
                }
            }
        }
    }

    public static void fillContentTD(int[][] planar, int row, int column, int rowSpan, int columnSpan) {
        // Marks a rowSpan by columnSpan block starting at the cell. A span of 0 marks nothing.
        for(int r = 0; r < rowSpan; r++){
            for(int c = 0; c < columnSpan; c++){
                planar[r + row][c + column] = 1;
            }
        }
    }

    public static String cellElementToTDStr(CellElement cellElement, Report workSheet, int sheetIndex) {
        // Builds one content td. Its id uses the same sheetIndex_column_row pattern as the blank
        // cells, and colSpan or rowSpan is added only when greater than 1.
        StringBuffer sb = new StringBuffer();

        sb.append("<td");
        sb.append(new StringBuffer().append(" id=").append(sheetIndex).append("_").append(cellElement.getColumn()).append("_").append(cellElement.getRow()).toString());

        if (cellElement.getColumnSpan() > 1) {
            sb.append(new StringBuffer().append(" colSpan=").append(cellElement.getColumnSpan()).toString());
        }

        if (cellElement.getRowSpan() > 1) {
            sb.append(new StringBuffer().append(" rowSpan=").append(cellElement.getRowSpan()).toString());
        }

        //可编辑状态取决于报表是否可编辑以及单元格的编辑状态
        boolean isWorkSheetEditable = workSheet.getReportGUIAttr().isEditable();
        // On an editable sheet a cell is editable unless its state is 2. On a read-only sheet it
        // is editable unless its state is 1. The result is written as the literal true or false.
        sb.append(" isEditable=");
        if(isWorkSheetEditable){
            sb.append(cellElement.getCellGUIAttr().getEditableState() != 2);
        }else{
            sb.append(cellElement.getCellGUIAttr().getEditableState() != 1);
        }

        //tooltip
        String tooltip = cellElement.getCellGUIAttr().getTooltipText();
        // Same tooltip format as in writeContent: a single-quoted, attribute-encoded title framed
        // by &#10;.
        if(tooltip != null){
            sb.append(new StringBuffer().append(" title='&#10;").append(attributeEncode(tooltip)).append("&#10;'").toString());
        }

        Style cellStyle = cellElement.getStyle();

		// alignment
		// 为自动时，根据数据类型左右对齐（但不影响其在原单元格中的定义）
		if ( cellStyle.getHorizontalAlignment() == 5 ) {
			// Automatic alignment (code 5) looks at the value: a Number, or a Formula whose result
			// is a Number, aligns right, and everything else aligns left. Other codes go through
			// numberAlignToCSSAlign, where for example 4 gives right.
			if ( cellElement.getValue() instanceof Number ) { 	//数字自动右对齐
				sb.append(" align=right");
			} else if ( cellElement.getValue() instanceof Formula ) { //公式计算,根据实际结果定义
				 if ( ((Formula)cellElement.getValue()).getResult() instanceof Number ) {
					sb.append(" align=right");
				 } else {
					sb.append(" align=left");
				 }
			 } else {	//其他数据类型全部为左对齐
				sb.append(" align=left");
			 }
		}
		else { //其他情况按所带强制对齐
			sb.append(new StringBuffer().append(" align=").append(numberAlignToCSSAlign(cellStyle.getHorizontalAlignment(),false)).toString());	
		}
		// The vertical flag makes code 0 map to middle instead of center.
		sb.append(new StringBuffer().append(" vAlign=").append(numberAlignToCSSAlign(cellStyle.getVerticalAlignment(), true)).toString());

        //PaddingTop 为0.如果没有,则最上面的TR的高度下面会有空白
        sb.append(" style=\"paddingTop:0px;");

        //border属性
        sb.append(IOHelper.createCSSBorder(1, cellStyle.getBorderTop(), cellStyle.getBorderTopColor()));
        sb.append(IOHelper.createCSSBorder(2, cellStyle.getBorderLeft(), cellStyle.getBorderLeftColor()));
        sb.append(IOHelper.createCSSBorder(3, cellStyle.getBorderBottom(), cellStyle.getBorderBottomColor()));
        sb.append(IOHelper.createCSSBorder(4, cellStyle.getBorderRight(), cellStyle.getBorderRightColor()));

        //强制换行
        if(cellStyle.getTextStyle() == 0){
            sb.append("WORD-WRAP: break-word;");
        } else {
            sb.append("WHITE-SPACE: nowrap;");
        }

        //字体属性
        FRFont frFont = cellStyle.getFRFont();
        sb.append(IOHelper.createCSSFont(frFont));

        //背景色.
        Background bg = cellStyle.getBackground();
        // Only a colour background that is not white is written. White and every non-colour
        // background add no background declaration here.
        if (bg instanceof ColorBackground) {
            ColorBackground cbg = (ColorBackground)bg;
            if (!cbg.getColor().equals(Color.white)) {
                sb.append(new StringBuffer().append("BACKGROUND:").append(Utils.javaColorToCSSColor(cbg.getColor())).append(";").toString());
            }
        }

        //td的宽度.
        double columnWidth = 0d;
        for (int cw = 0; cw < cellElement.getColumnSpan(); cw++) {
            columnWidth += workSheet.getColumnWidth(cellElement.getColumn() + cw);
        }

        double rowHeight = 0d;
        // The height is the sum of the spanned row heights. For example, a rowSpan of 2 over rows
        // of 20 and 25 gives HEIGHT:45.0px.
        for (int rh = 0; rh < cellElement.getRowSpan(); rh++) {
            rowHeight += workSheet.getRowHeight(cellElement.getRow() + rh);
        }
        sb.append(new StringBuffer().append("HEIGHT:").append(rowHeight).append("px").toString());

        sb.append("\">");


        //对单元格内容进行HTML转义

        Object value = cellElement.getValue();

        //取公式的计算结果
        if (value instanceof Formula) {
            // A formula cell shows its computed result. A null result leaves the td empty.
            Formula formula = (Formula) value;
            value = formula.getResult();
        }

		if (value != null) {
			// Formatting and encoding follow the same steps as the text path in writeContent, so
			// spaces and line breaks become &nbsp; and <br>.
			value = PaintUtil.valueToText(value, cellStyle.getFormat());
			value = htmlEncode(value.toString());
			sb.append(value);
		}

        sb.append("</td>");

        return sb.toString();
    }

    private static String numberAlignToCSSAlign(int number,boolean isVertical) {
        // 0 gives center, or middle when vertical. 1 gives top, 2 left, 3 bottom and 4 right. Any
        // other value, including 5, falls back to center, even for vertical alignment.
        if (number == 0) {
            if(isVertical){
                return "middle";
            }else{
                return  "center";
            }
        } else if (number == 1) {
            return "top";
        } else if (number == 2) {
            return "left";
        } else if (number == 3) {
            return "bottom";
        } else if (number == 4) {
            return "right";
        } else {
            return "center";
        }
    }
}
