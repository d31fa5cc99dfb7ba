/*
 * Holds shared date and time formats and rewrites cell references inside formulas.
 * convertAmbigousText splits a reference into an optional workbook part (before "!!"), an optional
 * report part (before "!") and a colon-separated list of cells. It decodes each cell with
 * analyzeColumnRow into a zero-based column and row, shifts the ones at or past a threshold, and
 * puts the text back together.
 */
package com.fr.report.script.core;

import com.fr.base.core.BaseCoreUtils;
import com.fr.util.Utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

//诸如SUM等统计分析函数的分析函数辅助类
public class FunctionHelper {

	/**
	 * These shared formats are used by formulas on several threads; SimpleDateFormat keeps mutable
	 * state, so their parse and format are synchronized.
	 */
	public static DateFormat Date_FORMAT = new SynchronizedDateFormat("yyyy/M/d");
	public static DateFormat Time_FORMAT = new SynchronizedDateFormat("h:m:s");

	/**
	 * Only these two methods are locked; DateFormat's format(Date) and parse(String) run through
	 * them.
	 */
	private static class SynchronizedDateFormat extends SimpleDateFormat {
		SynchronizedDateFormat(String pattern) {
			super(pattern);
		}

		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	}

	//text为单元格表达式,列/行号不小于对应阀值时加上对应偏移量,生成新的表达式
	//如threshold=3,offset=3,text=D6,则生成的新的text为G9
	public static String convertAmbigousText(String text, int rowThreshold, int rowOffset, int colThreshold, int colOffset) {

		if (text == null) {
			return text;
		}

		text = text.trim();

		String workBookName = null;
		String reportName = null;

		int tmpPos = text.indexOf("!!");
		String tmpText = null;
		if (tmpPos != -1) {
			workBookName = text.substring(0, tmpPos);
			tmpText = text.substring(tmpPos + 2);
		} else {
			tmpText = text;
		}

		tmpPos = tmpText.indexOf("!");
		if (tmpPos != -1) {
			reportName = tmpText.substring(0, tmpPos);
			tmpText = tmpText.substring(tmpPos + 1);
		}

		if (tmpText == null) {
			return text;
		}

		StringBuffer columnRepresentBuff = new StringBuffer();

		// A range such as A1:C3 gives one part per cell. If any part fails to decode, the whole
		// trimmed input is returned unchanged.
		String[] columnRepresentList = Utils.splitString(tmpText, ':');
		for (int i = 0; i < columnRepresentList.length; i++) {

			int[] columRow = analyzeColumnRow(columnRepresentList[i]);
			if (columRow[0] == -1 || columRow[1] == -1) {
				return text;
			} else {
				if (i != 0)
					columnRepresentBuff.append(":");
	
				// Thresholds are compared against zero-based indexes, and -1 turns shifting off.
				// For example, D6 decodes to column 3 and row 5; with thresholds 3 and offsets 3
				// both are shifted, giving column number 3+1+3=7 and row 5+1+3=9.
				if (colThreshold != -1 && columRow[0] >= colThreshold) {
					columnRepresentBuff.append(BaseCoreUtils.convertIntToABC(columRow[0] + 1 + colOffset));
				} else {
					columnRepresentBuff.append(BaseCoreUtils.convertIntToABC(columRow[0] + 1));
				}

				if (rowThreshold != -1 && columRow[1] >= rowThreshold) {
					columnRepresentBuff.append(columRow[1] + 1 + rowOffset);
				} else {
					columnRepresentBuff.append(columRow[1] + 1);
				}
			}
		}

		StringBuffer retBuffer = new StringBuffer();
		// The workbook and report prefixes are written back only if they were in the input.
		if (workBookName != null) {
			retBuffer.append(workBookName);
			retBuffer.append("!!");
		}
		if (reportName != null) {
			retBuffer.append(reportName);
			retBuffer.append("!");
		}
		retBuffer.append(columnRepresentBuff);

		return retBuffer.toString();
	}


	/**
	 * Splits the text at its first digit: the letters before it give the column through
	 * convertABCToInt, and the rest gives the row, both made zero-based. For example, AB12 gives
	 * row 11. Input that is null or at most one character long returns {-1, -1}.
	 */
	public static int[] analyzeColumnRow(String text) {
		int[] columnRow = new int[2];
		columnRow[0] = -1;
		columnRow[1] = -1;
		if (text == null || text.length() <= 1) {
			return columnRow;
		}

		text = text.trim();
		int splitPase = -1;
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i))) {
				splitPase = i;
				break;
			}
		}
		// 没有数字部分时保持-1
		if (splitPase == -1) {
			return columnRow;
		}
		// A row part that is not a plain integer, such as 6a, leaves the row at -1 while the
		// column may already be set, and convertAmbigousText treats that as a failure.
		try {
			columnRow[0] = (BaseCoreUtils.convertABCToInt(text.substring(0, splitPase)) - 1);
			columnRow[1] = (Integer.parseInt(text.substring(splitPase)) - 1);
		} catch (NumberFormatException e) {
		}
		return columnRow;
	}
}
