package com.fr.report.script.core.bsh;

import com.fr.base.ColumnRow;
import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.core.ObjectInteger;
import com.fr.report.core.ScriptUtil;
import com.fr.report.io.TemplateImporter;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.PreparedFunction;
import com.fr.report.script.core.CellElementList;
import com.fr.report.script.core.EvaledWorkBookReportColumnRow;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Evaluates formulas. Each interpreter has its variables (a child sees its parent's), the
 * workbook and report its cell references point into, and the cells already evaluated.
 */
public class Interpreter {
    /**
     * Null for the root interpreter. isEvaledReportColumnRow falls back to the parent.
     */
    private Interpreter parent;
    private NameSpace nameSpace;

    private WorkBook currentWorkBook;
    private Report currentReport;
    /**
     * Workbooks referred to as [name]sheet!A1, read once from the reportlet directory.
     */
    private Map workBookMap;
    /**
     * Looked up by function name; invoke checks it before the function classes.
     */
    private Map preparedFunctionMap;
    /**
     * EvaledWorkBookReportColumnRow per workbook and report.
     */
    private List evaledList = new ArrayList();

    public Interpreter() {
        // Creates a root interpreter: it has no parent, and its NameSpace has none either.
        this(null);
    }

    private Interpreter(Interpreter parent) {
        this.parent = parent;
        this.nameSpace = new NameSpace(parent == null ? null : parent.getNameSpace());
    }

    public Interpreter createChildInterpreter() {
        return new Interpreter(this);
    }

    public Interpreter getParent() {
        return parent;
    }

    public NameSpace getNameSpace() {
        return nameSpace;
    }

    public void set(String name, Object value) {
        nameSpace.setVariable(name, value);
    }

    public WorkBook getCurrentWorkBook() {
        return currentWorkBook;
    }

    public void setCurrentWorkBook(WorkBook currentWorkBook) {
        this.currentWorkBook = currentWorkBook;
    }

    public Report getCurrentReport() {
        return currentReport;
    }

    public void setCurrentReport(Report currentReport) {
        this.currentReport = currentReport;
    }

    public void setWorkBookMap(Map workBookMap) {
        this.workBookMap = workBookMap;
    }

    public void setPreparedFunctionMap(Map preparedFunctionMap) {
        this.preparedFunctionMap = preparedFunctionMap;
    }

    /**
     * The workbook of that name: from the workbook map, else read from the template of that name
     * (or name.cpt) in the reportlet directory; null if there is none.
     */
    public WorkBook getWorkBook(String name) {
        // Without a map, every call reads the template file again.
        WorkBook wb = workBookMap == null ? null : (WorkBook) workBookMap.get(name);
        if (wb == null) {
            File dir = FRCoreContext.getFRCoreContext().getReportletDirectory();
            File file = new File(dir, name);
            // The name is tried as given first, so both "a.cpt" and "a" find a.cpt.
            if (!file.isFile())
                file = new File(dir, name + ".cpt");
            if (!file.isFile())
                return null;
            try {
                wb = new TemplateImporter(file).generateWorkBook();
            }
            catch (Exception e) {
                // A template that fails to import is treated as absent.
                e.printStackTrace();
                return null;
            }
            if (workBookMap != null)
                workBookMap.put(name, wb);
        }
        return wb;
    }

    public void addEvaledColumnRow(WorkBook wb, Report report, ColumnRow columnRow) {
        // Keeps one entry per workbook and report. The cell joins an existing entry when there is
        // one.
        for (int i = 0; i < evaledList.size(); i++) {
            EvaledWorkBookReportColumnRow e = (EvaledWorkBookReportColumnRow) evaledList.get(i);
            if (e.isSameReport(wb, report)) {
                e.addColumnRow(columnRow);
                return;
            }
        }
        EvaledWorkBookReportColumnRow e = new EvaledWorkBookReportColumnRow(wb, report);
        e.addColumnRow(columnRow);
        evaledList.add(e);
    }

    /**
     * Whether the cell was evaluated already, here or in a parent interpreter.
     */
    public boolean isEvaledReportColumnRow(WorkBook wb, Report report, ColumnRow columnRow) {
        for (int i = 0; i < evaledList.size(); i++) {
            EvaledWorkBookReportColumnRow e = (EvaledWorkBookReportColumnRow) evaledList.get(i);
            if (e.isSameReport(wb, report) && e.containColumnRow(columnRow))
                return true;
        }
        // The search continues up the parent chain, but adding a cell only ever records it in this
        // interpreter's own list.
        return parent != null && parent.isEvaledReportColumnRow(wb, report, columnRow);
    }

    /**
     * Evaluates the statements (separated by ';') with cell references pointing into wb and
     * report, and returns the value of the last one. A range evaluates to the List of its values.
     */
    public Object eval(String statements, WorkBook wb, Report report) throws EvalError {
        // Saved and restored in finally, so a nested eval, or one that fails, leaves the outer
        // workbook and report in place.
        WorkBook oldWorkBook = currentWorkBook;
        Report oldReport = currentReport;
        currentWorkBook = wb;
        currentReport = report;
        try {
            String text = statements.trim();
            // The grammar needs a closing ';', so "A1+1" is parsed as "A1+1;".
            Parser parser = new Parser(new StringReader(text.endsWith(";") ? text : text + ";"));
            Object result = null;
            // Line() returns true at the end of input. Each statement's value replaces the last,
            // so "1;2" gives 2 and empty text gives null.
            while (!parser.Line()) {
                result = value(evalNode(parser.popNode()));
            }
            return result;
        }
        catch (ParseException e) {
            // Parse errors and token errors both surface as EvalError, with the cause kept.
            throw new EvalError(e.getMessage(), e);
        }
        catch (TokenMgrError e) {
            throw new EvalError(e.getMessage(), e);
        }
        finally {
            currentWorkBook = oldWorkBook;
            currentReport = oldReport;
        }
    }

    /**
     * The value of a node; a cell reference gives its CellElementList.
     */
    private Object evalNode(SimpleNode node) throws EvalError {
        Token t = (Token) node.jjtGetValue();
        if (node instanceof BSHLiteral) {
            return literal(t);
        }
        if (node instanceof BSHVariable) {
            // An undefined name is an error rather than a null value.
            if (!nameSpace.isVariable(t.image))
                throw new EvalError("Undefined variable: " + t.image);
            Object v = nameSpace.getVariable(t.image);
            // a page count and the like, filled in later
            if (v instanceof ObjectInteger)
                return new Integer(((ObjectInteger) v).getValue());
            return v;
        }
        if (node instanceof BSHAmbiguousName) {
            // Returns the list itself; callers either apply value() or spread it into arguments.
            return cells(t.image);
        }
        if (node instanceof BSHMethodInvocation) {
            return invoke((BSHMethodInvocation) node);
        }
        if (node instanceof BSHUnaryExpression) {
            // For operator nodes, t holds the operator token.
            return Operators.unary(t.kind, value(evalNode(node.getChild(0))));
        }
        if (node instanceof BSHBinaryExpression) {
            Object left = value(evalNode(node.getChild(0)));
            // Short-circuit: the right side of AND/OR is evaluated, with its cell reads and
            // errors, only when the left side does not decide the result.
            if (t.kind == ParserConstants.AND && !Operators.isTrue(left))
                return Boolean.FALSE;
            if (t.kind == ParserConstants.OR && Operators.isTrue(left))
                return Boolean.TRUE;
            return Operators.binary(t.kind, left, value(evalNode(node.getChild(1))));
        }
        throw new EvalError("Cannot evaluate " + node);
    }

    private static Object literal(Token t) {
        switch (t.kind) {
            case ParserConstants.INTEGER_LITERAL:
                try {
                    // An integer too large for int falls back to Double, for example 3000000000.
                    return Integer.valueOf(t.image);
                }
                catch (NumberFormatException e) {
                    return Double.valueOf(t.image);
                }
            case ParserConstants.FLOATING_POINT_LITERAL:
                return Double.valueOf(t.image);
            case ParserConstants.STRING_LITERAL:
                // quotes inside are doubled
                String quote = t.image.substring(0, 1);
                // Example: 'it''s' gives it's. The quote character is whichever one opens the
                // literal.
                return t.image.substring(1, t.image.length() - 1).replace(quote + quote, quote);
            case ParserConstants.TRUE:
                return Boolean.TRUE;
            default:
                // Any other kind reads as false.
                return Boolean.FALSE;
        }
    }

    /**
     * A single value stands for itself, a CellElementList for its only value or its List of
     * values.
     */
    private static Object value(Object o) {
        if (o instanceof CellElementList) {
            Stack values = ((CellElementList) o).getValueStack();
            // One value comes back bare. Several values come back as the Stack itself, and no
            // values as an empty Stack.
            return values.size() == 1 ? values.get(0) : values;
        }
        return o;
    }

    /**
     * The cells a reference names, as ScriptUtil.createCellElementObjects reads them; book!!sheet!A1
     * is read as '[book]sheet'!A1.
     */
    private Object cells(String name) throws EvalError {
        int p = name.indexOf("!!");
        if (p != -1) {
            // Example: "book!!Sheet1!A1" becomes "'[book]Sheet1'!A1". A quoted sheet name loses
            // its quotes before it is wrapped again.
            String sheet = name.substring(p + 2, name.lastIndexOf('!'));
            if (sheet.startsWith("'"))
                sheet = sheet.substring(1, sheet.length() - 1);
            name = "'[" + name.substring(0, p) + "]" + sheet + "'" + name.substring(name.lastIndexOf('!'));
        }
        Object cells;
        try {
            cells = ScriptUtil.createCellElementObjects(this, name);
        }
        catch (Throwable e) {
            throw new EvalError(name + ": " + e, e);
        }
        // A reference that yields no values is an error rather than an empty range.
        if (cells instanceof CellElementList && ((CellElementList) cells).getValueStack().isEmpty())
            throw new EvalError("Unknown name: " + name);
        return cells;
    }

    /**
     * Calls the prepared function of that name, else the function class of that name, with the
     * argument values pushed so that the first pops first.
     */
    private Object invoke(BSHMethodInvocation node) throws EvalError {
        String name = ((Token) node.getChild(0).jjtGetValue()).image;
        SimpleNode[] args = ((BSHArguments) node.getChild(1)).getSimpleNodeArguments();
        List values = new ArrayList();
        // A range argument spreads into its values, so SUM(A1:A3, 5) receives four values.
        for (int i = 0; i < args.length; i++) {
            Object v = evalNode(args[i]);
            if (v instanceof CellElementList)
                values.addAll(((CellElementList) v).getValueStack());
            else
                values.add(v);
        }
        Stack stack = new Stack();
        // Pushed in reverse so the first argument is on top. Example: f(1,2,3) pushes 3, 2, 1 and
        // pops 1 first.
        for (int i = values.size() - 1; i >= 0; i--) {
            stack.push(values.get(i));
        }

        AbstractFunction function = null;
        // A prepared function replaces the class of the same name. A map entry of any other type
        // is ignored.
        if (preparedFunctionMap != null && preparedFunctionMap.get(name) instanceof PreparedFunction) {
            function = (PreparedFunction) preparedFunctionMap.get(name);
        }
        else {
            Class c = nameSpace.getFunctionClass(name);
            if (c == null)
                throw new EvalError("Unknown function: " + name);
            try {
                // Function classes get a new instance on every call. Prepared functions come from
                // the map and are shared across calls.
                function = (AbstractFunction) c.newInstance();
            }
            catch (Exception e) {
                throw new EvalError(name + ": " + e, e);
            }
        }
        // Only RuntimeException is wrapped; an Error thrown by run passes through unchanged.
        try {
            return function.run(stack);
        }
        catch (RuntimeException e) {
            // e.g. a function given text where it casts to a number
            throw new EvalError(name + ": " + e, e);
        }
    }
}
