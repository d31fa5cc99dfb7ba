/*
 * Parses a binary Excel workbook, read with Apache POI's HSSF API, into a WorkBook with one
 * WorkSheet per Excel sheet, in sheet order. For each sheet, generateWorkBook copies print
 * settings and margins, then walks rows and cells. It scales sizes, resolves merged spans through
 * getMergetColumnRow and turns each non-blank value into a CellElement. createStyle translates the
 * cell's POI style into a Style, using createColor for palette lookups and getBorderStyle for
 * border codes. The stream comes from the importer base class, so it must be set before
 * generateWorkBook runs.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreUtils;
import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 这个类负责将Excel文件解析成WorkBook <br>
 * 使用Apache Poi实现<br>
 * <br>
 * Excel的行高除以15, 列宽除以32, 转换成报表的行高和列宽.
 */
public class ExcelImporter extends AbstractImporter {

	/**
	 * Divisor from a POI column width to a report column width; for example a raw width of 2048
	 * becomes 64.
	 */
	private static final double AJUST_WIDTH = 32;
	/**
	 * Divisor from a POI row height to a report row height; for example a raw height of 300
	 * becomes 20.
	 */
	private static final double AJUST_HEIGHT = 15;
    public ExcelImporter(File filePath) throws FileNotFoundException {
        // The file is opened here, so a missing file fails in the constructor rather than in
        // generateWorkBook.
        this(new FileInputStream(filePath));
    }

    public ExcelImporter(InputStream inputStream) {
        super(inputStream);
    }

    public Report generateReport() throws Exception {
        // Returns the same WorkBook that generateWorkBook builds, which is allowed because a
        // WorkBook is a Report.
        return generateWorkBook();
    }

    public WorkBook generateWorkBook() throws Exception {
        // Reads the whole OLE2 container from the stream and builds the HSSF model; a non-Excel or
        // corrupt stream fails here, before any sheet is added.
        POIFSFileSystem poifs = new POIFSFileSystem(getInputStream());
        HSSFWorkbook workbook = new HSSFWorkbook(poifs);
        WorkBook newWorkBook = new WorkBook();
        int sheetNum = workbook.getNumberOfSheets();
        for (int i = 0; i < sheetNum; i++) {
            HSSFSheet sheet = workbook.getSheetAt(i);
            WorkSheet worksheet = new WorkSheet();
            // The sheet is registered under its Excel name before it is filled, so the workbook
            // keeps Excel's sheet order.
            newWorkBook.addReport(workbook.getSheetName(i), worksheet);
            //设置打印选项
            ReportSettings printSetup = worksheet.getReportSettings();
            HSSFPrintSetup excelPrintSetup = sheet.getPrintSetup();
            //设置页眉/页脚
            printSetup.setHeaderHeight(excelPrintSetup.getHeaderMargin());
            printSetup.setFooterHeight(excelPrintSetup.getFooterMargin());
            //设置页面方向: 1为横向, 0为纵向
            if (excelPrintSetup.getLandscape()) {
                printSetup.setOrientation(1);
            } else {
                printSetup.setOrientation(0);
            }
            //排序方式
            if (excelPrintSetup.getLeftToRight()) {
                printSetup.setPageOrder(1);
            } else {
                printSetup.setPageOrder(0);
            }
            //边距
            Margin margin = printSetup.getMargin();
            // Each margin is copied as POI returns it, with no unit conversion.
            margin.setTop(sheet.getMargin(HSSFSheet.TopMargin));
            margin.setLeft(sheet.getMargin(HSSFSheet.LeftMargin));
            margin.setBottom(sheet.getMargin(HSSFSheet.BottomMargin));
            margin.setRight(sheet.getMargin(HSSFSheet.RightMargin));
            //设置行高，列款等尺寸信息
            int lastRow = sheet.getLastRowNum();
            for (int j = sheet.getFirstRowNum(); j <= lastRow; j++) {
                HSSFRow row = sheet.getRow(j);
                if (row == null) {
                    continue;
                }
                // The height is set before the row's cells are read, so a row holding only blank
                // cells still gets its height.
                worksheet.setRowHeight(j, row.getHeight() / AJUST_HEIGHT);
                short maxCols = row.getLastCellNum();
                // getFirstCellNum can be negative for a row without cells, so the start is clamped
                // to 0 before it is used as an index.
                int startColumn = Math.max(0, row.getFirstCellNum());
                for (int k = startColumn; k <= maxCols; k++) {
                	// Column widths are set while rows are walked, so a column's width is written
                	// again, with the same value, for every row that reaches it; a raw width of 8
                	// is not copied.
                	if(sheet.getColumnWidth((short) k) != 8){
                		worksheet.setColumnWidth(k, sheet.getColumnWidth((short) k) / AJUST_WIDTH);
                	}
                	HSSFCell cell = row.getCell((short) k);
                    if (cell == null || cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
                        continue;
                    }
                    // A position the worksheet already holds a cell element for is not replaced.
                    if (worksheet.getCellElement(k, j) != null) {
                        continue;
                    }
                    // Any cell inside a merged region gets that region's full span, not only its
                    // top-left cell; cells outside every region keep a 1 by 1 span.
                    int[] mergetColumnRow = getMergetColumnRow(sheet, k, j);
                    int width = 1;
                    int row_width = 1;
                    if (mergetColumnRow != null) {
                        width = mergetColumnRow[0];
                        row_width = mergetColumnRow[1];
                    }
                    Object val = null;
                    // Values keep their Excel type: strings become String, numeric cells (dates
                    // included) become Double, and booleans become Boolean.
                    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        val = cell.getStringCellValue();
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        val = new Double(cell.getNumericCellValue());
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                        val = cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
                        String formula = cell.getCellFormula();
                        // Formulas ending in "EXP PTG" are not translated; every other formula
                        // gets each sheet reference quoted for every sheet name in the workbook,
                        // so Sheet2!A1 becomes 'Sheet2'!A1.
                        if (!formula.endsWith("EXP PTG")) {
                            for (int l = 0; l < sheetNum; l++) {
                                String otherSheetName = workbook.getSheetName(l);
                                formula = Utils.replaceAllString(formula, otherSheetName + "!", "'" + otherSheetName + "'" + "!");
                            }
                            val = new Formula(formula);
                        } else {
                            // The message names the cell by sheet, column letters from the 1-based
                            // column and the 1-based row; the cell then holds the localized
                            // placeholder text instead of a formula.
                            System.err.println(CellInter.getLocText("Import-Unconverted_Formula") + ": " + workbook.getSheetName(i) + "!" + BaseCoreUtils.convertIntToABC(k + 1) + (j + 1));
                            val = CellInter.getLocText("Import-Unconverted_Formula");
                        }
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
                        // Error cells keep only their numeric error code, turned into a string.
                        val = "" + cell.getErrorCellValue();
                    }

                    // The element is placed at column k and row j, with spans from the merged
                    // region when there is one.
                    CellElement ce = new CellElement(k, j, width, row_width, val);
                    worksheet.addCellElement(ce, false);
                    ce.setStyle(createStyle(workbook, cell));
                }
            }
        }
        return newWorkBook;
    }

    //查询给定的(col, row)是否是合并单元格，若是，则返回其宽高
    private int[] getMergetColumnRow(HSSFSheet sheet, int col, int row) {
        // Scans every merged region in order and answers the first one that contains (col, row); a
        // region spanning columns 1 to 3 and rows 1 to 2 gives {3, 2}, and null means no region
        // contains the point.
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region region = sheet.getMergedRegionAt(i);
            if ((region.getColumnFrom() <= col && region.getColumnTo() >= col)
                    && (region.getRowFrom() <= row && region.getRowTo() >= row)) {
                return new int[]{
                        region.getColumnTo() - region.getColumnFrom() + 1,
                        region.getRowTo() - region.getRowFrom() + 1
                };
            }
        }
        return null;
    }

    /**
     * Creates a {@link Style} from the cell style and font of an Excel cell.
     * Colors are looked up in the workbook's custom palette.
     */
    private Style createStyle(HSSFWorkbook workbook, HSSFCell cell) {
        // Starts from the context's default style, then sets format, font, background, alignment,
        // text style, rotation and borders on it.
        Style style = FRContext.getFRContext().getDefaultValues().getStyle();
        HSSFCellStyle excelCellStyle = cell.getCellStyle();

        //format
        try {
            short dataFormat = excelCellStyle.getDataFormat();
            // Resolves the cell's numeric format index to its pattern string through a data format
            // object of the same workbook.
            String format = workbook.createDataFormat().getFormat(dataFormat);
            if (format != null) {
                Format fmt = null;
                // The text format "@" maps to TextFormat, and "General" in any letter case maps to
                // a null format.
                if (format.equals("@")) {
                    fmt = new TextFormat();
                } else if (format.toUpperCase().equals("GENERAL")) {
                    fmt = null;
                } else {
                    //调整数据类型 并应用到DecimalFormat
                    String pattern = format.trim();
                    // Excel padding markers are removed before the pattern reaches DecimalFormat:
                    // a trailing "_" is cut off, or else everything from "_);" on is dropped along
                    // with a leading "_(*". For example "_(* #,##0.00_);(#,##0.00)" becomes "
                    // #,##0.00", which the next step reduces to "#,##0.00".
                    if (pattern.endsWith("_")) {
                        pattern = pattern.substring(0, pattern.length() - 1);
                    } else {
                        int validIndex = pattern.indexOf("_);");
                        if (validIndex != -1) {
                            pattern = pattern.substring(0, validIndex);
                        }
                        if (pattern.startsWith("_(*")) {
                            pattern = pattern.substring(3);
                        }
                    }

                    // A pattern containing "#,##0_" collapses to "#,##0", and one containing
                    // "#,##0.00" collapses to "#,##0.00"; the checks run in this order, so the
                    // later one wins.
                    int iIndex = pattern.indexOf("#,##0_");
                    if (iIndex != -1) {
                        pattern = "#,##0";
                    }
                    iIndex = pattern.indexOf("#,##0.00");
                    if (iIndex != -1) {
                        pattern = "#,##0.00";
                    }

                    // Only the first "+" is removed, so "0.00E+00" becomes "0.00E00", a form
                    // DecimalFormat accepts.
                    iIndex = pattern.indexOf("+");
                    if (iIndex != -1) {
                        pattern = pattern.substring(0, iIndex) + pattern.substring(iIndex + 1);
                    }

                    // If applyPattern rejects the pattern, the catch below reports it and
                    // setFormat is never reached, so the style keeps the format it started with.
                    fmt = new DecimalFormat();
                    ((DecimalFormat) fmt).applyPattern(pattern);
                }
                style.setFormat(fmt);
            }
        } catch (Exception e) {
            System.err.println("Excel format pattern not supported by java: ");
            e.printStackTrace();
        }

        //font
        HSSFFont excelFont = workbook.getFontAt(excelCellStyle.getFontIndex());
        // Builds the AWT style bits: bold adds 1 and italic adds 2, so a bold italic Excel font
        // gives 3.
        int fontStyle = Font.PLAIN;
        if (excelFont.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD)
            fontStyle++;
        if (excelFont.getItalic())
            fontStyle += 2;

        short fontSize = excelFont.getFontHeightInPoints();

        FRFont newFont = new FRFont(
                excelFont.getFontName(),
                fontStyle,
                fontSize
        );
        if (FRContext.getFRContext().getLocale().equals(Locale.CHINA) && !newFont.canDisplay('\u5b8b')) {
            newFont = new FRFont("\u5b8b\u4f53", fontStyle, fontSize);
        }

        style.setFRFont(newFont);

        Color color;
        // The font colour is set only when the palette yields a colour; otherwise the font keeps
        // its default foreground.
        if ((color = createColor(workbook, excelFont.getColor())) != null) {
            newFont.setForeground(color);
        }

        if (excelFont.getStrikeout()) {
            newFont.setStrikethrough(true);
        }

        //下划线: 0为无, 1为单线, 6为双线
        if (excelFont.getUnderline() == HSSFFont.U_NONE) {
            newFont.setUnderline(0);
        } else if (excelFont.getUnderline() == HSSFFont.U_SINGLE ||
                excelFont.getUnderline() == HSSFFont.U_SINGLE_ACCOUNTING) {
            newFont.setUnderline(1);
        } else if (excelFont.getUnderline() == HSSFFont.U_DOUBLE ||
                excelFont.getUnderline() == HSSFFont.U_DOUBLE_ACCOUNTING) {
            newFont.setUnderline(6);
        }

        //background
        if ((color = createColor(workbook, excelCellStyle.getFillForegroundColor())) != null) {
            // The fill foreground colour, not the fill background colour, becomes the cell
            // background.
            style.setBackground(new ColorBackground(color));
        }

        //aligment
        short alignment = excelCellStyle.getAlignment();
        // GENERAL, CENTER and RIGHT get their own codes; every other Excel alignment, left, fill
        // and justify included, falls to 2.
        if (alignment == HSSFCellStyle.ALIGN_GENERAL) {
            style.setHorizontalAlignment(5);
        } else if (alignment == HSSFCellStyle.ALIGN_CENTER) {
            style.setHorizontalAlignment(0);
        } else if (alignment == HSSFCellStyle.ALIGN_RIGHT) {
            style.setHorizontalAlignment(4);
        } else {
            style.setHorizontalAlignment(2);
        }

        // Only TOP and BOTTOM are mapped directly; center, justify and any other vertical
        // alignment become 0.
        short valign = excelCellStyle.getVerticalAlignment();
        if (valign == HSSFCellStyle.VERTICAL_TOP) {
            style.setVerticalAlignment(1);
        } else if (valign == HSSFCellStyle.VERTICAL_BOTTOM) {
            style.setVerticalAlignment(3);
        } else {
            style.setVerticalAlignment(0);
        }

        //text style: 0为自动换行, 1为单行
        if (excelCellStyle.getWrapText()) {
            style.setTextStyle(0);
        } else {
            style.setTextStyle(1);
        }
        // The rotation value is passed through as POI reports it, without conversion.
        style.setRotation(excelCellStyle.getRotation());

        //border
        style.setBorderTop(getBorderStyle(excelCellStyle.getBorderTop()));
        // Each side takes its line style from getBorderStyle and, when the palette resolves one,
        // its colour; an unresolved colour leaves that border colour as it was.
        if ((color = createColor(workbook, excelCellStyle.getTopBorderColor())) != null) {
            style.setBorderTopColor(color);
        }

        style.setBorderLeft(getBorderStyle(excelCellStyle.getBorderLeft()));
        if ((color = createColor(workbook, excelCellStyle.getLeftBorderColor())) != null) {
            style.setBorderLeftColor(color);
        }

        style.setBorderBottom(getBorderStyle(excelCellStyle.getBorderBottom()));
        if ((color = createColor(workbook, excelCellStyle.getBottomBorderColor())) != null) {
            style.setBorderBottomColor(color);
        }

        style.setBorderRight(getBorderStyle(excelCellStyle.getBorderRight()));
        if ((color = createColor(workbook, excelCellStyle.getRightBorderColor())) != null) {
            style.setBorderRightColor(color);
        }

        return style;
    }

    private Color createColor(HSSFWorkbook workbook, short index) {
        // Looks the index up in the workbook's custom palette and turns the palette entry's RGB
        // triplet into an AWT Color.
        HSSFColor color = workbook.getCustomPalette().getColor(index);
        // POI 3.1 answers the automatic index (64, no colour set) with black instead of null.
        if (color == null || index == HSSFColor.AUTOMATIC.index) {
            return null;
        }

        short[] clt = color.getTriplet();
        return new Color(clt[0], clt[1], clt[2]);
    }

    private int getBorderStyle(short excelBSS) {
        // Maps POI border constants onto report codes 0 to 13; an unrecognised code gives 0, the
        // same as no border.
        switch (excelBSS) {
            case HSSFCellStyle.BORDER_NONE:
                return 0;
            case HSSFCellStyle.BORDER_THIN:
                return 1;
            case HSSFCellStyle.BORDER_MEDIUM:
                return 2;
            case HSSFCellStyle.BORDER_DASHED:
                return 3;
            case HSSFCellStyle.BORDER_HAIR:
                return 4;
            case HSSFCellStyle.BORDER_THICK:
                return 5;
            case HSSFCellStyle.BORDER_DOUBLE:
                return 6;
            case HSSFCellStyle.BORDER_DOTTED:
                return 7;
            case HSSFCellStyle.BORDER_MEDIUM_DASHED:
                return 8;
            case HSSFCellStyle.BORDER_DASH_DOT:
                return 9;
            case HSSFCellStyle.BORDER_MEDIUM_DASH_DOT:
                return 10;
            case HSSFCellStyle.BORDER_DASH_DOT_DOT:
                return 11;
            case HSSFCellStyle.BORDER_MEDIUM_DASH_DOT_DOT:
                return 12;
            case HSSFCellStyle.BORDER_SLANTED_DASH_DOT:
                return 13;
            default:
                return 0;
        }
    }

    public WorkBook generateWorkBook(File filePath) throws Exception {
        // Replaces the importer's stream with a new stream on the file before parsing, so later
        // calls to generateWorkBook() also read from this file's stream.
        setInputStream(new FileInputStream(filePath));
        return generateWorkBook();
    }
}
