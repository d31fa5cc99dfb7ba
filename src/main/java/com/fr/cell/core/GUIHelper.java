/*
 * Turns text typed into a cell into a Formula, an Integer or a Double where the text allows, and
 * passes everything else through.
 */
package com.fr.cell.core;

import com.fr.report.cellElement.Formula;

/**
 * GUI的Helper类, 目前只包含一个函数.
 */
public class GUIHelper {
	
	
	/**
	 * 把一个字符串转换为自动改正的值
	 * @param obj 要转换的字符串对象
	 * @return 以"="开头的字符串转为公式, 能解析为数字的字符串转为数字, 否则返回未改变的对象
	 */
	public static Object convertGeneralStringAccordingToExcel(Object obj) {
		if (obj == null){
			return null;
		}
    	if (obj instanceof String) {
    		String str = (String) obj;
        	if (str.startsWith("=")) {
        		return new Formula(str);
       	    } else if (str.length() > 0) {
			    try {
				    // Integer is tried first. "12" gives 12, while "1.5" and the overflowing
				    // "2147483648" both fall through to Double. "abc" fails both and comes back as
				    // the original String.
				    return new Integer(str);
			    } catch (NumberFormatException ne) {
				    try {
					    return new Double(str);
				    } catch (NumberFormatException ne1) {
				    }
			    }
		    }
    	}
    	return obj;
    }

}
