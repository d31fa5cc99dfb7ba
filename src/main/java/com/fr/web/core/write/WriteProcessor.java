/*
 * Serves the web fill-in mode of reports, with dealWithRequest choosing a handler from the op
 * parameter. openFile builds and executes a workbook, stores it in the dispatcher's session map
 * under a fresh session ID, and renders a page with one tab per sheet. Each tab then requests
 * writeContent, which finds that session and renders a single sheet as an HTML table. submit reads
 * the same stored workbook and runs the INSERT statements configured on each sheet. The session
 * map is the state they share, so content and submit requests only work with a session ID made by
 * an earlier write request.
 */
package com.fr.web.core.write;

import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.cell.locale.CellInter;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameDatabase;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.io.core.IOHelper;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.InsertAttr;
import com.fr.util.Utils;
import com.fr.web.Reportlet;
import com.fr.web.config.ReportServerManager;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps only the dispatcher; the session map, reportlet cache, root path, servlet config and
 * server settings are read from it on each request.
 */
public class WriteProcessor {
	private ReportDispatcher reportDispatcher = null;

	public WriteProcessor(ReportDispatcher reportDispatcher) {
		this.reportDispatcher = reportDispatcher;
	}

	/**
	 * A missing or unmatched op writes nothing to the response.
	 */
	public void dealWithRequest(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String op = req.getParameter("op");

		if ("write".equals(op)) {
			openFile(req, res);
		} else if ("write_reportContent".equals(op)) {
			writeContent(req, res);
		} else if ("write_submit".equals(op)) {
			submit(req, res);
		} else if ("fr_file_save".equals(op)) {
		}
	}
	/**
	 * 填报展现
	 * 
	 */
	private void openFile(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		ReportServerManager reportServerManager = this.reportDispatcher
				.getReportServerManager();
		String realRootPath = this.reportDispatcher.getRealRootPath();
		Map initedReportletMap = this.reportDispatcher.getInitedReportletMap();
		Map sessionIDMap = this.reportDispatcher.getSessionIDMap();
		ServletConfig config = this.reportDispatcher.getServletConfig();

		String reportletPath = WebUtils.getHTTPParameter(req, "reportlet",
				reportServerManager.getBasicManager()
						.getBrowserCharacterEncoding());

		// The error text is built from the same variable that was just found to be null, so the
		// message ends in "null".
		if (reportletPath == null) {
			WebUtils.error(req, res, new StringBuffer()
					.append("Not found reportlet: ").append(reportletPath)
					.toString());

			return;
		}

		Reportlet reportlet = ReportDispatcher.initReportletFromPath(
				realRootPath, reportletPath, req, res, config,
				initedReportletMap);

		// A null reportlet ends the request here without any further output from this method.
		if (reportlet == null) {
			return;
		}

		Report report;

		try {
			report = reportlet.createReport(WebUtils.createReportletRequest(
					req, reportServerManager.getBasicManager()
							.getBrowserCharacterEncoding()));

			// Throwing here sends a null report into the same catch block, so both kinds of
			// failure reach the client through WebUtils.error.
			if (report == null) {
				throw new NullPointerException("Not create reportlet error.");
			}
		} catch (Exception exp) {
			WebUtils.error(req, res, exp);

			return;
		}

		long lastTime = System.currentTimeMillis();
		String sessionID;

		// 为报表实例创建一个不重复的SessionID
		do {
			sessionID = WebUtils.createSessionID();
		} while (sessionIDMap.containsKey(sessionID));

		WorkBook workBook;

		// A single report is wrapped in a one-sheet workbook, so the tab loop, writeContent and
		// submit can always treat the session object as a WorkBook.
		if (report instanceof WorkBook) {
			workBook = (WorkBook) report;
		} else {
			workBook = new WorkBook();
			workBook.addReport(CellInter.getLocText("Report"), report);
		}

		// Only the executed workbook is stored in the session, so later content and submit
		// requests see computed values. The ReportWebAttr below is still read from the report as
		// it was created.
		workBook = (WorkBook) workBook.execute();

		Map parameterMap = WebUtils.createSessionIDParameterMap(req,
				reportServerManager.getBasicManager()
						.getBrowserCharacterEncoding());
		SessionIDInfor sessionIDInfor = new SessionIDInfor(lastTime,
				reportletPath, parameterMap, workBook);

		// The entry must be in the map before the page is sent, because every tab immediately
		// requests write_reportContent with this ID.
		sessionIDMap.put(sessionID, sessionIDInfor);
		res.setContentType("text/html");

		Hashtable hash = WebUtils.createTemplateHash(req);

		hash.put("charset", reportServerManager.getBasicManager()
				.getServerCharacterEncoding());
		hash.put("sessionID", sessionID);
		hash.put("toolbarPosition", "north");

		ReportWebAttr reportWebAttr = report.getReportWebAttr();

		// Falls back to the server-wide web attributes when the report has none or does not
		// specify a toolbar. The title is then taken from whichever attribute object was chosen.
		if ((reportWebAttr == null) || !reportWebAttr.isSpecifiedToolbar()) {
			reportWebAttr = reportServerManager.getReportWebAttr();
		}

		if (reportWebAttr.getTitle() != null) {
			hash.put("reportlet.title", reportWebAttr.getTitle());
		} else {
			hash.put("reportlet.title", CellInter.getLocText("Reportlet"));
		}

		String httpURL = WebUtils.createHttpFullURL(req);

		// Adds the toolbar to the template hash and then refreshes the session timestamp;
		// writeContent does the same on every tab load.
		HTMLWriterUtils.writeWriteToolBar(httpURL, sessionIDInfor,
				reportServerManager, req.getHeader("user-agent"), hash);
		sessionIDInfor.setLastTime(System.currentTimeMillis());

		StringBuffer tabsScriptBuf = new StringBuffer();
		StringBuffer tabsDIVBuf = new StringBuffer();
		int reportCount = workBook.getReportCount();

		// Each sheet i gets a ContentPanel bound to the div report_i. The panel's id string and
		// the div id built below must stay identical, or the panel has no element to fill.
		for (int i = 0; i < reportCount; i++) {
			String tmpSheetName = workBook.getSheetName(i);

			tabsScriptBuf.append(new StringBuffer()
					.append(
							"tabPane"
									+ " = new YAHOO.ext.ContentPanel('report_")
					.append(i).append("');").toString());
			tabsScriptBuf.append("layout.add('center', tabPane);");
			tabsScriptBuf.append(new StringBuffer().append(
					"tabPane" + ".setTitle('").append(
					escapeJavaScript(tmpSheetName)).append(
					"');").toString());
			// The sheet index goes into the URL as reportIndex, which writeContent parses. For
			// example, the second sheet loads
			// ?op=write_reportContent&sessionID=<id>&reportIndex=1. Both strings sit inside
			// single-quoted JavaScript literals, which is why they go through escapeJavaScript.
			tabsScriptBuf.append(new StringBuffer().append(
					"tabPane" + ".setUrl('").append(
					escapeJavaScript(httpURL)).append(
					"?op=write_reportContent&sessionID=").append(sessionID)
					.append("&reportIndex=").append(i).append("', null, true);")
					.toString());

			tabsScriptBuf.append(new StringBuffer().append(
					"applyEvent('report_").append(i).append("');").toString());
			tabsDIVBuf.append(new StringBuffer().append(
					"<div id=\"report_").append(i).append(
					"\" class=\"tab-content\"></div>").toString());
		}

		hash.put("report.tabs", tabsScriptBuf);
		hash.put("report.tabs.div", tabsDIVBuf);

		PrintWriter writer = WebUtils.createPrintWriter(res,
				reportServerManager.getBasicManager()
						.getServerCharacterEncoding());

		// The template receives the hash keys set above, including charset, sessionID,
		// toolbarPosition, reportlet.title, report.tabs and report.tabs.div.
		ReportUtils.dealWithTemplate(
				"/com/fr/web/core/write/write.html", writer, hash);
		writer.flush();
		writer.close();
	}
	/**
	 * 提交: 每个InsertAttr向它的数据源的表插入一行, 值取自单元格, 参数或常量
	 */
	private void submit(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// The parameter is read raw here, while writeContent decodes it with the browser encoding.
		String sessionID = req.getParameter("sessionID");
		SessionIDInfor sessionIDInfor = sessionID == null ? null
				: (SessionIDInfor) this.reportDispatcher.getSessionIDMap().get(sessionID);

		if (sessionIDInfor == null) {
			WebUtils.error(req, res, new StringBuffer().append("SessionID: \"")
					.append(sessionID).append("\" time out.").toString());

			return;
		}

		WorkBook workBook = (WorkBook) sessionIDInfor.getReport();

		// Sheets are visited in workbook order, and within each sheet the InsertAttrs are visited
		// in index order; each InsertAttr produces exactly one INSERT.
		for (int r = 0; r < workBook.getReportCount(); r++) {
			Report report = workBook.getReport(r);
			ReportWriteAttr reportWriteAttr = report.getReportWriteAttr();

			for (int i = 0; i < reportWriteAttr.getInsertAttrCount(); i++) {
				InsertAttr insertAttr = reportWriteAttr.getInsertAttr(i);
				// Builds one placeholder per column. For a table T with columns A and B the text
				// is "INSERT INTO T (A, B) VALUES (?, ?)". With zero columns it becomes "INSERT
				// INTO T () VALUES ()".
				StringBuffer sql = new StringBuffer().append("INSERT INTO ")
						.append(insertAttr.getTableName()).append(" (");
				StringBuffer marks = new StringBuffer();

				for (int c = 0; c < insertAttr.getColumnNameValueCount(); c++) {
					sql.append(c == 0 ? "" : ", ").append(insertAttr.getColumnName(c));
					marks.append(c == 0 ? "?" : ", ?");
				}
				sql.append(") VALUES (").append(marks).append(")");

				// Each InsertAttr opens its own connection from its named data source, and the
				// finally block returns it even when preparing or executing fails.
				Database database = new NameDatabase(insertAttr.getDSName());
				Connection connection = database.createConnection();

				try {
					PreparedStatement statement = connection.prepareStatement(sql.toString());

					for (int c = 0; c < insertAttr.getColumnNameValueCount(); c++) {
						// A ColumnRow value takes the current cell value of this sheet, and a
						// Parameter takes the value stored in the session's parameter map by name.
						// Any other object is bound as a constant.
						Object value = insertAttr.getColumnValue(c);

						if (value instanceof ColumnRow) {
							value = report.getCellValue(((ColumnRow) value).getColumn(), ((ColumnRow) value).getRow());
						} else if (value instanceof Parameter) {
							value = sessionIDInfor.getParameterMap().get(((Parameter) value).getName());
						}
						// The Formula test runs after the substitution, so a cell that holds a
						// formula is bound by its result. JDBC indexes start at 1, hence c + 1.
						statement.setObject(c + 1, value instanceof Formula ? ((Formula) value).getResult() : value);
					}
					// An exception from any insert leaves this method, so the remaining
					// InsertAttrs are not run and "true" is never written.
					statement.executeUpdate();
					statement.close();
				} finally {
					database.closeConnection(connection);
				}
			}
		}

		PrintWriter writer = WebUtils.createPrintWriter(res, this.reportDispatcher
				.getReportServerManager().getBasicManager().getServerCharacterEncoding());

		// A fully processed submit answers with the plain text true.
		writer.print(true);
		writer.close();
	}
	/**
	 * 显示填报内容
	 * 
	 */
	private void writeContent(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		ReportServerManager reportServerManager = this.reportDispatcher
				.getReportServerManager();
		Map sessionIDMap = this.reportDispatcher.getSessionIDMap();
		String sessionID = WebUtils.getHTTPParameter(req, "sessionID",
				reportServerManager.getBasicManager()
						.getBrowserCharacterEncoding());

		// A missing ID and an unknown ID produce the same "time out" message.
		if (sessionID == null) {
			WebUtils.error(req, res, new StringBuffer().append("SessionID: \"")
					.append(sessionID).append("\" time out.").toString());

			return;
		}

		SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap
				.get(sessionID);

		if (sessionIDInfor == null) {
			WebUtils.error(req, res, new StringBuffer().append("SessionID: \"")
					.append(sessionID).append("\" time out.").toString());

			return;
		}

		// A missing or non-numeric reportIndex makes Integer.parseInt throw NumberFormatException.
		int reportIndex = Integer.parseInt(WebUtils.getHTTPParameter(req,
				"reportIndex", reportServerManager.getBasicManager()
						.getBrowserCharacterEncoding()));
		WorkBook workBook = (WorkBook) sessionIDInfor.getReport();
		Report report = workBook.getReport(reportIndex);

		res.setContentType("text/html");

		Hashtable hash = WebUtils.createTemplateHash(req);

		hash.put("sessionID", sessionID);

		String httpURL = WebUtils.createHttpFullURL(req);

		HTMLWriterUtils.writeWriteToolBar(httpURL, sessionIDInfor,
				reportServerManager, req.getHeader("user-agent"), hash);
		sessionIDInfor.setLastTime(System.currentTimeMillis());

		PrintWriter writer = WebUtils.createPrintWriter(res,
				reportServerManager.getBasicManager()
						.getServerCharacterEncoding());

		// Only the table for the requested sheet is written to the response.
		writeReport(writer, report, reportIndex);
		writer.flush();
		writer.close();
	}
	/**
	 * 根据报表写HTML
	 * 
	 */
	private void writeReport(PrintWriter writer, Report report, int reportIndex) {
		// The table id carries the sheet index, matching the report_i div that openFile created
		// for this sheet.
		writer.write(new StringBuffer().append("<table id=table_").append(
				reportIndex).toString());
		writer
				.write(" style=\"TABLE-LAYOUT:fixed;OVERFLOW:hidden;BORDER-COLLAPSE:collapse;\" cellSpacing=0 cellPadding=0>");

		// Record the width of every column.
		writer.write("<colgroup>");

		// Declares one col per column from 0 to lastColumn, inclusive, so the planar grid below
		// uses the same column range.
		int lastColumn = report.getLastColumn();

		for (int i = 0; i <= lastColumn; i++) {
			writer.write(new StringBuffer().append("<col style=\"width:")
					.append(report.getColumnWidth(i)).append("px\">")
					.toString());
		}

		writer.write("</colgroup>");

		// Print the cell element
		writer.write("<tbody>");

		int count = report.getCellElementCount();
		CellElement[] cellElements = new CellElement[count];

		// The loop below depends on the sorted order being row by row, then column by column
		// within a row. It only opens a new tr when the row index grows, and it fills gaps to the
		// left of each cell.
		for (int i = 0; i < count; i++) {
			cellElements[i] = report.getCellElement(i);
		}

		// Sort the cell element.
		Arrays.sort(cellElements, new CellElementComparator());

		// Initialize the planar.
		int lastRow = report.getLastRow();
		// planar marks which grid positions are already covered, either by a written td or by a
		// cell's row/column span. This keeps later blank fillers from adding extra cells under a
		// span.
		int[][] planar = new int[lastRow + 1][];

		for (int i = 0; i < planar.length; i++) {
			int[] linear = new int[lastColumn + 1];

			for (int j = 0; j < linear.length; j++) {
				linear[j] = 0;
			}

			planar[i] = linear;
		}

		// Print the top blank row or the blank row between sequence cell.
		int lastRowPainted = -1;

		// An empty report writes no rows at all, only an empty tbody.
		for (int i = 0; i < count; i++) {
			CellElement cellElement = cellElements[i];
			int columnIndex = cellElement.getColumn();
			int rowIndex = cellElement.getRow();
			double rowHeight;

			// Only the first element of each row reaches this branch; further elements in the same
			// row skip it.
			if (lastRowPainted < rowIndex) { // The start of the new row.
				if (lastRowPainted == -1) {
					// delta is rowIndex + 1 here, so rows 0 to rowIndex - 1 are written as
					// complete blank rows and rowIndex is opened. For example, a first cell in row
					// 2 writes blank rows 0 and 1, then leaves row 2's tr open.
					int delta = rowIndex - lastRowPainted;

					for (int di = 0; di < delta; di++) {
						rowHeight = report.getRowHeight(di);

						if (di == delta - 1) {
							writer
									.write(new StringBuffer().append(
											"<tr height=").append(rowHeight)
											.append(">").toString());
						} else {
							writer
									.write(new StringBuffer().append(
											"<tr height=").append(rowHeight)
											.append(">").toString());

							addBlankTD(writer, planar, di, lastColumn);
							writer.write("</tr>");
						}
					}
				} else {
					// On blank row between sequence cell.
					addBlankTD(writer, planar, lastRowPainted, lastColumn);
					// Before closing the previous row, it is padded with blanks up to lastColumn.
					writer.write("</tr>");

					int delta = rowIndex - lastRowPainted;

					// Rows strictly between the previous row and the new one become full blank
					// rows, and the last step opens the new row. For example, going from row 3 to
					// row 6 writes blank rows 4 and 5 and opens row 6.
					for (int di = 1; di <= delta; di++) {
						int r = lastRowPainted + di;

						rowHeight = report.getRowHeight(r);

						if (di == delta) {
							writer
									.write(new StringBuffer().append(
											"<tr height=").append(rowHeight)
											.append(">").toString());
						} else {
							writer
									.write(new StringBuffer().append(
											"<tr height=").append(rowHeight)
											.append(">").toString());

							addBlankTD(writer, planar, r, lastColumn);
							writer.write("</tr>");
						}
					}
				}

				// From here on, elements in the same row only fill the gaps to their left.
				lastRowPainted = rowIndex;
			}

			// Print the blank cell before the cell element.
			addBlankTD(writer, planar, rowIndex, columnIndex - 1);

			// Sign the planar
			signContentTD(planar, rowIndex, columnIndex,
					cellElement.getRowSpan(), cellElement.getColumnSpan());

			// Print the cell element
			writer.print(this.cellElementToTD(cellElement, report));

			// The end of the last row.
			if (i == count - 1) {
				// Only the last element closes its row, so rows below it are not emitted.
				addBlankTD(writer, planar, rowIndex, lastColumn);
				writer.println("</tr>");
			}
		}

		writer.println("</tbody>");
		writer.println("</table>");
	}

	/**
	 * Writes an empty td for each unmarked position from column 0 to column in this row, and marks
	 * it as it goes. Repeated calls for the same row therefore only write the new gaps. A negative
	 * row or column, such as the columnIndex - 1 passed for a cell in column 0, writes nothing.
	 */
	public static void addBlankTD(PrintWriter writer, int[][] planar,
			int row, int column) {
		if ((column < 0) || (row < 0)) {
			return;
		}

		int startColumn;

		for (startColumn = 0; startColumn <= column; startColumn++) {
			if (planar[row][startColumn] == 0) {
				planar[row][startColumn] = 1;
				writer
						.print("<td style='paddingLeft:2px;paddingRight:2px;paddingTop:1px;paddingBottom:1px'></td>");
			}
		}
	}
	/**
	 * 插入cellElement标识
	 * 
	 */
	private void signContentTD(int[][] planar, int row, int column,
			int rowSpan, int columnSpan) {
		// Marks every position under the cell and its span. This requires row + rowSpan - 1 <=
		// lastRow and column + columnSpan - 1 <= lastColumn, or the array access throws
		// ArrayIndexOutOfBoundsException.
		for (int r = 0; r < rowSpan; r++) {
			for (int c = 0; c < columnSpan; c++) {
				planar[r + row][c + column] = 1;
			}
		}
	}
	/**
	 * 将cellElement写成HTML
	 * 
	 */
	private String cellElementToTD(CellElement cellElement, Report report) {
		// Builds one td holding span attributes, an isEditable flag, a tooltip, alignment, an
		// inline CSS style with borders, wrapping, font, background and summed height, and then
		// the formatted, HTML-encoded value.
		StringBuffer sb = new StringBuffer();

		sb.append("<td");

		// Write column span.
		if (cellElement.getColumnSpan() > 1) {
			sb.append(" colSpan=");
			sb.append(cellElement.getColumnSpan());
		}

		// Write row span.
		if (cellElement.getRowSpan() > 1) {
			sb.append(" rowSpan=");
			sb.append(cellElement.getRowSpan());
		}

		boolean isWorkSheetEditable = report.getReportGUIAttr().isEditable();

		sb.append(" isEditable=");

		// If the sheet is editable, the cell reports true unless its editable state is 2.
		// Otherwise the cell reports true unless its state is 1. A state of 0 therefore gives true
		// in both cases.
		if (isWorkSheetEditable) { // The report is editable.If the cell is
			// editable.
			sb.append(cellElement.getCellGUIAttr().getEditableState() != 2);
		} else { // The report is not editable.If the cell is editable.
			sb.append(cellElement.getCellGUIAttr().getEditableState() != 1);
		}

		// Write title.
		String tooltip = cellElement.getCellGUIAttr().getTooltipText();

		if (tooltip != null) {
			// 使用&#10;换行
			sb.append(" title='&#10;");
			// The title attribute is delimited by single quotes, so the &#39; escape in
			// escapeAttribute keeps a quote in the tooltip from ending it.
			sb.append(escapeAttribute(tooltip));
			sb.append("&#10;'");
		}

		Style cellStyle = cellElement.getStyle();

		// Write the align.
		// Number is right align.
		if (cellStyle.getHorizontalAlignment() == 5) {
			// With horizontal alignment 5, the value decides the alignment: numbers, and formulas
			// whose result is a number, align right; everything else aligns left.
			if (cellElement.getValue() instanceof Number) {
				sb.append(" align=right");
			} else if (cellElement.getValue() instanceof Formula) {
				if (((Formula) cellElement.getValue()).getResult() instanceof Number) {
					sb.append(" align=right");
				} else {
					sb.append(" align=left");
				}
			} else {
				sb.append(" align=left");
			}
		} else {
			// Write the align.
			sb.append(" align=");
			sb.append(numberAlignToCSSAlign(cellStyle.getHorizontalAlignment(),
					false));
		}

		sb.append(" vAlign=");
		sb.append(numberAlignToCSSAlign(cellStyle.getVerticalAlignment(), true));
		sb
				.append(" style=\"paddingLeft:2px;paddingRight:2px;paddingTop:1px;paddingBottom:1px;");
		// Write the border.
		sb.append(IOHelper.createCSSBorder(1, cellStyle
				.getBorderTop(), cellStyle.getBorderTopColor()));
		// The side codes passed to createCSSBorder go with the style getters beside them: 1 top, 2
		// left, 3 bottom, 4 right.
		sb.append(IOHelper.createCSSBorder(2, cellStyle
				.getBorderLeft(), cellStyle.getBorderLeftColor()));
		sb.append(IOHelper.createCSSBorder(3, cellStyle
				.getBorderBottom(), cellStyle.getBorderBottomColor()));
		sb.append(IOHelper.createCSSBorder(4, cellStyle
				.getBorderRight(), cellStyle.getBorderRightColor()));

		// Text style 0 lets the text wrap; any other value keeps it on one line.
		if (cellStyle.getTextStyle() == 0) {
			sb.append("WORD-WRAP: break-word;");
		} else {
			sb.append("WHITE-SPACE: nowrap;");
		}

		// Write font.
		FRFont frFont = cellStyle.getFRFont();

		sb.append(IOHelper.createCSSFont(frFont));

		Background bg = cellStyle.getBackground();

		// Only a non-white ColorBackground adds a CSS background; other background types and white
		// add none.
		if (bg instanceof ColorBackground) {
			ColorBackground cbg = (ColorBackground) bg;

			if (!cbg.getColor().equals(Color.white)) {
				sb.append("BACKGROUND:");
				sb.append(Utils.javaColorToCSSColor(cbg.getColor()));
				sb.append(";");
			}
		}

		double columnWidth = 0.0;

		// Calculate the width of cell element width span.
		for (int cw = 0; cw < cellElement.getColumnSpan(); cw++) {
			columnWidth += report.getColumnWidth(cellElement.getColumn() + cw);
		}

		double rowHeight = 0.0;

		// Calculate the height of cell element height span.
		for (int rh = 0; rh < cellElement.getRowSpan(); rh++) {
			// The height adds up the rows covered by the span. For example, a two-row span over
			// rows of 20 and 25 gives "HEIGHT:45.0px", since the sum is a double.
			rowHeight += report.getRowHeight(cellElement.getRow() + rh);
		}

		// Write height.
		sb.append("HEIGHT:");
		sb.append(rowHeight);
		sb.append("px");
		sb.append("\">");

		// Write cell content.
		Object value = cellElement.getValue();

		// A formula shows its computed result, formatted and encoded the same way as a plain
		// value.
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}

		// A null value leaves the td empty.
		if (value != null) {
			value = PaintUtil.valueToText(value, cellStyle.getFormat());
			value = HTMLWriterUtils.htmlEncode(value.toString());
			sb.append(value);
		}

		sb.append("</td>");

		return sb.toString();
	}

	/**
	 * Escapes text for a single- or double-quoted JavaScript string literal. A null input returns
	 * null, which StringBuffer.append then writes as the text null.
	 */
	private static String escapeJavaScript(String text) {
		if (text == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer(text.length() + 16);

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);

			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append("\\u").append(
						Integer.toHexString(0x10000 | c).substring(1));
			} else {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * The caller must pass non-null text, because text.length() is called straight away.
	 * cellElementToTD only calls this after checking for null.
	 */
	private static String escapeAttribute(String text) {
		StringBuffer sb = new StringBuffer(text.length() + 16);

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
			}
		}

		return sb.toString();
	}

	/**
	 * 将number类型的alignment转换为字符串类型
	 * 
	 */
	private String numberAlignToCSSAlign(int number, boolean isVertical) {
		// Maps alignment codes to HTML values: 0 gives middle for vertical and center for
		// horizontal, 1 top, 2 left, 3 bottom, 4 right. Any other code, including vertical ones,
		// gives center.
		if (number == 0) {
			if (isVertical) {
				return "middle";
			}

			return "center";
		}

		if (number == 1) {
			return "top";
		}

		if (number == 2) {
			return "left";
		}

		if (number == 3) {
			return "bottom";
		}

		if (number == 4) {
			return "right";
		}

		return "center";
	}
}
