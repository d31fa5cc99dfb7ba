package com.fr.data.util.function;

/**
 * Data function that sums the added values.
 */

public class SumFunction extends AbstractDataFunction {

    private double sumResult;

    public SumFunction() {
        reset();
    }

    /** Reset the function. */
    public void reset() {
        sumResult = 0D;
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        // Null adds nothing.
        if (datas == null) return;
        if (datas instanceof Number) {
            sumResult += ((Number)datas).doubleValue();
        } else if (datas instanceof Boolean) {
            if (((Boolean)datas).booleanValue()) {
                sumResult += 1;
            }
        } else {
            // Text that does not parse as a double is ignored.
            try {
                sumResult += Double.valueOf(datas.toString()).doubleValue();
            } catch(NumberFormatException nfe) {
            }
        }
    }

    /** Returns the calculated result. */
    public Object getResult() {
        return new Double(sumResult);
    }
}
