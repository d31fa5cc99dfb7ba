package com.fr.report.script.core.bsh;

import com.fr.base.core.ComparatorUtils;

/**
 * The operators of the formulas on values. Numbers stay whole (Integer, Long) through + - * of
 * whole numbers; / and ^ give Double. + joins text unless the other operand is a number and the
 * text reads as one; & always joins text.
 * Comparisons are ComparatorUtils': numbers by value (a String that reads as a number included),
 * dates by time, the rest by their text.
 */
class Operators {

    static Object unary(int kind, Object o) throws EvalError {
        // NOT uses truth, not a number, so NOT "true" is false.
        if (kind == ParserConstants.NOT)
            return Boolean.valueOf(!isTrue(o));
        Number n = toNumber(o);
        if (kind == ParserConstants.PLUS)
            return n;
        // Negating Integer.MIN_VALUE does not fit an int, so it becomes Long 2147483648.
        if (n instanceof Integer && n.intValue() != Integer.MIN_VALUE)
            return new Integer(-n.intValue());
        // Short and Byte also come out as Long.
        if (isWhole(n))
            return new Long(-n.longValue());
        // Text reads as Double, so -"3" gives Double -3.0.
        return new Double(-n.doubleValue());
    }

    static Object binary(int kind, Object left, Object right) throws EvalError {
        switch (kind) {
            case ParserConstants.OR:
            case ParserConstants.AND:
                // the left operand was already tested by the interpreter
                return Boolean.valueOf(isTrue(right));
            case ParserConstants.CONCAT:
                return text(left) + text(right);
            case ParserConstants.PLUS:
                // text beside a number adds when it reads as one, as ComparatorUtils compares
                // them (parameters come from the web as text); other text joins
                if ((left instanceof String || right instanceof String) && !numbers(left, right))
                    return text(left) + text(right);
                // Here "1" + 2 gives Double 3.0, as parsed text is never whole; "1" + "2" gives
                // "12", "a" + 2 gives "a2", null + 2 gives Integer 2.
                return arithmetic(kind, toNumber(left), toNumber(right));
            case ParserConstants.MINUS:
            case ParserConstants.STAR:
            case ParserConstants.SLASH:
            case ParserConstants.POWER:
                return arithmetic(kind, toNumber(left), toNumber(right));
            case ParserConstants.EQ:
            case ParserConstants.EQEQ:
                return Boolean.valueOf(equal(left, right));
            case ParserConstants.LTGT:
            case ParserConstants.NE:
                return Boolean.valueOf(!equal(left, right));
            case ParserConstants.LT:
                return Boolean.valueOf(ComparatorUtils.compare(left, right) < 0);
            case ParserConstants.GT:
                return Boolean.valueOf(ComparatorUtils.compare(left, right) > 0);
            case ParserConstants.LE:
                return Boolean.valueOf(ComparatorUtils.compare(left, right) <= 0);
            case ParserConstants.GE:
                return Boolean.valueOf(ComparatorUtils.compare(left, right) >= 0);
        }
        // Reached for any operator not listed above.
        throw new EvalError("Unknown operator: " + ParserConstants.tokenImage[kind]);
    }

    private static Object arithmetic(int kind, Number a, Number b) {
        // / and ^ always give Double: 6 / 2 gives 3.0, 2 ^ 2 gives 4.0.
        if (isWhole(a) && isWhole(b) && kind != ParserConstants.SLASH && kind != ParserConstants.POWER) {
            long x = a.longValue();
            long y = b.longValue();
            // Worked in long so that Integer.MAX_VALUE + 1 gives Long 2147483648 instead of
            // wrapping.
            long r = kind == ParserConstants.PLUS ? x + y : (kind == ParserConstants.MINUS ? x - y : x * y);
            // Narrowed back when it fits, so Long 2 + 3 gives Integer 5.
            if (r >= Integer.MIN_VALUE && r <= Integer.MAX_VALUE)
                return new Integer((int) r);
            return new Long(r);
        }
        double x = a.doubleValue();
        double y = b.doubleValue();
        switch (kind) {
            case ParserConstants.PLUS:
                return new Double(x + y);
            case ParserConstants.MINUS:
                return new Double(x - y);
            case ParserConstants.STAR:
                return new Double(x * y);
            case ParserConstants.SLASH:
                // Division by zero gives Infinity or NaN, not an error.
                return new Double(x / y);
            default:
                return new Double(Math.pow(x, y));
        }
    }

    private static boolean isWhole(Number n) {
        // Float, Double and BigDecimal are not whole and take the double path.
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /**
     * Numbers as they are, true as 1, false and null as 0, text that reads as a number.
     */
    private static Number toNumber(Object o) throws EvalError {
        if (o instanceof Number)
            return (Number) o;
        if (o == null)
            return new Integer(0);
        if (o instanceof Boolean)
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        Number n = parseNumber(o);
        // Empty or non-numeric text, and other kinds such as dates, fail the operation.
        if (n == null)
            throw new EvalError("Not a number: " + o);
        return n;
    }

    private static Number parseNumber(Object o) {
        if (o instanceof String) {
            try {
                // Trimmed, so " 12 " reads as 12.0; "1e3" and "NaN" read as numbers too.
                return Double.valueOf(((String) o).trim());
            }
            catch (NumberFormatException e) {
            }
        }
        return null;
    }

    static boolean isTrue(Object o) {
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        if (o instanceof Number)
            return ((Number) o).doubleValue() != 0;
        // Text is true only when it reads "true" in any case; "1" or "yes" as text is false.
        return o != null && Boolean.valueOf(o.toString().trim()).booleanValue();
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * One operand is a number and the other a number or text that reads as one.
     */
    private static boolean numbers(Object a, Object b) {
        return (a instanceof Number || b instanceof Number)
                && (a instanceof Number || parseNumber(a) != null) && (b instanceof Number || parseNumber(b) != null);
    }

    /**
     * As ComparatorUtils, which other parts compare by; besides, two values of other kinds are
     * equal when their texts are (true = "true").
     */
    private static boolean equal(Object a, Object b) {
        // The text fallback makes Boolean true equal "true".
        return ComparatorUtils.equals(a, b) || (a != null && b != null && a.toString().equals(b.toString()));
    }
}
