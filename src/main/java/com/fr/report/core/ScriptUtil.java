/*
 * Evaluates spreadsheet-style formulas through a shared script interpreter, and turns cell
 * references such as "Sheet1!A1:B3" into cell values or sheet/column/row triples. It also rewrites
 * formula text by replacing reference names. The rewriting and analysis methods share one pattern:
 * append a trailing semicolon, parse statement by statement until Parser.Line() returns true, walk
 * each popped syntax tree, then act on the nodes they collected. The interpreter-based
 * executeFormula marks a cell as evaluated before evaluating it, so createCellElementObjects can
 * recurse through formulas without evaluating a cell twice. The static interpreter and package
 * count are shared state, touched only inside the synchronized getInitInterpreter.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.SheetColumnRow;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.CellElementList;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.ReportBshUtils;
import com.fr.report.script.core.bsh.BSHAmbiguousName;
import com.fr.report.script.core.bsh.BSHMethodInvocation;
import com.fr.report.script.core.bsh.Interpreter;
import com.fr.report.script.core.bsh.NameSpace;
import com.fr.report.script.core.bsh.ParseException;
import com.fr.report.script.core.bsh.Parser;
import com.fr.report.script.core.bsh.SimpleNode;
import com.fr.report.script.core.bsh.Token;
import com.fr.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScriptUtil {
    /**
     * Root interpreter, created on first use. Every evaluation chain used by executeFormula is
     * expected to have it as an ancestor.
     */
    private static Interpreter interpreter;
    /**
     * Package count seen at the last import pass. Because it starts at 0, the first call always
     * imports. Later calls re-import only when the count from Package.getPackages() has changed,
     * for example from 120 to 125 after new classes load, and then they import all 125 again.
     */
    private static int packageLength = 0;

    /**
     * Synchronized so that concurrent callers neither create two interpreters nor interleave
     * updates to packageLength and the import pass.
     */
    public static synchronized Interpreter getInitInterpreter() {
        if (interpreter == null)
            interpreter = new Interpreter();
        Package[] ps = Package.getPackages();
        if (ps.length != packageLength) {
            packageLength = ps.length;
            NameSpace name = interpreter.getNameSpace();
            for (int i = 0, len = ps.length; i < len; i++) {
                String pname = ps[i].getName();
                // Packages under com.fr.design or weblogic, and exactly com.fr.report.script, are
                // left out of the interpreter's namespace. Every other loaded package is imported.
                if (!pname.startsWith("com.fr.design") && !pname.startsWith("weblogic") && !pname.equals("com.fr.report.script"))
                    name.importPackage(pname);
            }
        }
        return interpreter;
    }

    /**
     * Evaluates a formula cell at (col, row) with the given interpreter chain and returns the
     * stored result if that cell was already evaluated. Only the interpreter-based callers in this
     * class use this cache; the Calculator overload below does not.
     */
    public static Object executeFormula(Interpreter bsh, Formula f, WorkBook wb, final Report report, final int col, final int row) throws Exception {
        //是否是在执行循环中计算引用自身
        //已经求值过的,直接返回已经求过的公式值
        final ColumnRow c = new ColumnRow(col, row);
        // The stored value is whatever was last passed to f.setResult, for example by
        // createCellElementObjects after an earlier evaluation.
        if (bsh.isEvaledReportColumnRow(wb, report, c))
            return f.getResult();

        //找到直接挂在初始解释器下的环境
        Interpreter b = bsh;
        // Climbs to the interpreter whose parent is the shared root, so the evaluated mark is
        // recorded at the top of this chain and is seen by every nested interpreter. If bsh's own
        // parent is the root, b stays bsh. Each iteration calls the synchronized
        // getInitInterpreter.
        while (b.getParent() != ScriptUtil.getInitInterpreter()) {
            b = b.getParent();
        }
        //将此单元格设置为已求值
        b.addEvaledColumnRow(wb, report, c);
        // The first character of the content is dropped before evaluation, so empty content makes
        // substring(1) throw StringIndexOutOfBoundsException.
        final Object o = bsh.eval(f.getContent().substring(1), wb, report);
        // Results that cannot be shown as numbers become the infinity sign. For example 1.0/0
        // gives a Double that is infinite, and a result equal to Integer.MAX_VALUE is treated the
        // same way. Other Number types, such as Long or Float, pass through unchanged.
        if (o instanceof Number) {
            if (o instanceof Double) {
                if ((Double.isNaN(((Double) o).doubleValue())) || (Double.isInfinite(((Double) o).doubleValue())))
                    return "\u221E";
            }
            else if (o instanceof Integer) {
                if (Integer.MAX_VALUE == ((Integer) o).intValue())
                    return "\u221E";
            }
        }
        return o;
    }

    /**
     * Evaluates through a Calculator with no evaluated-cell tracking. It applies the same infinity
     * mapping, but it never throws: any Throwable is printed and the result becomes the text
     * "#NAME?".
     */
    public static Object executeFormula(Calculator calculator, Formula f) {
        Object obj;
        try {
            obj = calculator.eval(f.getContent().substring(1));
            if (obj instanceof Number) {
                if (obj instanceof Double) {
                    if ((Double.isNaN(((Double) obj).doubleValue())) || (Double.isInfinite(((Double) obj).doubleValue())))
                        obj = "\u221E";
                }
                else if (obj instanceof Integer) {
                    if (Integer.MAX_VALUE == ((Integer) obj).intValue())
                        obj = "\u221E";
                }
            }

        }
        catch (Throwable ex) {
            ex.printStackTrace();
            obj = "#NAME?";
        }
        return obj;
    }

    /**
     * Turns a reference such as "A1:B3", "Sheet2!A1" or "'[book]Sheet 1'!C4" into a
     * CellElementList holding one value per occupied cell position. It returns null when the
     * expression or the interpreter's current report is null. Formula cells are evaluated on the
     * way.
     */
    public static Object createCellElementObjects(Interpreter i, String expression) throws Throwable {
        Report report = i.getCurrentReport();
        WorkBook wb = i.getCurrentWorkBook();
        if (expression == null || report == null)
            return null;
        expression = expression.trim();

        int sheetNum = -1; //sheet index
        if (wb != null) {//workbook不为空
            // A sheet prefix is recognised only when a workbook is present. Without one, the text
            // before '!' is treated as part of the cell reference.
            int s = expression.indexOf('!');
            if (s != -1) { //带sheet索引
                String sheetName = expression.substring(0, s);
                //Sheet Name如果由'封住了,需要去掉封住符号
                if (sheetName.startsWith("'") && sheetName.length() > 1) {
                    // The first and last characters are cut off without checking that the last one
                    // is a quote. For example "'My Sheet'" becomes "My Sheet".
                    sheetName = sheetName.substring(1, sheetName.length() - 1);
                }
                // A bracketed workbook name switches the workbook. For "[book]Sheet1", characters
                // 1..b-1 ("book") are passed to getWorkBook and the sheet name becomes "Sheet1".
                int b = sheetName.indexOf(']');
                if (b != -1) {
                    wb = i.getWorkBook(sheetName.substring(1, b));
                    sheetName = sheetName.substring(b + 1);
                }
                expression = expression.substring(s + 1);
                // An exact sheet-name match wins. Failing that, "_N" is read as a sheet index, so
                // "_2" gives sheet 2. A name that matches nothing and does not parse leaves
                // sheetNum at -1, so the interpreter's current report is used.
                if (sheetName != null && sheetName.length() > 0) {
                    for (int j = 0; j < wb.getReportCount(); j++) {
                        if (sheetName.equals(wb.getSheetName(j))) {
                            sheetNum = j;
                            break;
                        }
                    }
                    if (sheetNum == -1) {
                        if (sheetName.startsWith("_")) {
                            try {
                                sheetNum = Integer.parseInt(sheetName.substring(1));
                            }
                            catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
        }
        int startColumn = -1;
        int endColumn = -1;
        int startRow = -1;
        int endRow = -1;
        ColumnRow column_row; //存储上述的行列
        // Every ':'-separated part that parses to a valid cell widens one bounding rectangle. The
        // order of parts and their count therefore do not matter: "B3:A1" and "A1:B3" cover the
        // same cells, and "A1:C2:B5" spans all three.
        String[] name_arr = Utils.splitString(expression, ':');//分解
        for (int j = 0; j < name_arr.length; j++) {
            column_row = BaseUtils.convertCellStringToColumnRow(name_arr[j]);//获取行列号
            // Parts that do not parse to a column and row are skipped. If none parse, endColumn
            // and endRow stay -1, both loops below run zero times, and the list is returned empty.
            if (column_row.getColumn() != -1 && column_row.getRow() != -1) {//有效时
                if (startColumn == -1) {
                    endColumn = startColumn = column_row.getColumn();
                    endRow = startRow = column_row.getRow();
                }
                else {
                    startColumn = Math.min(startColumn, column_row.getColumn());
                    endColumn = Math.max(endColumn, column_row.getColumn());
                    startRow = Math.min(startRow, column_row.getRow());
                    endRow = Math.max(endRow, column_row.getRow());
                }
            }
        }

        CellElementList ce_vect = new CellElementList();
        if (sheetNum != -1 && wb != null) {
            report = wb.getReport(sheetNum);
        }
        // Only the start values are clamped. When no part parsed, this turns -1 into 0, while the
        // end values stay -1 and still stop the loops.
        startColumn = Math.max(0, startColumn);//负数置0
        startRow = Math.max(0, startRow);
        for (int j = startColumn; j <= endColumn; j++) {
            for (int k = startRow; k <= endRow; k++) {
                // A missing cell counts as 0.0. A cell returned at (j, k) is read only at its own
                // column and row, so an element that covers several positions contributes once,
                // and only if that position lies inside the rectangle.
                CellElement ce = report.getCellElement(j, k);
                if (ce == null) {
                    ce_vect.pushValue(new Double(0));//没有时就是0
                }
                else if (j == ce.getColumn() && k == ce.getRow()) {
                    Object ob = ce.getValue();
                    if (ob instanceof com.fr.report.cellElement.Formula) {
                        Formula f = (Formula) ob;
                        // Nested formulas are evaluated with the same interpreter, so they share
                        // its evaluated-cell marks. The result is then stored in the formula for
                        // later cached lookups.
                        ob = executeFormula(i, (Formula) ob, wb, report, ce.getColumn(), ce.getRow());
                        f.setResult(ob);
                    }
                    else {
                        // Empty strings count as 0.0, the same as missing cells. Any other value
                        // is pushed unchanged.
                        if (ob instanceof String && ((String) ob).length() <= 0) {
                            ob = new Double(0);
                        }
                    }

                    ce_vect.pushValue(ob);
                }
            }
        }
        return ce_vect;
    }

    public static String moveRow(String cont, int row_start, int row_count) {
        // Passes column start -1 and count 0, so only the row arguments carry the shift.
        // moveColumn below does the reverse.
        return changePosition(cont, row_start, row_count, -1, 0);
    }

    public static String moveColumn(String cont, int col_start, int col_count) {
        return changePosition(cont, -1, 0, col_start, col_count);
    }

    /**
     * Rewrites each reference name in cont with FunctionHelper.convertAmbigousText. All statements
     * are parsed first to collect the name nodes with their positions. The original text is then
     * rebuilt line by line, splicing the converted text into each node's span. After a
     * ParseException, the nodes collected so far are still applied.
     */
    public static String changePosition(String cont,
                                        int row_start, int row_count, int col_start, int col_count) {
        // The semicolon is added only for parsing. Output is rebuilt from the original cont, so no
        // semicolon appears in the result.
        String parseCont = cont.endsWith(";") ? cont : cont + ";";
        Parser p = new Parser(new java.io.StringReader(parseCont));
        List list = new ArrayList();
        try {
            while (true) {
                if (p.Line())
                    break;
                collectSimpleNode(p.popNode(), list);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        java.io.StringReader sr = new java.io.StringReader(cont);
        java.io.BufferedReader br = new java.io.BufferedReader(sr);
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);

        try {
            int lineNo = 1;
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with println's platform
                // separator, and a trailing newline at the end of cont is not reproduced.
                if (lineNo > 1)
                    pw.println();

                int firstCol = 0;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    SimpleNode node = (SimpleNode) list.get(i);
                    if (node.getLineNumber() == lineNo) {
                        String ntext = FunctionHelper.convertAmbigousText(node.getText(), row_start, row_count, col_start, col_count);
                        // Begin columns are 1-based, hence the -1, and the end column serves as
                        // the 0-based start of the remaining text. For the line "A1+B2" with a
                        // node B2 at columns 4..5, this appends "A1+", then the new text, and sets
                        // firstCol to 5.
                        sb.append(line.substring(firstCol, ReportBshUtils.getBeginColumn(node) - 1));
                        sb.append(ntext);
                        firstCol = ReportBshUtils.getEndColumn(node);
                        // The consumed node is removed and i is stepped back so the element that
                        // shifts into slot i is not skipped.
                        list.remove(i);
                        i--;
                    }
                    else if (node.getLineNumber()
                            > lineNo) {
                        // Stopping here assumes the nodes were collected in line order, so every
                        // later entry belongs to a later line.
                        break;
                    }
                    else if (node.getLineNumber()
                            < lineNo) {
                        // Nodes left over for lines already written are dropped.
                        list.remove(i);
                        i--;
                    }
                }
                // Appends the text after the last replaced node, or the whole line when none
                // matched.
                sb.append(line.substring(firstCol));
                pw.print(sb);
                lineNo++;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return sw.getBuffer().toString();
    }

    /**
     * 过滤函数
     *
     * @param cont 公式内容
     * @param ex   执行器
     * @param cs   列行参数
     * @return 修改后的公式内容
     */
    public static String changeFormulaContentComplex(String cont,
                                                     LinearExecuter ex,
                                                     ColumnRowIndexGroup cs) {
        // Uses the same parse, collect and splice steps as changePosition. Only the replacement
        // text differs, and it comes from the executer and the column/row group instead of fixed
        // offsets.
        String parseCont = cont.endsWith(";") ? cont : cont + ";";
        Parser p = new Parser(new java.io.StringReader(parseCont));
        List list = new ArrayList();
        try {
            while (true) {
                if (p.Line())
                    break;
                collectSimpleNode(p.popNode(), list);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        java.io.StringReader sr = new java.io.StringReader(cont);
        java.io.BufferedReader br = new java.io.BufferedReader(sr);
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);

        try {
            int lineNo = 1;
            String line;
            while ((line = br.readLine()) != null) {
                if (lineNo > 1)
                    pw.println();

                int firstCol = 0;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    SimpleNode node = (SimpleNode) list.get(i);

                    if (node.getLineNumber() == lineNo) {
                        // Each reference name is passed to the executer with the same group for
                        // every node. The spliced span is the node's begin/end columns on this
                        // line.
                        String ntext = ex.convertAmbigousNameToNewText(node.getText(), cs);

                        sb.append(line.substring(firstCol, ReportBshUtils.getBeginColumn(node) - 1));

                        sb.append(ntext);

                        firstCol = ReportBshUtils.getEndColumn(node);

                        list.remove(i);
                        i--;
                    }
                    else if (node.getLineNumber() > lineNo) {
                        break;
                    }
                    else if (node.getLineNumber() < lineNo) {
                        list.remove(i);
                        i--;
                    }
                }
                sb.append(line.substring(firstCol));
                pw.print(sb);
                lineNo++;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return sw.getBuffer().toString();
    }

    /**
     * Depth-first pre-order walk that keeps nodes whose string form starts with "AmbigousName:".
     * The walk still descends into a matching node's children, so nested matches are collected
     * too.
     */
    public static void collectSimpleNode(SimpleNode node, List list) {
        if (node.toString().startsWith("AmbigousName:"))
            list.add(node);

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            collectSimpleNode(node.getChild(i), list);
        }
    }

    /**
     * 为更新引用关系生成 解析树List
     * <p/>
     * createPreparedFunctionList
     * map<函数名,List:List:函数的参数>,第一层list是,此函数的所有参数组合,第二层是,每个参数组合的所有字符串
     */
    public static void createPreparedFunctionList(String cont, Map map) throws Exception {
        // Unlike the other parsing methods, a ParseException here is not caught. It reaches the
        // caller, leaving the map with whatever was collected before the error.
        cont = (cont.endsWith(";")) ? cont : (cont + ";");

        java.io.StringReader sr = new java.io.StringReader(cont);
        Parser p = new Parser(sr);

        while (true) {
            if (p.Line()) {
                break;
            }
            collectSimpleNode(p.popNode(), map);
        }
    }

    /**
     * 查找函数,放置到<函数名,List:List:函数的参数>map中
     */
    private static void collectSimpleNode(SimpleNode node, Map map) {
        // Private overload chosen when a Map is passed. It shares its name with the public List
        // walker but records function calls instead of reference names.
        if (node == null) return;
        // A matched call's children are not visited, so a call nested in another call's arguments
        // is not recorded under its own name. Its tokens appear among the outer call's parameters
        // instead.
        if (node instanceof BSHMethodInvocation) {
            Token t = node.firstToken;
            if (t == null)
                return;

            String functionname = t.toString();
            List paramList = new ArrayList();//一个函数的参数序列
            //跳过函数名后的第一个记号
            for (t = t.next.next; t != null && !t.equals(node.lastToken); t = t.next) {
                String seg = t.toString();
                if (!",".equals(seg)) {
                    seg = seg.trim();
                    // A token that is blank after trimming is still added, as an empty string.
                    if (seg.length() > 0) {
                        if (seg.startsWith("\"") && seg.endsWith("\"")) {
                            seg = seg.substring(1, seg.length() - 1);
                        }
                        else if (seg.startsWith("'") && seg.endsWith("'")) {
                            seg = seg.substring(1, seg.length() - 1);
                        }
                    }
                    paramList.add(seg);
                }
            }
            // Repeated calls to one function are all kept. Two SUM calls give a list holding two
            // parameter lists, in parse order.
            Object o = map.get(functionname);
            if (o == null) {
                o = new ArrayList();//一个函数所有的参数序列组合
                map.put(functionname, o);
            }
            ((List) o).add(paramList);
            return;
        }
        int len = node.jjtGetNumChildren();
        for (int i = 0; i < len; i++) {
            collectSimpleNode(node.getChild(i), map);
        }
    }

    /**
     * Gathers the sheet/column/row triples of every cell reference in the formula. Any Throwable
     * during parsing is printed along with the content, and the triples found so far are still
     * returned, so the result is never null.
     */
    public static SheetColumnRow[] analyzeSheetColumnRows(String cont, Report report, WorkBook workbook) {
        List list = new ArrayList();

        cont = (cont.endsWith(";")) ? cont : (cont + ";");

        try {
            java.io.StringReader sr = new java.io.StringReader(cont);
            Parser p = new Parser(sr);
            while (true) {
                if (p.Line())
                    break;

                SimpleNode node = p.popNode();
                analyzeSheetColumnRowsSub(node, report, workbook, list);
            }
        }
        catch (Throwable ex) {
            System.err.println("Parse Error: " + cont);
            ex.printStackTrace();
        }

        SheetColumnRow[] scr = new SheetColumnRow[list.size()];
        list.toArray(scr);
        return scr;
    }

    private static void analyzeSheetColumnRowsSub(SimpleNode node, Report report, WorkBook workbook, List list) {
        // A reference node is expanded into triples and not descended into. Any other node is
        // searched through its children.
        if (node instanceof BSHAmbiguousName) {
            list.addAll(createSheetColumnRowList(node.getText(), report, workbook));
            return;
        }
        try {
            int len = node.jjtGetNumChildren();
            for (int i = 0; i < len; i++) {
                analyzeSheetColumnRowsSub(node.getChild(i), report, workbook, list);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param cell_name those string that is like 'A1' or 'a1:b10'
     *                  返回某一单元格名字代表的所有单元格的Report+列+行
     */
    public static List createSheetColumnRowList(String cell_name, Report __report, WorkBook wb) {
        // Same reference parsing as createCellElementObjects, but without the "[book]" workbook
        // prefix. It yields positions instead of values and does not evaluate formulas. It returns
        // null when cell_name or __report is null.
        List list = new ArrayList();
        if (cell_name == null || __report == null)
            return null;

        cell_name = cell_name.trim();

        Report report = __report;
        int sheetNum = -1;

        if (wb != null) {//workbook可以为空
            int s = cell_name.indexOf('!');
            if (s != -1) { //带sheet索引
                String sheetName = cell_name.substring(0, s);
                if (sheetName.startsWith("'") && sheetName.length() > 1) {
                    sheetName = sheetName.substring(1, sheetName.length() - 1);
                }

                cell_name = cell_name.substring(s + 1);
                if (sheetName != null && sheetName.length() > 0) {
                    for (int j = 0; j < wb.getReportCount(); j++) {
                        if (sheetName.equals(wb.getSheetName(j))) {
                            sheetNum = j;
                            break;
                        }
                    }
                    if (sheetNum == -1) {
                        if (sheetName.startsWith("_")) {
                            try {
                                sheetNum = Integer.parseInt(sheetName.substring(1));
                            }
                            catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
            // With no sheet prefix, or an unmatched one, the sheet index is found by identity of
            // __report in the workbook. Without a workbook, every triple carries sheet -1.
            if (sheetNum == -1) {
                for (int i = 0; i < wb.getReportCount(); i++) {
                    if (wb.getReport(i) == __report) {
                        sheetNum = i;
                        break;
                    }
                }
            }
        }
        int startColumn = -1;
        int endColumn = -1;
        int startRow = -1;
        int endRow = -1;
        ColumnRow column_row; //存储上述的行列
        String[] name_arr = Utils.splitString(cell_name, ':');//分解
        for (int j = 0; j < name_arr.length; j++) {
            column_row = BaseUtils.convertCellStringToColumnRow(name_arr[j]);//获取行列号
            if (column_row.getColumn() != -1 && column_row.getRow() != -1) {
                if (startColumn == -1) {
                    endColumn = startColumn = column_row.getColumn();
                    endRow = startRow = column_row.getRow();
                }
                else {
                    startColumn = Math.min(startColumn, column_row.getColumn());
                    endColumn = Math.max(endColumn, column_row.getColumn());
                    startRow = Math.min(startRow, column_row.getRow());
                    endRow = Math.max(endRow, column_row.getRow());
                }
            }
        }

        if (sheetNum != -1 && wb != null) {
            report = wb.getReport(sheetNum);
        }

        startColumn = Math.max(0, startColumn);
        startRow = Math.max(0, startRow);
        for (int j = startColumn; j <= endColumn; j++) {
            for (int k = startRow; k <= endRow; k++) {
                CellElement ce = report.getCellElement(j, k);
                // Empty positions and positions where a cell element sits at its own column and
                // row are listed. Positions covered by an element anchored elsewhere are skipped.
                if (ce == null || (j == ce.getColumn() && k == ce.getRow())) {
                    list.add(new SheetColumnRow(sheetNum, j, k));
                }
            }
        }
        return list;
    }

    /**
     * Writes the parsed syntax tree of each statement to standard error. ParseException is printed
     * rather than thrown.
     */
    public static void printFormula(String cont) {
        cont = cont.endsWith(";") ? cont : cont + ";";
        Parser p = new Parser(new StringReader(cont));
        try {
            while (true) {
                if (p.Line())
                    break;

                SimpleNode node = p.popNode();
                printSimpleNode(node, 0);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * All children at one level are printed before recursing into them, so siblings appear
     * together ahead of their descendants. The node passed in is never printed itself, only its
     * descendants.
     */
    private static void printSimpleNode(SimpleNode node, int level) {
        try {
            int len = node.jjtGetNumChildren();
            for (int i = 0; i < len; i++) {
                SimpleNode n = node.getChild(i);

                System.err.println
                        ("node=" + n.getClass()
                                + "  text=" + n.getText()
                                + "   level=" + level
                                + "  parent=" + n.jjtGetParent()
                                + "  startCol=" + ReportBshUtils.getBeginColumn(n)
                                + "  eenddCol=" + ReportBshUtils.getEndColumn(n)
                        );
            }

            for (int i = 0; i < len; i++) {
                printSimpleNode(node.getChild(i), level + 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
