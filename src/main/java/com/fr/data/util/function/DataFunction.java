package com.fr.data.util.function;

import java.io.Serializable;

/**
 * A summary function: values are added one by one and the result is read at any time.
 */
public interface DataFunction extends Cloneable, Serializable {

    /** Reset the function to its state before any value was added. */
    public void reset();

    /** Adds a value to the function. */
    public void addData(Object data);

    /** Returns the result of the values added since the last reset. */
    public Object getResult();

    /**
     * Redeclared public so callers can clone through the interface; Object.clone is protected.
     */
    public Object clone() throws CloneNotSupportedException;
}
