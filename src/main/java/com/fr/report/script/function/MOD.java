package com.fr.report.script.function;

import com.fr.base.core.ExpManager;
import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * The remainder of num / divisor, with any fractional parts dropped first.
 */
public class MOD extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        if (_stack.size() < 2) {
            return "#NAME?";
        }

        Object numOBJ = _stack.pop();
        Object divisorOBJ = _stack.pop();

        if (!(numOBJ instanceof Number)) {
            return "#NAME?";
        }

        if (!(divisorOBJ instanceof Number)) {
            return "#NAME?";
        }

        try {
            long num = ((Number) numOBJ).longValue();
            long divisor = ((Number) divisorOBJ).longValue();
            // A zero divisor throws ArithmeticException, which is logged, and "#NAME?" is
            // returned.
            long val = num % divisor;

            // The sign follows the divisor: 7 with -2 gives -1, and -7 with 2
            // gives 1.
            if (val != 0 && (val < 0) != (divisor < 0)) {
                val += divisor;
            }
            return new Long(val);
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
        return "#NAME?";
    }
}
