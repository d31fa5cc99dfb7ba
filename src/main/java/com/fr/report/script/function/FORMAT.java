/*
 * Formats a value with a pattern given as the second argument. Numbers go through DecimalFormat
 * and dates through SimpleDateFormat, each with the pattern trimmed. Any other value is formatted
 * by a TextFormat. A pattern that fails to build or apply yields the value's plain string form
 * from Utils.objectToString.
 */
package com.fr.report.script.function;

import com.fr.report.cellElement.TextFormat;
import com.fr.report.script.AbstractFunction;
import com.fr.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public class FORMAT extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        Object obj = null;
        Object modeObj = null;

        Format format = new TextFormat();

        if (_stack.size() < 1) {
            return "#NAME?";
        } else if (_stack.size() == 1) {
            obj = _stack.pop();
        } else if (_stack.size() == 2) {
            obj = _stack.pop();
            modeObj = _stack.pop();
        }

        //参数1BigDecimal，参数2为String
        if ((obj instanceof BigDecimal) && (modeObj instanceof String)) {
            try {
                format = new DecimalFormat(((String) modeObj).trim());
                return format.format(obj);
            } catch (Exception e) {
                return Utils.objectToString(obj);
            }
        }

        if (obj instanceof Number) {
            if (modeObj instanceof String) {
                try {
                    format = new DecimalFormat(((String) modeObj).trim());
                    // Other numbers are widened to double before formatting, so the pattern "0.00"
                    // turns 3 into "3.00".
                    return ((NumberFormat) format).format(((Number) obj).doubleValue());
                } catch (Exception e) {
                    return Utils.objectToString(obj);
                }
            }
        } else if (obj instanceof Date) {
            if (modeObj instanceof String) {
                try {
                    format = new SimpleDateFormat(((String) modeObj).trim());
                    return format.format(obj);
                } catch (Exception e) {
                    return Utils.objectToString(obj);
                }
            }
        } else {
            return format.format(obj);
        }
        // Reached by a number or date whose pattern is missing or is not a String.
        return Utils.objectToString(obj);
    }
}
