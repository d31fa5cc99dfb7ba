/*
 * Averages the added values by keeping a running sum and count, both cleared by reset.
 */
package com.fr.data.util.function;

public class AverageFunction extends AbstractDataFunction {

    private double sumResult;
    private double countResult;

    public AverageFunction() {
        reset();
    }

    /** Reset the function. */
    public void reset() {
        sumResult = 0D;
        countResult = 0D;
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        if (datas == null) return;
        if (datas instanceof Number) {
            sumResult += ((Number)datas).doubleValue();
        } else if (datas instanceof Boolean) {
            if (((Boolean)datas).booleanValue()) {
                sumResult += 1;
            }
        } else {
            try {
                sumResult += Double.valueOf(datas.toString()).doubleValue();
            } catch(NumberFormatException nfe) {
            }
        }
        // Every non-null value is counted, even text that fails to parse and adds nothing; for
        // example, 2, "x" and 4 give 6 / 3 = 2.0.
        countResult += 1;
    }

    /** Returns the calculated result. */
    public Object getResult() {
       // With no data the result is 0.0, so there is no division by zero.
       return new Double(countResult == 0 ? 0.0D : sumResult / countResult);
    }
}
