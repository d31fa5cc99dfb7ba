/*
 * Turns report data into text output: a delimited plain-text export of a report's cells, plus CSS
 * declaration strings for fonts and cell borders. innerExportReport walks the cells in index order
 * and builds one line per row, putting gridChar between columns and writing blank lines for empty
 * rows. createCSSFont and createCSSBorder are pure string builders; HTMLReport uses them to build
 * per-style CSS classes.
 */
package com.fr.report.io.core;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.CompositeReport;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.paint.PaintUtil;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.OutputStream;
import java.io.PrintWriter;

public class IOHelper {

	/**
	 *	导出.TXT格式文件
	 */
	public static void innerExportReport(Report report, OutputStream out, char gridChar){
		/// 先Sort这个Report的单元格
		/// 然后逐个CellElement遍历一遍
		if(report instanceof CompositeReport){
			// The loop below expects rows never to decrease and, within a row, columns to
			// increase. Only CompositeReport and WorkSheet are sorted here; any other Report is
			// read in getCellElement order.
			CompositeReport cp = ((CompositeReport)report);
			cp.sortCellElements();
		}else if(report instanceof WorkSheet){
			WorkSheet ws = (WorkSheet)report;
			ws.sortCellElements();
		}

        /// 取得单元格数
		int cellElementCount = report.getCellElementCount();
		// Starting at -1 means the first cell always opens a new row. Rows above that cell come
		// out as blank lines: a first cell on row 2 gives two empty lines.
		int lastRow = -1;
		int lastCol = -1;

		// The wrapper uses the platform default charset, and closing it at the end also closes the
		// caller's stream.
		PrintWriter out2 = new PrintWriter(out);

		StringBuffer rowBuf = null;
		for(int i = 0; i < cellElementCount; i++){
			CellElement ce = report.getCellElement(i);

			// 确保对于CellElement.value为null的单元格, 导出为并填充""
			Object value = ce.getValue();
			if(value == null){
				value = "";
			}
			// 取得对应的style, 如果没有style, 则直接使用默认Style
			Style style = ce.getStyle();
			if(style == null){
				style = FRContext.getFRContext().getDefaultValues().getStyle();
			}
			// 转换成对应的数据, 然后写入到输出流里面去
			String valueStr = PaintUtil.valueToText(value, style.getFormat());

			int row = ce.getRow();
			int col = ce.getColumn();
			// Example with gridChar ',' and cells (0,0)"a", (0,2)"b", (2,1)"c". "a" opens row 0.
			// "b" adds 2-0=2 commas, giving "a,,b". "c" prints that line, prints one blank line
			// for row 1, then starts ",c". The output is "a,,b\n\n,c".
			if(row > lastRow){
				// 先写一个缓冲行再说
				if(rowBuf != null){
					out2.println(rowBuf.toString());
				}
				// 补齐中间的空行
				for(int j = lastRow + 1; j < row; j++){
					out2.println();
				}
				rowBuf = new StringBuffer();
				lastRow = row;
				// 重置lastColumn
				lastCol = -1;

				// 先填充多余单元格
				for(int j = lastCol + 1; j < col; j++){
					rowBuf.append(gridChar);
				}
				rowBuf.append(valueStr);
				lastCol = col;
			}else{
				// 先填充多余单元格
				int beginCol = lastCol;
				// Within a row, col-lastCol separators are added. Adjacent columns get exactly
				// one, and each skipped column adds one more.
				for(int j = beginCol; j < col; j++){
					rowBuf.append(gridChar);
				}
				rowBuf.append(valueStr);
				lastCol = col;
			}
		}

		if(rowBuf != null){
			// The last row is printed without a line terminator. An empty report writes nothing,
			// but the stream is still flushed and closed.
			out2.print(rowBuf.toString());
		}

		out2.flush();
		out2.close();
	}

    /**
     * 建立CSS字体.
     * @param font 字体
     * @return CSS字体
     */
	public static String createCSSFont(Font font){
		if (font == null) {
			return "";
		}

		// Bold 12-point Arial gives "font-family:Arial;font-size:12px;font-weight:bold;". The
		// point size is written unchanged as px.
		StringBuffer buf = new StringBuffer();

		// 字体名
		buf.append("font-family:" + font.getName() + ";");

		// 大大小小
		buf.append("font-size:" + font.getSize() + "px;");

		// 粗不粗
		if (font.isBold()) {
			buf.append("font-weight:bold;");
		}

		// 倾不倾
		if (font.isItalic()) {
			buf.append("font-style:italic;");
		}

		// Color, strikethrough, underline and sub/superscript are read only from FRFont. A plain
		// Font gives only family, size, weight and style.
		if (font instanceof FRFont) {
			FRFont freFont = (FRFont) font;

			// 颜色
			buf.append("color:" +
					   Utils.javaColorToCSSColor(freFont.getForeground())
					   + ";");

			// 删除线
			if (freFont.isStrikethrough()) {
				buf.append("text-decoration:line-through;");
			}

			// 下划线
			if (freFont.getUnderline() != 0) {
				buf.append("text-decoration:underline;");
			}

			// 上下标, HTML找不到适当的处理机制
			if (freFont.isSubscript() || freFont.isSuperscript()) {
				// There is no exact CSS equivalent for sub/superscript, so both are written as
				// small caps.
				buf.append("font-variant:small-caps;");
			}
		}

		return buf.toString();
	}

    /**
     * @param dir 方向, 如果为-1表示不区分
     * @param style 边框类型和粗细
     * @param color 颜色
     * @return 创建CSS边框
     */
	public static String createCSSBorder(int dir,int style,Color color){
		StringBuffer buf = new StringBuffer();

		// 1:上 4:右 3:下 2:左
		String position = "border";
		// Any dir other than 1-4, such as the -1 used by HTMLReport, keeps the bare "border"
		// prefix, so the declarations apply to all four sides.
		if (dir == 1) {
			position += "-top";
		} else if (dir == 4) {
			position += "-right";
		} else if (dir == 3) {
			position += "-bottom";
		} else if (dir == 2) {
			position += "-left";
		}

		// The color is always written. A style code not handled below, such as 15, produces only
		// this color declaration.
		buf.append(position + "-color:" + Utils.javaColorToCSSColor(color) + ";");

		if(style == 0){		// 细的
			buf.append(position + "-style:solid;");
			buf.append(position + "-width:0px;");
		}else if(style == 1){	// 中等
			buf.append(position + "-style:solid;");
			buf.append(position + "-width:1px;");
		}else if(style == 2){	// 很粗
			buf.append(position + "-style:solid;");
			buf.append(position + "-width:2px;");
		}else if(style == 3 || style == 4 || style == 14){	// 虚线
			buf.append(position + "-style:dashed;");
			buf.append(position + "-width:1px;");
		}else if(style == 7){	// 点线
			buf.append(position + "-style:dotted;");
			buf.append(position + "-width:1px;");
		}
		else if(style == 6){	// 双线
			buf.append(position + "-style:double;");
			buf.append(position + "-width:2px;");
		}else if(style == 8 || style == 10 || style == 12 || style == 13){
			// 中的虚线
			buf.append(position + "-style:dashed;");
			buf.append(position + "-width:2px;");
		}else if(style == 5){
			// 很粗
			buf.append(position + "-style:solid;");
			buf.append(position + "-width:3px;");
		}
		else if(style == 9 || style == 11){	// 虚点线
			buf.append(position + "-style:dotted;");
			buf.append(position + "-width:2px;");
		}

        return buf.toString();
	}
}
