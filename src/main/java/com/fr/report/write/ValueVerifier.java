package com.fr.report.write;

import com.fr.base.SheetColumnRow;
import com.fr.cell.locale.CellInter;
import com.fr.util.Utils;

import java.io.Serializable;

/**
 * Value Verifier.
 *
 */

public class ValueVerifier implements Cloneable, Serializable {
    /**
     * error.
     */
    public static final int ERROR = 1;

    /**
     * warning.
     */
    public static final int WARNING = 2;

    /**
     * Expression.
     */
    private String expression = "";

    /**
     * Left Expression.
     */
    private String leftExpression = null;

    /**
     * Right Expression.
     */
    private String rightExpression = null;

    /**
     * Type, error or warning.
     */
    private int type = ERROR;

    /**
     * Message.
     */
    private String message = "";

    /**
     * Result.
     */
    private Object result;

    /**
     * Left Result.
     */
    private Object leftResult;

    /**
     * Right Result.
     */
    private Object rightResult;

    /**
     * SheetColumnRow Array of LeftExpression.
     */
    private SheetColumnRow[] leftSheetColumnRows;

    /**
     * SheetColumnRow Array of RightExpression.
     */
    private SheetColumnRow[] rightSheetColumnRows;

    /**
     * Constructor.
     */
    public ValueVerifier() {
    }

    /**
     * Constructor.
     *
     * @param expression the specified expression.
     * @param message    the specified message.
     */
    public ValueVerifier(String expression, String message) {
        // The expression goes through the setter so the left and right parts are split at
        // construction.
        this.setExpression(expression);
        this.setMessage(message);
    }

    /**
     * Return the expression.
     *
     * @return the expression.
     */
    public String getExpression() {
        return this.expression;
    }

    /**
     * The specified expression.
     *
     * @param expression the specified expression.
     */
    public void setExpression(String expression) {
        this.expression = expression;
        // Two-character operators, the formulas' "<>" and "!=" among them, are tried before their
        // one-character parts, so "a>=b" splits at ">=" and not at ">".
        String[] operators = new String[]{
                ">=",
                "<=",
                "==",
                "<>",
                "!=",
                ">",
                "<",
                "="
        };
        String[] splits;
        OperatorSymbol:
        for (int i = 0; i < operators.length; i++) {
            splits = Utils.splitString(this.expression, operators[i]);
            // Only an expression holding the operator exactly once splits in two; otherwise the
            // next operator is tried, and when none fit the previous left and right parts stay as
            // they were.
            if (splits != null && splits.length == 2) {
                this.leftExpression = splits[0];
                this.rightExpression = splits[1];
                if ("=".equals(operators[i])) {
                    // A single "=" is rewritten to "==", so "a=b" is stored as "a==b" while the
                    // left and right parts are "a" and "b".
                    this.expression = this.leftExpression + "==" + this.rightExpression;
                }
                break OperatorSymbol;
            }
        }

    }

    /**
     * Type.
     *
     * @return type. error or warning.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Set Type.
     *
     * @param type error or warning.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Message.
     *
     * @return the Message.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Set Message.
     *
     * @param message the specified message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Left Expression.
     *
     * @return the Left Expression.
     */
    public String getLeftExpression() {
        return this.leftExpression;
    }

    /**
     * Set Left Expression.
     *
     * @param leftExpression the specified expression.
     */
    public void setLeftExpression(String leftExpression) {
        this.leftExpression = leftExpression;
    }

    /**
     * Right Expression.
     *
     * @return the Right Expression.
     */
    public String getRightExpression() {
        return this.rightExpression;
    }

    /**
     * Set Right Expression.
     *
     * @param rightExpression the specified expression.
     */
    public void setRightExpression(String rightExpression) {
        this.rightExpression = rightExpression;
    }

    /**
     * Result.
     *
     * @return the result.
     */
    public Object getResult() {
        return this.result;
    }

    /**
     * Set Result.
     *
     * @param result the specified result.
     */
    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Left Result.
     *
     * @return the Left Result.
     */
    public Object getLeftResult() {
        return this.leftResult;
    }

    /**
     * Set Left Result.
     *
     * @param result the specified result.
     */
    public void setLeftResult(Object result) {
        this.leftResult = result;
    }

    /**
     * Right Result.
     *
     * @return the Right Result.
     */
    public Object getRightResult() {
        return this.rightResult;
    }

    /**
     * Set Right Result.
     *
     * @param result the specified result.
     */
    public void setRightResult(Object result) {
        this.rightResult = result;
    }

    /**
     * SheetColumnRow Array of LeftExpression.
     *
     * @return SheetColumnRow Array of LeftExpression.
     */
    public SheetColumnRow[] getLeftSheetColumnRows() {
        return this.leftSheetColumnRows;
    }

    /**
     * Set SheetColumnRow Array of LeftExpression.
     *
     * @param leftSheetColumnRows the specified SheetColumnRow array.
     */
    public void setLeftSheetColumnRows(SheetColumnRow[] leftSheetColumnRows) {
        this.leftSheetColumnRows = leftSheetColumnRows;
    }

    /**
     * SheetColumnRow Array of RightExpression.
     *
     * @return SheetColumnRow Array of RightExpression.
     */
    public SheetColumnRow[] getRightSheetColumnRows() {
        return this.rightSheetColumnRows;
    }

    /**
     * Set SheetColumnRow Array of RightExpression.
     *
     * @param rightSheetColumnRows the specified SheetColumnRow array.
     */
    public void setRightSheetColumnRows(SheetColumnRow[] rightSheetColumnRows) {
        this.rightSheetColumnRows = rightSheetColumnRows;
    }

    /**
     * SheetColumnRow Array.
     *
     * @return SheetColumnRow Array.
     */
    public SheetColumnRow[] getSheetColumnRows() {
        // Left cells come first, then right; a null or empty side adds nothing, so the result is
        // never null and may be empty.
        java.util.List allColumnRowList = new java.util.ArrayList();
        SheetColumnRow[] columnRows = null;
        columnRows = this.getLeftSheetColumnRows();
        if (columnRows != null && columnRows.length > 0) {
            for (int i = 0; i < columnRows.length; i++) {
                allColumnRowList.add(columnRows[i]);
            }
        }

        columnRows = this.getRightSheetColumnRows();
        if (columnRows != null && columnRows.length > 0) {
            for (int i = 0; i < columnRows.length; i++) {
                allColumnRowList.add(columnRows[i]);
            }
        }
        columnRows = new SheetColumnRow[allColumnRowList.size()];
        allColumnRowList.toArray(columnRows);
        return columnRows;
    }

    /**
     * String format.
     *
     * @return the string format.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // A type that is neither ERROR nor WARNING gives an empty "[]" label.
        if (this.getType() == ERROR) {
            sb.append(CellInter.getLocText("Error"));
        } else if (this.getType() == ValueVerifier.WARNING) {
            sb.append(CellInter.getLocText("Warning"));
        }
        sb.append("]");
        sb.append(" ");
        sb.append(CellInter.getLocText("Expression"));
        sb.append(": ");
        sb.append(this.expression);
        sb.append("  ");
        sb.append(CellInter.getLocText("Message"));
        sb.append(": ");
        sb.append(this.message);

        return sb.toString();
    }

    /**
     * Clone.
     *
     * @return the cloned object
     * @throws CloneNotSupportedException If this object cannot be cloned
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: results and the cell arrays are shared with the original.
        ValueVerifier ins = (ValueVerifier) super.clone();

        return ins;
    }
}
