package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.function.DataFunction;

import java.io.Serializable;

/**
 * Define the summary columns of the table data.
 *
 */
public class SummaryColumn implements Cloneable, Serializable {
	private String name = null;
	private DataFunction subFunction = null;
	private DataFunction grandFunction = null;

	/**
	 * Constructor.
	 */
	public SummaryColumn(String name) {
		// Both functions start null, so a column built this way carries no functions until setters
		// are called.
		this(name, null, null);
	}

	/**
	 * Constructor.
	 */
	public SummaryColumn(String name,
			DataFunction subFunction,
			DataFunction grandFunction) {
		super();

		setName(name);
		setSubFunction(subFunction);
		setGrandFunction(grandFunction);
	}

	/**
	 * Name.
	 *
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * set Name.
	 *
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sub-store function
	 *
	 * @return
	 */
	public DataFunction getSubFunction() {
		return subFunction;
	}

	/**
	 * Set sub function.
	 *
	 * @param subFunction  the sub-function of current column
	 */
	public void setSubFunction(DataFunction subFunction) {
		this.subFunction = subFunction;
	}

	/**
	 * Total function
	 * @return
	 */
	public DataFunction getGrandFunction() {
		return grandFunction;
	}

	/**
	 * Set Grand function.
	 *
	 * @param grandFunction
	 */
	public void setGrandFunction(DataFunction grandFunction) {
		this.grandFunction = grandFunction;
	}

	/**
	 * Judge if the column is equal to the specified Object.
	 * @return true if they are equal
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof SummaryColumn)){
			return false;
		}

		SummaryColumn sc = (SummaryColumn) obj;

		// Functions are compared through ComparatorUtils, so equality depends on how DataFunction
		// defines equals.
		return ComparatorUtils.equals(sc.getName(), getName())
				   && ComparatorUtils.equals(sc.getSubFunction(), getSubFunction())
				   && ComparatorUtils.equals(sc.getGrandFunction(),
					getGrandFunction());
	}

	/**
	 * Clone the summary column.
	 *
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Functions are cloned so the copy can be changed without affecting this column; the name
		// string is shared.
		SummaryColumn sc = (SummaryColumn) super.clone();

		if (getSubFunction() != null) {
			sc.setSubFunction((DataFunction) getSubFunction().clone());
		}

		if (getGrandFunction() != null) {
			sc.setGrandFunction((DataFunction) getGrandFunction().clone());
		}

		return sc;
	}
}
