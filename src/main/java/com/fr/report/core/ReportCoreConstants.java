/*
 * Turns a condition into short display text, using a fixed table of operator symbols indexed by
 * the condition's operator code.
 */
package com.fr.report.core;

import com.fr.data.util.Condition;

/**
 * report.core用到的常量和转换
 */
public class ReportCoreConstants {
    // 与Condition中操作符的值一一对应
    private static final String[] OP_NAMES = {
        "=", "!=", ">", ">=", "<", "<=",
        "starts with", "not starts with", "ends with", "not ends with",
        "contains", "not contains"
    };

    /**
     * The operator and the value of the condition as text, e.g. "> 100".
     */
    public static String conditionToString(Condition condition) {
        if (condition == null) {
            return "";
        }
        int op = condition.getOp();
        // Codes outside the table print as the bare number. With 12 names, op 12 and value 100
        // give "12 100". A null value leaves a trailing space, e.g. "> ".
        String opName = (op >= 0 && op < OP_NAMES.length) ? OP_NAMES[op] : String.valueOf(op);
        Object value = condition.getValue();
        return opName + " " + (value == null ? "" : value.toString());
    }
}
