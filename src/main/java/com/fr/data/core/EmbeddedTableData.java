/*
 * Holds a small table entirely in memory as parallel lists of column names and integer type codes,
 * plus one list of cell objects per row, and stores it as XML. Column edits keep the rows in step
 * by appending or removing the matching cell in each row, and new or short rows are padded with a
 * default value chosen from the column's type code. writeXML flattens names, types and cells into
 * delimited text, and readXML splits that text back and parses each cell by the type code at its
 * position.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ObjectXML;
import com.fr.base.core.list.IntList;
import com.fr.data.AbstractTableData;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The edit methods keep columnNames and columnTypes the same length and give each row at least
 * that many cells; readXML rebuilds rows straight from stored text.
 */
public class EmbeddedTableData extends AbstractTableData implements XMLObject {
    /** 字段名称列表 */
    private List columnNames = new ArrayList();
    /** 字段类型列表 */
    private IntList columnTypes = new IntList();
    /** 行数据，每一个元素又是一个List(存放Object)*/
    private List rowData = new ArrayList();


    /**
     * Appends the column at the end and gives each existing row the type's default in its new last
     * cell, so with type 1 every row gains an Integer 0.
     */
    public void addColumn(String columnName, int type) {
        columnNames.add(columnName);
        columnTypes.add(type);

        for (int i = 0; i < rowData.size(); i++) {
            List list = (List)rowData.get(i);
            list.add(getDefaultValueOfClass(type));
        }
    }

    /**
     * Renames and retypes in place without touching the cells, so a column switched from type 1 to
     * type 0 still holds Integers until they are set again; an out-of-range index is ignored.
     */
    public void setColumn(int column, String columnName, int type) {
        if (column < 0 || column >= columnNames.size()) {
            return;
        }
        columnNames.set(column, columnName);
        columnTypes.set(column, type);
    }

    /**
     * Drops the name, the type and the cell at that index from each row, shifting later columns
     * left; an index outside 0..count-1 is ignored.
     */
    public void removeColumn(int column) {
        if (column < 0 || column >= columnNames.size()) {
            return;
        }

        columnNames.remove(column);
        columnTypes.remove(column);

        int rsize = rowData.size();
        for (int i = 0; i < rsize; i++) {
            List list = (List)rowData.get(i);
            list.remove(column);
        }
    }

    /**
     * getRowCount() is one past the last index, so the row is appended.
     */
    public void addRow(List row) {
        addRow(getRowCount(), row);
    }

    /**
     * The given list itself becomes the row and is padded in place, so the caller's list changes;
     * cells beyond the column count are kept. Any index at or past the row count appends, so
     * addRow(99, r) on a 2-row table makes r row 2.
     */
    public void addRow(int rowCount, List row) {
        int colCount = getColumnCount();

        //如果row的字段数不够则自动补齐
        if (row.size() < colCount) {
            int size = row.size();
            for (int i = size; i < colCount; i++) {
                int type = getColumnType(i);
                row.add(getDefaultValueOfClass(type));
            }
        }

        if (rowCount >= rowData.size()) {
            rowData.add(row);
        } else {
            rowData.add(rowCount, row);
        }
    }

    /**
     * Builds a row of defaults and inserts it at the given index; a table with no columns gets no
     * row. The type here comes from getColumnClass through DataCoreConstants.getClassType, not
     * from the stored columnTypes.
     */
    public void addNewRow(int rowCount) {
        final int colCount = getColumnCount();
        if (colCount <= 0) {
            return;
        }

        List row = new ArrayList(colCount);
        for (int i = 0; i < colCount; i++) {
            Class cls = getColumnClass(i);
            int type = DataCoreConstants.getClassType(cls);
            Object obj = getDefaultValueOfClass(type);
            row.add(obj);
        }
        addRow(rowCount, row);
    }

    /**
     * Out-of-range indices are ignored rather than thrown.
     */
    public void removeRow(int rowCount) {
        if (rowCount < 0 || rowCount >= rowData.size()) {
            return;
        }
        rowData.remove(rowCount);
    }

    /**
     * Defaults by type code: 1 gives Integer 0, 2 and 3 Double 0.0, 4 Boolean.TRUE, 5 the current
     * time at the call, 6 the text Image, and any other code an empty string.
     */
    private Object getDefaultValueOfClass(int type) {
        if (type == 1) {
            return new Integer(0);
        } else if (type == 3 || type == 2) {
            return new Double(0);
        } else if (type == 5) {
            return new Date();
        } else if (type == 4) {
            return Boolean.TRUE;
        } else if (type == 6) {
            return "Image";
        } else {
            return "";
        }
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int column) {
        return (String)columnNames.get(column);
    }

    public int getColumnType(int column) {
        return columnTypes.get(column);
    }

    public int getRowCount() {
        return rowData.size();
    }

    /**
     * A negative column gives null; the row index is not checked, so an out-of-range row throws
     * from the list.
     */
    public Object getValueAt(int row, int column) {
        List list = (List)rowData.get(row);
        if (column < 0) {
            return null;
        }
        if (column >= list.size()) {
            return getDefaultValueOfClass(column);
        }

        return list.get(column);
    }

    /**
     * Any row or column outside the table is ignored; in range, the cell is replaced without
     * checking the value against the column type.
     */
    public void setValueAt(Object aValue, int row, int column) {
        if (column < 0 || column >= getColumnCount() || row < 0 || row >= getRowCount()) {
            return;
        }
        List list = (List)rowData.get(row);
        list.set(column, aValue);
    }

    /**
     * Every cell is read back as a value of its column type, the way writeXML wrote it.
     */
    public void readXML(Element ele) {
        // Parent state is read first; names and types come from their child elements, and row text
        // is parsed only after all children are seen, because parsing cells needs the types.
        super.readXML(ele);
        IntList iL = new IntList();
        String d = null; //数据内容

        NodeList nl = ele.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            if (child instanceof Element) {
                Element el = (Element)child;
                String tagName = el.getTagName();
                if ("ColumnNames".equals(tagName)) {
                    String name = BaseUtils.getElementValue(el);
                    if (name != null) {
                        // Names are replaced only when the element has a value; the separator is
                        // the same five-character mark writeXML joins with.
                        columnNames.clear();
                        String[] nameArray = Utils.splitString(name, ",,.,,");
                        for (int j = 0; j < nameArray.length; j++) {
                            columnNames.add(nameArray[j]);
                        }
                    }
                } else if ("ColumnTypes".equals(tagName)) {
                    String name = BaseUtils.getElementValue(el);
                    if (name != null) {
                        // Types go into a fresh list that is swapped in afterwards, so a missing
                        // or empty element keeps the current types; a non-numeric entry throws
                        // NumberFormatException.
                        String[] tarray = Utils.splitString(name, ",");
                        for (int j = 0; j < tarray.length; j++) {
                            iL.add(Integer.parseInt(tarray[j]));
                        }
                    }
                } else if ("RowData".equals(tagName)) {
                    // The bytes become text with the platform default charset, matching getBytes()
                    // in writeXML.
                    d = new String(ObjectXML.readByteArray(el));
                }
            }
        }

        if (iL.size() > 0) {
            columnTypes = iL;
        }
        // Rows are rebuilt only when both types and row data were present, otherwise the old rows
        // stay. Each line is a row and each tab-separated field a cell typed by its position: with
        // types 0,1 a line made of ab, a tab and 7 gives the cells ab and Integer 7.
        if (iL.size() > 0 && d != null) {
            rowData.clear();

            String[] cArray = Utils.splitString(d, '\n');
            for (int i = 0; i < cArray.length; i++) {
                String[] rArray = Utils.splitString(cArray[i], '\t');
                List row = new ArrayList();
                rowData.add(row);
                for (int j = 0; j < rArray.length; j++) {
                    row.add(readValue(rArray[j], iL.get(j)));
                }
            }
        }
    }

    /**
     * A cell's text as writeXML wrote it for the type: an empty cell of a type other than text
     * was null, and text that does not parse stays text.
     */
    private static Object readValue(String text, int type) {
        // Text cells get the &t; and &n; markers turned back into tab and newline and have no null
        // case, so an empty text cell stays an empty string.
        if (type == 0) {
            return Utils.replaceAllString(Utils.replaceAllString(text, "&t;", "\t"), "&n;", "\n");
        }
        // Other types map an empty field to null, which is how writeXML writes a null cell.
        if (text.length() == 0) {
            return null;
        }
        // A value that fails to parse comes back as its raw text, e.g. abc in a type 1 column
        // stays the String abc; type 4 cannot fail, since Boolean.valueOf gives false for anything
        // but true in any letter case. Codes outside 0..5 also return the raw text.
        try {
            if (type == 1) {
                return new Integer(text);
            } else if (type == 2 || type == 3) {
                return new Double(text);
            } else if (type == 4) {
                return Boolean.valueOf(text);
            } else if (type == 5) {
                // Dates use the shared date-time format from the context defaults, the same one
                // writeXML formats with.
                return FRContext.getFRContext().getDefaultValues().getDataTimeFormat().parse(text);
            }
        } catch (Exception e) {
            // kept as text
        }
        return text;
    }

    public void writeXML(PrintWriter writer) {
        // Parent output comes first; names and types go in CDATA blocks, e.g. types 0, 1 and 5 are
        // written as 0,1,5.
        super.writeXML(writer);
        writer.print("<ColumnNames><![CDATA[");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columnNames.size(); i++) {
            if (i != 0) {
                sb.append(",,.,,");
            }
            sb.append(columnNames.get(i));
        }
        writer.print(sb);
        writer.println("]]></ColumnNames>");

        writer.print("<ColumnTypes><![CDATA[");
        sb = new StringBuffer();
        for (int i = 0; i < columnTypes.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(columnTypes.get(i));
        }
        writer.print(sb);
        writer.println("]]></ColumnTypes>");

        // With no rows, row data is not written, so readXML later leaves rowData as it was.
        if (rowData.size() <= 0) {
            return;
        }

        sb = new StringBuffer();
        for (int i = 0; i < rowData.size(); i++) {
            if (i != 0) {
                sb.append('\n');
            }
            List row = (List)rowData.get(i);
            for (int j = 0; j < row.size(); j ++) {
                if (j != 0) {
                    sb.append('\t');
                }
                Object obj = row.get(j);
                // A null cell becomes an empty field, read back as null for non-text types and as
                // an empty string for type 0.
                if (obj == null) {
                    sb.append("");
                } else {
                    int type = columnTypes.get(j);
                    if (type == 0) {
                        // Text is encoded with the marker pairs &t;/tab and &n;/newline that
                        // readValue decodes, so a tab or newline inside a value does not break the
                        // row and cell layout.
                        sb.append(BaseCoreUtils.encodeString(new StringBuffer().append("").append(obj).toString(),
                                new String[][]{{"&t;","&n;"},{"\t","\n"}}));
                    } else if (type == 1 || type == 2
                            || type == 3 || type == 4) {
                        sb.append(obj.toString());
                    } else if (type == 5) {
                        sb.append(FRContext.getFRContext().getDefaultValues().getDataTimeFormat().format(obj));
                    }
                }
            }
        }

        writer.println("<RowData>");
        // The whole row text is stored as bytes in the platform default charset inside a RowData
        // element.
        ObjectXML.writeByteArray(writer, sb.toString().getBytes());
        writer.println("</RowData>");
    }
}
