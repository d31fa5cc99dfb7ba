package com.fr.data.util.function;

public class CountFunction extends AbstractDataFunction {
    private double countResult;

    public CountFunction() {
        reset();
    }

    /** Reset the function. */
    public void reset() {
        countResult = 0D;
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        // Every call counts, including null values.
        countResult += 1;
    }

    /** Returns the calculated result. */
    public Object getResult() {
       return new Double(countResult);
    }
}
