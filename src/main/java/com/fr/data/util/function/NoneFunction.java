package com.fr.data.util.function;

public class NoneFunction extends AbstractDataFunction {

    private Object result;

    public NoneFunction() {
        reset();
    }

    /** Reset the function. */
    public void reset() {
        // A fresh Object marks that nothing has been added yet.
        result = new Object();
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        // Keeps only the last value added, including null.
        result = datas;
    }

    /** Returns the calculated result. */
    public Object getResult() {
       return result;
    }

}
