/*
 * Rounds a number down, either to an integer or to a multiple of a significance. With one argument
 * it applies Math.floor. With two, the number is popped first and the significance second, and the
 * multiple is found by scanning counts downward from an upper bound. Non-numeric input falls
 * through to "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class FLOOR extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */

    public Object run(Stack _stack) {
        if (_stack.size() < 1) {
            return "#NAME?";
        }

        if (_stack.size() == 1) {
            Object obj = _stack.pop();
            if (obj instanceof Number) {
                return new Double(Math.floor(((Number) obj).doubleValue()));
            }
        } else {
            Object numberObj = _stack.pop();
            Object significanceObj = _stack.pop();

            if ((numberObj instanceof Number) && (significanceObj instanceof Number)) {
                double number = ((Number) numberObj).doubleValue();
                double significance = ((Number) significanceObj).doubleValue();

                // Opposite signs give "#VALUE?"; a zero on either side makes the product 0, so it
                // passes this check.
                if (significance * number < 0) {
                    return "#VALUE?";
                }
                if (number >= 0) {
                    if (number == 0) {
                        return new Double(0D);
                    }
                    if (significance == 0) {
                        return "#VALUE?";
                    }
                    if (significance > number) {
                        return new Double(0D);
                    }

                    double result = number;
                    double tempX = 1;

                    // The scan starts three steps above the rounded quotient and walks down to the
                    // first multiple not above number. For 7 with 2, the quotient 3.5 rounds to 4,
                    // the scan starts at 7 and stops at i = 3, giving 6.0.
                    tempX = Math.round(number / significance) + 3L;
                    result = tempX;
                    for (long i = (long) tempX; i >= 0; i--) {
                        if ((double) significance * (double) i <= number) {
                            result = (double) significance * (double) i;
                            break;
                        }
                    }
                    return new Double(result);
                }
                // For a negative number, a zero significance gives 0.0 here, unlike the "#VALUE?"
                // of the non-negative branch.
                if (significance == 0 || number == 0) {
                    return new Double(0D);
                }
                if (significance == 0) {
                    return "#VALUE?";
                }
                if (significance < number) {
                    return new Double(0D);
                }
                double result = number;
                double tempX = 1;

                tempX = Math.round(number / significance) + 3L;
                result = tempX;
                for (long i = (long) tempX; i >= 0; i--) {
                    // Walking down from the top finds the first multiple at or above number, so -7
                    // with -2 gives -6.0, which rounds toward zero.
                    if ((double) significance * (double) i >= number) {
                        result = (double) significance * (double) i;
                        break;
                    }
                }
                return new Double(result);
            }
        }
        return "#NAME?";
    }
}
