package com.fr.report.script;

import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.core.ScriptUtil;
import com.fr.report.script.core.bsh.EvalError;
import com.fr.report.script.core.bsh.Interpreter;

/**
 * Evaluates formulas against a report (and its workbook) with its own variables; a child of the
 * shared initial interpreter.
 */
public class Calculator {
    /**
     * Each Calculator gets a fresh child, with its own namespace, report and workbook, while still
     * seeing the initial interpreter's variables.
     */
    private Interpreter interpreter = ScriptUtil.getInitInterpreter().createChildInterpreter();

    public Calculator() {
    }

    /**
     * Sheet references resolve in the report's own workbook.
     */
    public Calculator(Report report) {
        // A null report gives a null workbook instead of failing.
        this(report, report == null ? null : report.getWorkBook());
    }

    public Calculator(Report report, WorkBook workBook) {
        setCurrentReport(report);
        setCurrentWorkBook(workBook);
    }

    public void setCurrentReport(Report report) {
        interpreter.setCurrentReport(report);
    }

    public void setCurrentWorkBook(WorkBook workBook) {
        interpreter.setCurrentWorkBook(workBook);
    }

    /**
     * Sets a variable such as "$name" or "$$page_number".
     */
    public void set(String name, Object value) {
        interpreter.set(name, value);
    }

    /**
     * Evaluates the statements (separated by ';') and returns the value of the last one.
     */
    public Object eval(String statements) throws EvalError {
        // Passes the current workbook and report explicitly. Interpreter.eval restores them
        // afterwards, so these settings survive the call.
        return interpreter.eval(statements, interpreter.getCurrentWorkBook(), interpreter.getCurrentReport());
    }
}
