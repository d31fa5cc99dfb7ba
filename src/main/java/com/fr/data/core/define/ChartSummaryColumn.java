/*
 * Pairs a column name with an optional DataFunction for chart summaries; equality compares both
 * values through ComparatorUtils, and cloning also clones the function so copies never share it.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.function.DataFunction;

import java.io.Serializable;

public class ChartSummaryColumn implements Cloneable, Serializable {
    private String name = null;

    private DataFunction function = null;

    public ChartSummaryColumn(String name) {
        this(name, null);
    }

    public ChartSummaryColumn(String name, DataFunction fun) {
        this.setName(name);
        this.setFunction(fun);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataFunction getFunction() {
        return function;
    }

    public void setFunction(DataFunction fun) {
        this.function = fun;
    }

    /**
     * Two columns are equal when both name and function match under ComparatorUtils.equals; the
     * function's own equals decides the second part.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ChartSummaryColumn)) {
            return false;
        }
        ChartSummaryColumn cs = (ChartSummaryColumn) obj;
        return ComparatorUtils.equals(cs.getName(), this.getName())
               && ComparatorUtils.equals(cs.getFunction(), this.getFunction());
    }
    
    /**
     * super.clone shares the immutable name string; only a non-null function needs its own clone.
     */
    public Object clone() throws CloneNotSupportedException{
    	ChartSummaryColumn css = (ChartSummaryColumn)super.clone();
    	if (this.getFunction() != null){
    		css.setFunction((DataFunction)this.getFunction().clone());	
    	}
    	return css;
    }
}
