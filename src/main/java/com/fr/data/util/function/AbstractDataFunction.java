/*
 * Base for aggregate functions: two instances are equal when they have exactly the same runtime
 * class, and clone resets the copy so it starts with no accumulated data.
 */
package com.fr.data.util.function;

public abstract class AbstractDataFunction implements DataFunction {
    public AbstractDataFunction() {
    }

    public boolean equals(Object dataFunc) {
        if (dataFunc == null || !(dataFunc instanceof AbstractDataFunction)) {
            return false;
        }
        return this.getClass().equals(dataFunc.getClass());
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractDataFunction df = (AbstractDataFunction)super.clone();
        df.reset();
        return df;
    }
}
