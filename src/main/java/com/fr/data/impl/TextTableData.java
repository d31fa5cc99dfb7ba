/*
 * Reads delimited text as table data: the first line supplies the column names and every later
 * line becomes a row of cells. Loading is lazy and happens once, on the first call to any getter,
 * which reads the whole stream and keeps it in memory; the stream cannot be read again afterwards.
 */
package com.fr.data.impl;

import com.fr.base.core.ExpManager;
import com.fr.data.AbstractTableData;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextTableData extends AbstractTableData {

    private InputStream inputStream = null;
    /**
     * True only when this object opened the stream itself from a File.
     */
    private boolean isNeedToClose = false;

    private List columnNameList;
    // 每行一个List
    private List rowColumnList;

    private String delimiter = "\t";

    private boolean isDataLoaded = false;

    /**
     * 构造文本数据源
     */
    public TextTableData(File file) throws IOException {
        this(new FileInputStream(file));
        isNeedToClose = true;
    }

    /**
     * 构造文本数据源
     * @param inputStream 数据源,流
     */
    public TextTableData(InputStream inputStream) {
        this(inputStream, "\t");
    }

    /**
     * 构造文本数据源
     * @param inputStream 数据源,流
     * @param delimiter   分隔符
     */
    public TextTableData(InputStream inputStream, String delimiter) {
        this.inputStream = inputStream;
        this.delimiter = delimiter;
    }

    /**
     * 获取列个数
     * @return 列个数
     */
    public int getColumnCount() {
        loadData();
        return columnNameList.size();
    }

    /**
     * 获取列名
     * @param columnIndex 列坐标
     * @return 对应列名
     */
    public String getColumnName(int columnIndex) {
        loadData();
        return columnIndex < columnNameList.size() ? columnNameList.get(columnIndex).toString() : null;
    }

    /**
     * 获取行个数
     * @return 行个数
     */
    public int getRowCount() {
        loadData();
        return rowColumnList.size();
    }

    /**
     * 获取单元格值
     * @param rowIndex  行号
     * @param columnIndex   列号
     * @return  单元格值
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        loadData();
        List row = (List) rowColumnList.get(rowIndex);

        return columnIndex < row.size() ? row.get(columnIndex) : null;
    }

    /**
     * 载入数据
     */
    private void loadData() {
        if (isDataLoaded) return;

        columnNameList = new ArrayList();
        rowColumnList = new ArrayList();

        // Decodes with the platform default charset, since no charset is given to
        // InputStreamReader.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            // An empty stream yields no columns and no rows.
            if ((line = br.readLine()) != null) {
                String[] colNames = Utils.splitString(line, delimiter);
                for (int i = 0; i < colNames.length; i++) {
                    columnNameList.add(colNames[i]);
                }
            }
            while ((line = br.readLine()) != null) {
                String[] vals = Utils.splitString(line, delimiter);
                List rows = new ArrayList();
                for (int i = 0; i < vals.length; i++) {
                    try {
                        // Each cell is tried as an int, then as a double, and is otherwise kept as
                        // text; for example, pieces 12, 3.5 and abc become Integer 12, Double 3.5
                        // and the string abc.
                        rows.add(new Integer(Integer.parseInt(vals[i])));
                    } catch (NumberFormatException e) {
                        try {
                            rows.add(new Double(Double.parseDouble(vals[i])));
                        } catch (NumberFormatException e1) {
                            rows.add(vals[i]);
                        }
                    }
                }
                // Each row keeps its own length, which can differ from the header's; getValueAt
                // returns null past the end of a row.
                rowColumnList.add(rows);
            }

            // Closing the reader also closes the wrapped stream, including a stream passed in by
            // the caller.
            br.close();
            if (isNeedToClose) inputStream.close();

        } catch (IOException e) {
            // On a read failure the stack trace is printed, the rows read so far are kept, and the
            // data is still marked loaded, so no retry happens.
            ExpManager.printStackTrace(e);
        }
        isDataLoaded = true;
    }
}
