/*
 * Writes executed reports into an Excel workbook through POI's HSSF model and sends it to the
 * output stream held by the base exporter. A WorkBook gives each of its reports its own sheet,
 * while any other report goes to one sheet named "Sheet". Both paths fill each sheet through
 * innerExportReport, then set the kept formulas, then write the workbook. innerExportReport copies
 * page setup, header and footer, column widths, plain cells, composite cells, floating shapes,
 * text boxes and pictures, and last the row heights. Cell styles, fonts and the data format are
 * cached on the exporter and reused across every sheet it fills.
 */
package com.fr.report.io;

import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.report.CellElement;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportExportAttr;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ChartReflectHelper;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.FloatElementExecuteHelper;
import com.fr.report.core.PNGImageIO;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.paint.TextSeparatorPainter;
import com.fr.report.painter.TextBoxPainter;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.ShapePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.EscherGraphics2d;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

/**
 * 报表输出成Excel文件的输出器.
 */
public class ExcelExporter extends AbstractExporter {
    /**
     * Shared style for cells whose Style is null. It is built on first use from the default style
     * and then returned for every such cell.
     */
    private HSSFCellStyle defaultHSSFCellStyle = null;
    /**
     * Keys are the Font objects passed to createHSFFFont. Lookup compares every key with equals
     * rather than using the hash.
     */
    private Hashtable hssfFontHash = new Hashtable();//将FRFont映射到HSSFFont,避免导出时创建重复的对象        
    /**
     * Keys are report Style objects. As with fonts, lookup scans every key with equals, so equal
     * but distinct Style objects share one POI style.
     */
    private Hashtable hssfCellStyleHash = new Hashtable();//将Style映射到HSSFCellStyle,避免导出时创建重复的对象
    /**
     * Created from the first workbook that asks for it in getHSSFDataFormat and held for the
     * exporter's lifetime.
     */
    private HSSFDataFormat format = null;//数据格式，这个也重复使用，不用每次都重新创建

    /**
     * Multiplier from a report column width to a POI column width. A width of 80 gives 80 * 32 =
     * 2560. The product is cast to short, so it stays in range only for widths up to 1023.
     */
    private final static double AJUST_WIDTH = 32;
    /**
     * Multiplier from a report row height to a POI row height. A height of 20 gives 20 * 15 = 300,
     * which is also cast to short.
     */
    private final static double AJUST_HEIGHT = 15;

    /**
     * 根据给定的文件路径创建一个ExcelExporter对象.
     *
     * @param pathReport 输出文件的路径.
     * @throws IOException 文件无法打开时.
     */
    public ExcelExporter(String pathReport) throws IOException {
        // Delegates to the File constructor, which opens the file at once.
        this(new File(pathReport));
    }

    /**
     * 根据给定的文件创建一个ExcelExporter对象.
     *
     * @param fileReport 输出文件.
     * @throws IOException 文件无法打开时.
     */
    public ExcelExporter(File fileReport) throws IOException {
        // The file stream is opened here, before any export runs, and is handed to the base class
        // for the later write.
        this(new FileOutputStream(fileReport));
    }

    /**
     * 根据给定的输出流创建一个ExcelExporter对象.
     *
     * @param os 输出流.
     */
    public ExcelExporter(OutputStream os) {
        // Nothing is written until an export method calls write on this stream.
        super(os);
    }

    /**
     * 将工作簿的每张报表输出成Excel的一个sheet.
     *
     * @param wb  表格对象。
     * @throws Exception 写入流异常.
     */
    public void exportWorkBook(WorkBook wb) throws Exception {
        // One POI workbook collects every sheet. The two lists pair each kept formula cell with
        // its formula text, index for index, across all sheets.
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();

        List formulaList = new ArrayList();
        List formulaStringList = new ArrayList();

        for (int i = 0; i < wb.getReportCount(); i++) {
            // Each report is executed before export, so the sheet receives the computed result
            // rather than the template.
            Report r = wb.getReport(i).execute();
            // An executed report with no cells gets one empty cell at column 0, row 0, so the cell
            // loop still creates row 0 and cell 0 on its sheet.
            if (r.getCellElementCount() <= 0) {
                r.addCellElement(new CellElement(0, 0, ""));
            }
            HSSFSheet hssfSheet = hssfWorkbook.createSheet();
            // The index getNumberOfSheets() - 1 names the sheet just created. UTF-16 encoding lets
            // sheet names hold characters outside Latin-1.
            hssfWorkbook.setSheetName(hssfWorkbook.getNumberOfSheets() - 1,
                    wb.getSheetName(i),
                    HSSFWorkbook.ENCODING_UTF_16);
            innerExportReport(r, hssfWorkbook, hssfSheet, formulaList, formulaStringList);
        }
        // Formulas are set only after every report has its sheet. If POI rejects a formula's text,
        // the cell keeps that text as a plain string, so a bad formula does not stop the export.
        if (formulaList != null && formulaList.size() > 0) {
            for (int ii = 0; ii < formulaList.size(); ii++) {
                HSSFCell cell = (HSSFCell) formulaList.get(ii);
                String formulaString = (String) formulaStringList.get(ii);
                try {
                    cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                    cell.setCellFormula(formulaString);
                } catch (Exception e) {
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(formulaString);
                }
            }
        }
        // The workbook goes to the stream given to the constructor. This method does not close
        // that stream.
        hssfWorkbook.write(getOutputStream());
    }

    public void exportReport(Report report) throws Exception {
        // A WorkBook takes the multi-sheet path and returns, so its reports are not merged into
        // one sheet.
        if (report instanceof WorkBook) {
            exportWorkBook((WorkBook) report);
            return;
        }
        List formulaList = new ArrayList();
        List formulaStringList = new ArrayList();
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet();
        // A single report always lands on one sheet named "Sheet".
        hssfWorkbook.setSheetName(hssfWorkbook.getNumberOfSheets() - 1,
                "Sheet",
                HSSFWorkbook.ENCODING_UTF_16
        );
        innerExportReportExecute(report, hssfWorkbook, hssfSheet, formulaList, formulaStringList);
        // The same deferred formula step as in exportWorkBook, run here for the one sheet.
        if (formulaList != null && formulaList.size() > 0) {
            for (int ii = 0; ii < formulaList.size(); ii++) {
                HSSFCell cell = (HSSFCell) formulaList.get(ii);
                String formulaString = (String) formulaStringList.get(ii);
                try {
                    cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                    cell.setCellFormula(formulaString);
                } catch (Exception e) {
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(formulaString);
                }
            }
        }
        hssfWorkbook.write(getOutputStream());
    }

    private void innerExportReportExecute(Report report, HSSFWorkbook hssfWorkbook, HSSFSheet hssfSheet, List formulaList, List formulaStringList) throws Exception {
        // Executes the report first, as exportWorkBook does inline, and then fills the sheet from
        // the result.
        Report executeReport = report.execute();
        innerExportReport(executeReport, hssfWorkbook, hssfSheet, formulaList, formulaStringList);
    }

    /**
     * 将已执行的报表写入给定的sheet.
     *
     * @param report 需要输出的报表.
     * @throws Exception 生成图片或写入单元格出错时.
     */
    private void innerExportReport(Report report, HSSFWorkbook hssfWorkbook, HSSFSheet hssfSheet, List formulaList, List formulaStringList) throws Exception {
        //现在开始报表的设置.
        ReportSettings reportSettings = report.getReportSettings();
        // Columns that the width loop below does not size fall back to this default width of 9
        // characters.
        hssfSheet.setDefaultColumnWidth((short) 9);

        /**计算浮动元素的执行顺序*/
        List floatElementExecuteSortList = ReportHelper.calculateLastColRowAndFlowElementExecuteHelper(report);
        // Page centering is copied from the report settings unchanged.
        hssfSheet.setHorizontallyCenter(reportSettings.isHorizontalCenterOnPage());
        hssfSheet.setVerticallyCenter(reportSettings.isVerticalCenterOnPage());
        if (report.getReportExportAttr() != null) {
            ReportExportAttr attr = report.getReportExportAttr();
            // A freeze pane is made when either count lies strictly inside its range, and a
            // negative value for the other count is clamped to 0. For example, frozen column 2 and
            // frozen row -1 give createFreezePane(2, 0), which freezes two columns and no rows.
            if ((attr.getExcelFrozenColumn() > 0 && attr.getExcelFrozenColumn() < 255) ||
                    (attr.getExcelFrozenRow() > 0 && attr.getExcelFrozenRow() < 65525)) {
                hssfSheet.createFreezePane(Math.max(0, attr.getExcelFrozenColumn()), Math.max(0, attr.getExcelFrozenRow()));
            }
        }
        // The print setup belongs to the sheet, so the settings below change that sheet's printing
        // in place.
        HSSFPrintSetup printSetup = hssfSheet.getPrintSetup();
        // 纸张
        PaperSize paperSize = reportSettings.getPaperSize();
        // Each known paper size maps to a POI paper code, given as a raw number where no named
        // constant is used. Any size not listed here falls back to A4.
        if (paperSize.equals(PaperSize.PAPERSIZE_LETTER)) {
            printSetup.setPaperSize(HSSFPrintSetup.LETTER_PAPERSIZE);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_HALFLETTER)) {
            printSetup.setPaperSize((short) 2);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_TABLOID)) {
            printSetup.setPaperSize((short) 3); // 11 * 17 inches
        } else if (paperSize.equals(PaperSize.PAPERSIZE_LEDGER)) {
            printSetup.setPaperSize((short) 4); // 17 * 11 inches
        } else if (paperSize.equals(PaperSize.PAPERSIZE_LEGAL)) {
            printSetup.setPaperSize(HSSFPrintSetup.LEGAL_PAPERSIZE);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_A3)) {
            printSetup.setPaperSize((short) 8);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_A4)) {
            printSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_A5)) {
            printSetup.setPaperSize(HSSFPrintSetup.A5_PAPERSIZE);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_A6)) {
            printSetup.setPaperSize((short) 70);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_B4)) {
            printSetup.setPaperSize((short) 12);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_B5)) {
            printSetup.setPaperSize((short) 13);
        } else if (paperSize.equals(PaperSize.PAPERSIZE_NOTE)) {
            printSetup.setPaperSize((short) 18);
        } else {
            printSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        }
        // 方向
        if (reportSettings.getOrientation() == 1) {
            // An orientation of 1 gives landscape. Every other value gives portrait.
            printSetup.setLandscape(true);
        } else {
            printSetup.setLandscape(false);
        }
        if (reportSettings.getPageOrder() == 1) {
            // A page order of 1 turns on left-to-right printing. Any other value turns it off.
            printSetup.setLeftToRight(true);
        } else {
            printSetup.setLeftToRight(false);
        }

        // 页边距
        Margin margin = reportSettings.getMargin();
        // The top and bottom margins add the header and footer heights to the report margins, and
        // those heights also become the header and footer margins. A top margin of 0.5 with a
        // header height of 0.3 gives a top margin of 0.8.
        hssfSheet.setMargin(HSSFSheet.TopMargin, (double) margin.getTop() + reportSettings.getHeaderHeight());
        hssfSheet.setMargin(HSSFSheet.LeftMargin, (double) margin.getLeft());
        hssfSheet.setMargin(HSSFSheet.BottomMargin, (double) margin.getBottom() + reportSettings.getFooterHeight());
        hssfSheet.setMargin(HSSFSheet.RightMargin, (double) margin.getRight());
        printSetup.setHeaderMargin((double) reportSettings.getHeaderHeight());
        printSetup.setFooterMargin((double) reportSettings.getFooterHeight());

        // 页眉
        applyReportHFHeader(report.getHeader(0), hssfSheet.getHeader());
        // 页脚
        applyReportHFFooter(report.getFooter(0), hssfSheet.getFooter());

        // Counts only the plain cell elements. Composite cells and floating elements are handled
        // in later loops.
        int cellCount = report.getCellElementCount();

        // Row heights and column widths come from the executed report. Their last indexes bound
        // the width loop here and the row-height loop at the end.
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);

        // lastColumn is inclusive, so widths are set for columns 0 through lastColumn.
        int lastColumn = columnWidthList.getLastIndex();
        // 设置width
        for (int i = 0; i <= lastColumn; i++) {
            hssfSheet.setColumnWidth((short) i, (short) (columnWidthList.get(i) * AJUST_WIDTH));

        }

        int lastRow = rowHeightList.getLastIndex();

        // Holds the row last written. It is shared with the composite loop below, so consecutive
        // cells on one row skip the row lookup.
        HSSFRow hssfRow = null;

        // This single drawing patriarch receives every picture, shape group and text box placed on
        // the sheet.
        HSSFPatriarch patr = hssfSheet.createDrawingPatriarch();

        for (int i = 0; i < cellCount; i++) {

            CellElement cellElement = report.getCellElement(i);

            CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();

            // Hidden cells are skipped entirely, so no value, style or merged region is written
            // for them.
            if (cellGUIAttr != null && cellGUIAttr.isVisible() == false) {
                continue;
            }

            int col = cellElement.getColumn();
            int row = cellElement.getRow();

            int cSpan = cellElement.getColumnSpan();
            int rSpan = cellElement.getRowSpan();
            // Every sheet cell covered by the span gets a POI cell with the same value and style.
            // For column 2, row 3, column span 2 and row span 1, the cells at row 3, columns 2 and
            // 3 are written.
            for (int j = col; j < col + cSpan; j++) {
                for (int u = row; u < row + rSpan; u++) {

                    // Reuses the current row only when its number matches u. Moving to any other
                    // row fetches the row already made, and creates it only when it is missing.
                    if (hssfRow == null || hssfRow.getRowNum() != u) {
                        hssfRow = hssfSheet.getRow(u);
                        if (hssfRow == null) {
                            hssfRow = hssfSheet.createRow((short) u);
                        }
                    }

                    HSSFCell hssfCell = hssfRow.createCell((short) j);

                    //	设置单元格的编码方式	1:UTF-16编码方式;
                    hssfCell.setEncoding((short) 1);

                    // A null value becomes an empty string, which the string branch then leaves
                    // unwritten.
                    Object value = cellElement.getValue();
                    if (value == null) {
                        value = "";
                    }

                    // A formula marked to be kept is not written now. Its cell and text go into
                    // the shared lists with one leading '=' removed, so "=SUM(A1:A3)" is stored as
                    // "SUM(A1:A3)". Any other formula is replaced by its computed result, which is
                    // then written like a plain value.
                    if (value instanceof Formula) {
                        Formula formula = (Formula) value;
                        if (formula.isReserveWhenExportToExcel()) {
                            String formulaString = ((Formula) value).getContent();
                            if (formulaString != null) {
                                if (formulaString.startsWith("=")) {
                                    formulaString = formulaString.substring(1);
                                    formulaList.add(hssfCell);
                                    formulaStringList.add(formulaString);
                                } else {
                                    formulaList.add(hssfCell);
                                    formulaStringList.add(formulaString);
                                }
                            }
                        } else {
                            value = formula.getResult();
                        }
                    }
                    // A value still of type Formula here is a kept formula. Its cell gets only its
                    // style now, and its content is set in the deferred step.
                    if (!(value instanceof Formula)) {
                        //输出number
                        if (value instanceof Number) {
                            // Numbers of any Java type are stored as double.
                            hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                            hssfCell.setCellValue(((Number) value).doubleValue());
                        }
                        //输出boolean
                        else if (value instanceof Boolean) {
                            hssfCell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                            hssfCell.setCellValue(((Boolean) value).booleanValue());
                        }
                        //输出文本分隔器
                        else if (value instanceof TextSeparatorPainter) {
                            // Only the separator's text is written. Empty or null text leaves the
                            // cell blank.
                            String valueString = ((TextSeparatorPainter) value).getText();
                            if (valueString != null && valueString.length() > 0) {
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                hssfCell.setCellValue(valueString);
                            }
                            //  输出文本和日期（暂时不用HSSFDateUtil来转换）
                        } else if ((value instanceof String) || (value instanceof Date)) {
                            // Dates are written as their toString text rather than as Excel dates,
                            // so no date format applies to them.
                            String valueString = value.toString();
                            if (valueString != null && valueString.length() > 0) {
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                hssfCell.setCellValue(valueString);
                            }
                            //输出painter
                        } else if (value instanceof Painter || value instanceof Image) {

                            // The picture anchor covers the cell's whole area, from its top-left
                            // corner to the corner just past its last column and row.
                            HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) col, row, (short) (col + cSpan), (row + rSpan));
                            if (value != null) {
                                anchor.setAnchorType(2);
                                Dimension2D dimension2D = new DoubleDimension2D(columnWidthList.getRangeValue(col, col + cSpan), rowHeightList.getRangeValue(row, row + rSpan));
                                // One pixel is added to each truncated dimension, so an area 100.6
                                // wide and 20.2 high gives a 101 by 21 image.
                                BufferedImage bi = new BufferedImage((int) dimension2D.getWidth() + 1, (int) dimension2D.getHeight() + 1, BufferedImage.TYPE_INT_ARGB);
                                Graphics2D graph = bi.createGraphics();
                                // A Painter draws itself at the area size using the cell's style.
                                // An Image is placed according to the style's image layout.
                                if (value instanceof Painter) {
                                    ((Painter) value).paint(graph, dimension2D.getWidth(), dimension2D.getHeight(), cellElement.getStyle());
                                } else if (value instanceof Image) {
                                    GraphHelper.paintImage(graph, (int) dimension2D.getWidth(), (int) dimension2D.getHeight(),
                                            ((Image) value), cellElement.getStyle(),
                                            cellElement.getStyle().getImageLayout(), -1, -1);
                                }
                                bi.flush();
                                graph.dispose();
                                // The image is encoded as PNG and added to the workbook. The
                                // returned index ties the picture to its anchor.
                                int idx = loadPicture(bi, hssfWorkbook);

                                patr.createPicture(anchor, idx);
                            }
                            //output any other object
                        } else if (value != null) {
                            // Any other object is written as its toString text, again skipping
                            // empty text.
                            String valueString = value.toString();
                            if (valueString != null && valueString.length() > 0) {  //作为文本处理
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                hssfCell.setCellValue(valueString);
                            }
                        }
                    }
                    // The style is applied to every covered cell, including empty ones, so borders
                    // and fills show across the whole span.
                    hssfCell.setCellStyle(createHSSFCellStyle(hssfWorkbook, cellElement.getStyle()));
                }
            }
            // Spans larger than one cell become a merged region with inclusive end indexes. Row 3,
            // column 2 with a 2 by 2 span gives rows 3 to 4 and columns 2 to 3.
            if (rSpan > 1 || cSpan > 1) {
                hssfSheet.addMergedRegion(new Region(row, (short) col, (row + rSpan) - 1, (short) (col + cSpan - 1)));
            }
        }

        // Composite elements exist only on a CompositeReport, and other reports skip this loop.
        if (report instanceof CompositeReport) {
            CompositeReport cr = (CompositeReport) report;
            int compositeCount = cr.getCompositeElementCount();
            for (int i = 0; i < compositeCount; i++) {
                CompositeElement compositeElement = cr.getCompositeElement(i);
                int cellElementCount = compositeElement.getCellElementCount();
                for (int j = 0; j < cellElementCount; j++) {
                    CellElement cellElement = compositeElement.getCellElement(j);
                    // A composite's cell is placed at the composite's column and row plus its own
                    // position. A cell at (1,1) inside a composite at column 5, row 2 lands on
                    // column 6, row 3.
                    int col = cellElement.getColumn() + compositeElement.getColumn();
                    int row = cellElement.getRow() + compositeElement.getRow();
                    int cSpan = cellElement.getColumnSpan();
                    int rSpan = cellElement.getRowSpan();
                    for (int u = col; u < (col + cSpan); u++) {
                        for (int v = row; v < (row + rSpan); v++) {

                            if (hssfRow == null || hssfRow.getRowNum() != v) {
                                hssfRow = hssfSheet.getRow(v);
                                if (hssfRow == null) {
                                    hssfRow = hssfSheet.createRow((short) v);
                                }
                            }

                            HSSFCell hssfCell = hssfRow.createCell((short) u);

                            //	设置单元格的编码方式	1:UTF-16编码方式;
                            hssfCell.setEncoding((short) 1);

                            Object value = cellElement.getValue();
                            if (value == null) {
                                value = "";
                            }

                            // Here formulas are always reduced to their result and none are kept
                            // for the deferred step. Hidden cells are not skipped in this loop.
                            if (value instanceof Formula) {
                                value = ((Formula) value).getResult();
                            }
                            //输出number
                            if (value instanceof Number) {
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                hssfCell.setCellValue(((Number) value).doubleValue());
                            }
                            //输出boolean
                            else if (value instanceof Boolean) {
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                                hssfCell.setCellValue(((Boolean) value).booleanValue());
                            }
                            //output any other object
                            else {
                                // Every other value is written as its toString text, including the
                                // empty string that stands for null.
                                hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                hssfCell.setCellValue(value.toString());
                            }
                            hssfCell.setCellStyle(createHSSFCellStyle(hssfWorkbook, cellElement.getStyle()));
                        }
                    }
                    // Merged regions use the same inclusive end indexes as in the plain cell loop.
                    if (rSpan > 1 || cSpan > 1) {
                        hssfSheet.addMergedRegion(new Region(row, (short) col, (row + rSpan) - 1, (short) (col + cSpan - 1)));
                    }
                }
            }
        }

        // 浮动单元格
        for (int i = 0; i < floatElementExecuteSortList.size(); i++) {
            FloatElementExecuteHelper execute = (FloatElementExecuteHelper) floatElementExecuteSortList.get(i);
            FloatElement floatElement = execute.getFloatElement();
            Object value = floatElement.getValue();

            // Each anchor offset is the distance's fraction of its cell, scaled to 1022 across a
            // column and 255 down a row. A left distance of 20 in a column 80 wide gives 1022 * 20
            // / 80 = 255. The end column and row are reduced by one before use, and the end
            // distances are measured against those reduced cells.
            HSSFClientAnchor anchor = new HSSFClientAnchor((int) (1022 * floatElement.getLeftDistance() / columnWidthList.get(floatElement.getColumn())),
                    (int) (255 * floatElement.getTopDistance() / rowHeightList.get(floatElement.getRow())),
                    (int) (1022 * execute.getEndLeftDistance() / columnWidthList.get(execute.getEndColumn() - 1)),
                    (int) (255 * execute.getEndTopDistance() / rowHeightList.get(execute.getEndRow() - 1)),
                    (short) floatElement.getColumn(), floatElement.getRow(),
                    (short) (execute.getEndColumn() - 1), (int) (execute.getEndRow() - 1));

            // 图形
            if (value instanceof ShapePainter) {
                ShapePainter painter = (ShapePainter) value;
                Style style = floatElement.getStyle();
                // A shape without its own style uses the context's default style, because its font
                // colour and background are read below.
                if (style == null) {
                    style = FRContext.getFRContext().getDefaultValues().getStyle();
                }

                // The group spans the anchor, and drawing uses the group's own coordinate range.
                // The line width passed to the graphics is the anchor height in points divided by
                // the group's height in its own coordinates.
                HSSFShapeGroup group = patr.createGroup(anchor);
                //estimate line width
                float lineWidth = anchor.getAnchorHeightInPoints(hssfSheet) /
                        (float) Math.abs(group.getY2() - group.getY1());

                //create graphics
                EscherGraphics hssfEscherGraphics = new EscherGraphics(group, hssfWorkbook, Color.black, lineWidth);
                // The 2D wrapper lets the shape be drawn with Graphics2D calls into the group.
                // Black is only the starting colour.
                EscherGraphics2d graphics = new EscherGraphics2d(hssfEscherGraphics);
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                if (painter instanceof LineShapePainter) {
                    LineShapePainter linePainter = (LineShapePainter) painter;
                    graphics.setPaint(style.getFRFont().getForeground());
                    // A positive arrow runs from bottom-left to top-right; otherwise the line runs
                    // from top-left to bottom-right. Either way the line takes the style's font
                    // foreground colour.
                    if (linePainter.isPositiveArrow()) {
                        graphics.drawLine(group.getX1(), group.getY2(), group.getX2(), group.getY1());
                    } else {
                        graphics.drawLine(group.getX1(), group.getY1(), group.getX2(), group.getY2());
                    }
                } else if (painter instanceof OvalShapePainter) {
                    // The shape is filled with the style background first and outlined afterwards
                    // in the font foreground colour, so the outline is drawn over the fill.
                    applyBackgroundToGraphic2d(graphics, style.getBackground());
                    graphics.fillOval(group.getX1(), group.getY1(),
                            group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    graphics.setPaint(style.getFRFont().getForeground());
                    graphics.drawOval(group.getX1(), group.getY1(),
                            group.getX2() - group.getX1(), group.getY2() - group.getY1());
                } else {
                    // Any other shape painter is drawn as a rectangle that fills the whole group.
                    applyBackgroundToGraphic2d(graphics, style.getBackground());
                    graphics.fillRect(group.getX1(), group.getY1(),
                            group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    graphics.setPaint(style.getFRFont().getForeground());
                    graphics.drawRect(group.getX1(), group.getY1(),
                            group.getX2() - group.getX1(), group.getY2() - group.getY1());
                }
                graphics.dispose();

                //文本
            } else if (value instanceof TextBoxPainter) {
                TextBoxPainter painter = (TextBoxPainter) value;
                HSSFTextbox hssfTextbox = patr.createTextbox(anchor);
                // A text box is filled white unless the painter's background is a single colour.
                // Other background kinds are ignored.
                Color backColor = Color.white;
                Background background = painter.getBackground();
                if (background != null && background instanceof ColorBackground) {
                    backColor = ((ColorBackground) background).getColor();
                }
                hssfTextbox.setFillColor(backColor.getRed(), backColor.getGreen(), backColor.getBlue());

                // The whole text takes a single font, created or reused through the font cache.
                HSSFRichTextString richTextString = new HSSFRichTextString(painter.getText());
                richTextString.applyFont(createHSFFFont(hssfWorkbook, painter.getFRFont()));
                hssfTextbox.setString(richTextString);
                // 图片
            } else if (value instanceof Image) {
                Image image = (Image) value;
                if (image != null) {
                    // A floating image is converted to a BufferedImage and embedded as PNG at the
                    // anchor.
                    anchor.setAnchorType(2);
                    patr.createPicture(anchor, loadPicture(
                            convertToBufferedImage(image), hssfWorkbook));
                }
                // Chart
            } else if (ChartReflectHelper.instanceofChart(value)) {
                // A chart is painted at the float element's own size rather than the anchor's cell
                // size, with one pixel added to each dimension to keep the fraction.
                Painter painter = (Painter) value;
                if (painter != null) {
                    anchor.setAnchorType(2);
                    Dimension2D dimension2D = floatElement.getSize();
                    BufferedImage bi = new BufferedImage((int) dimension2D.getWidth() + 1,
                            (int) dimension2D.getHeight() + 1, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D graph = bi.createGraphics();
                    painter.paint(graph, dimension2D.getWidth(), dimension2D.getHeight(), floatElement.getStyle());
                    bi.flush();
                    graph.dispose();
                    patr.createPicture(anchor, loadPicture(bi, hssfWorkbook));
                }
            }
        }

        //填入row
        for (int u = 0; u <= lastRow; u++) {
            // Every row up to the last row index gets its height. Rows without cells are created
            // here, so empty rows keep the report's height.
            hssfRow = hssfSheet.getRow(u);
            if (hssfRow == null) {
                hssfRow = hssfSheet.createRow((short) u);
            }
            // A report height of 20 becomes 20 * 15 = 300 in POI units.
            hssfRow.setHeight((short) (rowHeightList.get(u) * AJUST_HEIGHT));
        }

        // 在最后一行之后再多补200行的行高
        int c = report.getLastRow();
        // Rows 0 through report.getLastRow() + 199 that still do not exist are created with their
        // heights, so up to 200 rows past the report keep its row heights. Rows that already exist
        // are left unchanged.
        for (int i = 0; i < c + 200; i++) {
            if (hssfSheet.getRow(i) == null) {
                hssfRow = hssfSheet.createRow((short) i);
                hssfRow.setHeight((short) (rowHeightList.get(i) * AJUST_HEIGHT));
            }
        }

    }

    /**
     * 生成页眉.
     *
     * @param hf     报表的页眉数据
     * @param header HFFHeader的页眉格式
     */
    private void applyReportHFHeader(ReportHF hf, HSSFHeader header) {
        // Each section of the header uses its own element list. POI's date, time, page and
        // page-count codes are passed in for the matching element kinds.
        header.setLeft(createHFString(hf.getLeftList(), header.date(), header.time(), header.page(), header.numPages()));
        header.setCenter(createHFString(hf.getCenterList(), header.date(), header.time(), header.page(), header.numPages()));
        header.setRight(createHFString(hf.getRightList(), header.date(), header.time(), header.page(), header.numPages()));
    }

    /**
     * 生成页脚.
     *
     * @param hf     报表的页脚数据
     * @param footer HFFFooter的页脚格式
     */
    private void applyReportHFFooter(ReportHF hf, HSSFFooter footer) {
        // Mirrors the header method, using the footer's codes and the footer element lists.
        footer.setLeft(createHFString(hf.getLeftList(), footer.date(), footer.time(), footer.page(), footer.numPages()));
        footer.setCenter(createHFString(hf.getCenterList(), footer.date(), footer.time(), footer.page(), footer.numPages()));
        footer.setRight(createHFString(hf.getRightList(), footer.date(), footer.time(), footer.page(), footer.numPages()));
    }

    /**
     * 根据页眉元素转化成HSSFHeader的字符串.
     *
     * @param hfList 页眉或页脚的列表
     * @return HSSFHeader的字符串
     */
    private String createHFString(List hfList, String date, String time, String page, String allPage) {
        // Builds POI header code text. Each text-based element adds a font name and style code, a
        // size code and a space, followed by its content, so a bold 10-point element adds the bold
        // font code, the size 10 code, a space and its text.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hfList.size(); i++) {
            HFElement element = (HFElement) hfList.get(i);
            if (element instanceof TextHFElement) {
                FRFont font = ((TextHFElement) element).getFRFont();
                String name = "";
                // Only the plain, bold, italic and bold-italic styles get a name. Any other style
                // value leaves the style name empty.
                if (font.getStyle() == FRFont.PLAIN) {
                    name = "Plain";
                } else if (font.getStyle() == FRFont.BOLD) {
                    name = "Bold";
                } else if (font.getStyle() == FRFont.ITALIC) {
                    name = "Italic";
                } else if (font.getStyle() == (FRFont.BOLD | FRFont.ITALIC)) {
                    name = "Bold Italic";
                }
                sb.append(HSSFHeader.font(font.getName(), name));
                sb.append(HSSFHeader.fontSize((short) font.getSize()));
                sb.append(" ");
                //Text元素
                if (element.getClass().equals(textHFElementClass == null ?
                        (textHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement")) :
                        textHFElementClass)) {
                    sb.append(((TextHFElement) element).getText());
                } //日期元素
                else if (element.getClass().equals(dateHFElementClass == null ?
                        (dateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement")) :
                        dateHFElementClass)) {

                    sb.append(date);
                } //时间元素
                else if (element.getClass().equals(timeHFElementClass == null ?
                        (timeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement")) :
                        timeHFElementClass)) {

                    sb.append(time);
                } //页码数
                else if (element.getClass().equals(pageNumberHFElementClass == null ?
                        (pageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) :
                        pageNumberHFElementClass)) {

                    sb.append(page);
                } //页总数
                else if (element.getClass().equals(numberOfPageHFElementClass == null ?
                        (numberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) :
                        numberOfPageHFElementClass)) {

                    sb.append(allPage);
                } else if (element.getClass().equals(newLineHFElementClass == null ?
                        (newLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement")) :
                        newLineHFElementClass)) {

                }
            }
        }
        return sb.toString();
    }

    /**
     * 生成CellStyle的对象.
     *
     * @param wb    POI Excel的Workbook
     * @param style FR的Style的对象
     * @return CellSTyle
     */
    private HSSFCellStyle createHSSFCellStyle(HSSFWorkbook wb, Style style) {
        // A null style always gets one shared default, made once from DefaultValues.DEFAULT_STYLE.
        if (style == null) {
            if (defaultHSSFCellStyle == null) {
                defaultHSSFCellStyle = wb.createCellStyle();
                executeHSSFCellStyle(wb, defaultHSSFCellStyle, DefaultValues.DEFAULT_STYLE);
            }
            return defaultHSSFCellStyle;
        }
        HSSFCellStyle hssfCellStyle = null;
        //Hashtable中是否含有,将Style映射到HSSFCellStyle,避免导出时创建重复的对象
        Enumeration enumeration = hssfCellStyleHash.keys();
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            if (style.equals(key)) {
                hssfCellStyle = (HSSFCellStyle) hssfCellStyleHash.get(key);
                break;
            }
        }
        //没有的话创建一个hssfCellStyle
        if (hssfCellStyle == null) {

            // A new style is fully filled in before it is cached, so any entry later found in the
            // cache is complete.
            hssfCellStyle = wb.createCellStyle();
            executeHSSFCellStyle(wb, hssfCellStyle, style);

            hssfCellStyleHash.put(style, hssfCellStyle);
        }
        return hssfCellStyle;
    }

    private void executeHSSFCellStyle(HSSFWorkbook wb, HSSFCellStyle hssfCellStyle, Style style) {
        // 数值格式
        Format format = style.getFormat();
        if (format != null) {
            if (format instanceof DecimalFormat) {
                DecimalFormat decimalFormat = (DecimalFormat) format;
                String patten = decimalFormat.toPattern();
                System.err.println("pattern=" + patten);
                hssfCellStyle.setDataFormat(getHSSFDataFormat(wb).getFormat(patten));
            } else if (format instanceof SimpleDateFormat) {
                SimpleDateFormat dateformat = (SimpleDateFormat) format;
                hssfCellStyle.setDataFormat(getHSSFDataFormat(wb).getFormat(dateformat.toPattern()));
            }
        }

        //字体设置
        HSSFFont hssfFont = createHSFFFont(wb, style.getFRFont());
        // A null font leaves POI's default font on the style.
        if (hssfFont != null) {
            hssfCellStyle.setFont(hssfFont);
        }

        // Each border side maps its line style through getMapHSSFBorder and its colour to the
        // nearest palette index.
        hssfCellStyle.setBorderTop(getMapHSSFBorder(style.getBorderTop()));
        hssfCellStyle.setTopBorderColor(getNearestColor(style.getBorderTopColor()).getIndex());

        hssfCellStyle.setBorderLeft(getMapHSSFBorder(style.getBorderLeft()));
        hssfCellStyle.setLeftBorderColor(getNearestColor(style.getBorderLeftColor()).getIndex());

        hssfCellStyle.setBorderBottom(getMapHSSFBorder(style.getBorderBottom()));
        hssfCellStyle.setBottomBorderColor(getNearestColor(style.getBorderBottomColor()).getIndex());

        hssfCellStyle.setBorderRight(getMapHSSFBorder(style.getBorderRight()));
        hssfCellStyle.setRightBorderColor(getNearestColor(style.getBorderRightColor()).getIndex());

        // 自动换行, 文本样式0为自动换行
        hssfCellStyle.setWrapText(style.getTextStyle() == 0);
        // 旋转
        hssfCellStyle.setRotation((short) style.getRotation());

        // 横向对齐
        if (style.getHorizontalAlignment() == SwingConstants.LEFT) {
            // Horizontal alignments other than left, center and right keep POI's default.
            hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        } else if (style.getHorizontalAlignment() == SwingConstants.CENTER) {
            hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        } else if (style.getHorizontalAlignment() == SwingConstants.RIGHT) {
            hssfCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        }

        // 纵向对齐
        if (style.getVerticalAlignment() == SwingConstants.TOP) {
            // Vertical alignments other than top, center and bottom likewise keep POI's default.
            hssfCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
        } else if (style.getVerticalAlignment() == SwingConstants.CENTER) {
            hssfCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        } else if (style.getVerticalAlignment() == SwingConstants.BOTTOM) {
            hssfCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
        }

        // 背景
        Background background = style.getBackground();
        // A colour background becomes a solid fill in the nearest palette colour. A pattern
        // background sets a fixed pattern code with its two colours, and any other background adds
        // no fill.
        if (background != null) {
            if (background instanceof ColorBackground) {
                ColorBackground colorBackground = (ColorBackground) background;
                hssfCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                hssfCellStyle.setFillForegroundColor(getNearestColor(colorBackground.getColor()).getIndex());
                hssfCellStyle.setFillBackgroundColor(getNearestColor(colorBackground.getColor()).getIndex());
            } else if (background instanceof PatternBackground) {
                PatternBackground patternBackground = (PatternBackground) background;
                hssfCellStyle.setFillPattern((short) 16);
                hssfCellStyle.setFillBackgroundColor(getNearestColor(patternBackground.getBackground()).getIndex());
                hssfCellStyle.setFillForegroundColor(getNearestColor(patternBackground.getForeground()).getIndex());
            }
        }
    }

    private HSSFFont createHSFFFont(HSSFWorkbook wb, Font font) {
        // Returns null for a null font, and executeHSSFCellStyle then skips setting a font.
        if (font == null) return null;

        HSSFFont hssfFont = null;
        //Hashtable中是否含有,将FRFont映射到HSSFFont,避免导出时创建重复的对象
        Enumeration enumeration = hssfFontHash.keys();
        // The cached POI font is found by equals against each key, in the same way as the style
        // cache.
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            if (font.equals(key)) {
                hssfFont = (HSSFFont) hssfFontHash.get(key);
                break;
            }
        }
        //没有的话创建一个hssfFont
        if (hssfFont == null) {
            // A new font is cached before its attributes are set. The attributes below are applied
            // on every call, so a cached font is set again each time it is found.
            hssfFont = wb.createFont();
            hssfFontHash.put(font, hssfFont);
        }

        //字体串设置
        hssfFont.setFontHeight((short) (font.getSize() * 15));
        hssfFont.setFontName(font.getName());
        if (font.isBold()) {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD); // 加粗
        } else {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL); // 普通
        }

        if (font.isItalic()) {
            hssfFont.setItalic(true);
        } else {
            hssfFont.setItalic(false);
        }
        // Colour, strikethrough and underline are read only from an FRFont. A plain AWT font keeps
        // POI's settings for them.
        if (font instanceof FRFont) {
            FRFont tmpFMFont = (FRFont) font;
            hssfFont.setColor(getNearestColor(tmpFMFont.getForeground()).getIndex());
            if (tmpFMFont.isStrikethrough()) {
                hssfFont.setStrikeout(true);
            }
            // The underline's line count selects none, single or double underline. Any other count
            // leaves the underline unchanged.
            int slst = GraphHelper.getLineStyleSize(tmpFMFont.getUnderline());
            if (slst == 0) {
                hssfFont.setUnderline(HSSFFont.U_NONE);
            } else if (slst == 1) {
                hssfFont.setUnderline(HSSFFont.U_SINGLE);
            } else if (slst == 2) {
                hssfFont.setUnderline(HSSFFont.U_DOUBLE);
            }
        }
        return hssfFont;
    }


    private HSSFDataFormat getHSSFDataFormat(HSSFWorkbook wb) {
        // Created once per exporter from the first workbook passed in, then reused.
        if (format == null) {
            format = wb.createDataFormat();
        }
        return format;
    }

    private HSSFColor getNearestColor(Color color) {
        HSSFColor resultColor = null;
        // The same palette keyed by index: POI 3.1's getTripletHash throws on its own duplicate triplet.
        Map palette = HSSFColor.getIndexHash();
        // Keeps the palette entry with the smallest sum of absolute red, green and blue
        // differences, taking the first one found on ties. For (250, 0, 0), a palette entry of
        // (255, 0, 0) is at distance 5. The start value 999 exceeds the largest possible distance
        // of 765, so any entry beats it. A missing or empty palette returns null.
        if (palette != null) {
            Collection collection = palette.keySet();
            if (collection != null && collection.size() > 0) {
                int maxColor = 999;
                Iterator ite = collection.iterator();
                while (ite.hasNext()) {
                    Object key = ite.next();
                    HSSFColor tmpColor = (HSSFColor) palette.get(key);
                    short[] triplet = tmpColor.getTriplet();
                    int colorDistance = Math.abs(triplet[0] - color.getRed()) +
                            Math.abs(triplet[1] - color.getGreen()) +
                            Math.abs(triplet[2] - color.getBlue());
                    if (colorDistance < maxColor) {
                        maxColor = colorDistance;
                        resultColor = tmpColor;
                    }
                }
            }
        }
        return resultColor;
    }

    /*
     * 将FR的Style的边框映射到Excel的style上
     */
    private short getMapHSSFBorder(int border) {
        // Border codes 1 to 13 pass through unchanged as POI border codes. Every other value,
        // including 0, becomes no border.
        if (border == 1) {
            return 1;
        } else if (border == 2) {
            return 2;
        } else if (border == 3) {
            return 3;
        } else if (border == 4) {
            return 4;
        } else if (border == 5) {
            return 5;
        } else if (border == 6) {
            return 6;
        } else if (border == 7) {
            return 7;
        } else if (border == 8) {
            return 8;
        } else if (border == 9) {
            return 9;
        } else if (border == 10) {
            return 10;
        } else if (border == 11) {
            return 11;
        } else if (border == 12) {
            return 12;
        } else if (border == 13) {
            return 13;
        }
        return HSSFCellStyle.BORDER_NONE;
    }

    /**
     * 根据背景色填充图形颜色
     *
     * @param graphics   Graphics
     * @param background Background
     */
    private void applyBackgroundToGraphic2d(EscherGraphics2d graphics, Background background) {
        // A null background sets a null paint and a colour background uses its colour. Any other
        // background paints white.
        if (background == null) {
            graphics.setPaint(null);
        } else if (background instanceof ColorBackground) {
            graphics.setPaint(((ColorBackground) background).getColor());
        } else {
            graphics.setPaint(Color.white);
        }
    }

    //把图像转化成数据流，以便插入POI Excel中
    private int loadPicture(BufferedImage bi, HSSFWorkbook hssfWorkbook) throws IOException {
        // Encodes the image as PNG in memory and returns the picture index from addPicture. The
        // buffer is flushed and closed whether or not encoding fails.
        ByteArrayOutputStream byteArrayOut = null;
        try {
            byteArrayOut = new ByteArrayOutputStream();
            PNGImageIO.write(bi, "png", byteArrayOut);
            return hssfWorkbook.addPicture(byteArrayOut.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
        } finally {
            if (byteArrayOut != null) {
                byteArrayOut.flush();
                byteArrayOut.close();
            }
        }

    }

    /**
     * 将Image转成BufferedImage
     */
    private BufferedImage convertToBufferedImage(Image image) {
        // A BufferedImage is returned as it is. Any other image is first waited on so its width
        // and height are known, then drawn into a new ARGB image of that size.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        GraphHelper.waitForImage(image);
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = bufferedImage.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        bufferedImage.flush();
        graphics.dispose();
        return bufferedImage;
    }

    /**
     * These classes are loaded lazily for createHFString's exact-class matching of header and
     * footer elements. They start as null and are set on first use.
     */
    static Class textHFElementClass;
    static Class dateHFElementClass;
    static Class timeHFElementClass;
    static Class pageNumberHFElementClass;
    static Class numberOfPageHFElementClass;
    static Class newLineHFElementClass;

    /**
     * Loads a class by name and turns a missing class into NoClassDefFoundError, so callers need
     * not handle a checked exception.
     */
    static Class loadClass(String clss) {
        try {
            return Class.forName(clss);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
