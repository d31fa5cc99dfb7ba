/*
 * Pairs a column name with an optional DataFunction for a cross-table summary; equality compares
 * both values through ComparatorUtils, and cloning also clones the function so copies never share
 * it.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.function.DataFunction;

import java.io.Serializable;

/**
 * 交叉表汇总列的定义。
 * 
 */
public class CrossSummaryColumn implements Cloneable, Serializable {

    private String name = null;

    private DataFunction function = null;

    public CrossSummaryColumn(String name) {
        this(name, null);
    }

    public CrossSummaryColumn(String name, DataFunction fun) {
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
     * Equal only to another CrossSummaryColumn whose name and function both match under
     * ComparatorUtils.equals, so a ChartSummaryColumn with the same values is not equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CrossSummaryColumn)) {
            return false;
        }
        CrossSummaryColumn cs = (CrossSummaryColumn) obj;
        return ComparatorUtils.equals(cs.getName(), this.getName())
               && ComparatorUtils.equals(cs.getFunction(), this.getFunction());
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// The name string is shared as immutable; a non-null function gets its own clone so the
    	// two objects stay independent.
    	CrossSummaryColumn css = (CrossSummaryColumn)super.clone();
    	if (this.getFunction() != null){
    		css.setFunction((DataFunction)this.getFunction().clone());	
    	}
    	return css;
    }
}
