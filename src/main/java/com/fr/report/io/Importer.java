package com.fr.report.io;

/**
 * 把一个输入流(模板, Excel ...)导入成报表; AbstractImporter实现它
 */
public interface Importer {
}
