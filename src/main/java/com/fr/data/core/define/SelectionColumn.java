package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * Define selection columns of the table data.
 *
 */
public class SelectionColumn implements Cloneable, Serializable {
	private String name = null;
	private String displayName = null;
	/**
	 * Defaults to String; the three-argument constructor overwrites it even with null.
	 */
	private Class classType = String.class;

	/**
	 * Constructor.
	 */
	public SelectionColumn(String name) {
		setName(name);
	}

	/**
	 * Constructor.
	 */
	public SelectionColumn(String name, Class classType) {
		this(name, null, classType);
	}

	/**
	 * Constructor.
	 */
	public SelectionColumn(String name, String displayName, Class classType) {
		setName(name);
		setDisplayName(displayName);
		setClassType(classType);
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
	 * Set Name.
	 *
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Display Name.
	 *
	 * @return
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Set Display Name.
	 *
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * class type.
	 *
	 * @return
	 */
	public Class getClassType() {
		return classType;
	}

	/**
	 * set class type.
	 *
	 * @param classType
	 */
	public void setClassType(Class classType) {
		this.classType = classType;
	}

	/**
	 * Whether the Selection Column is Equal to the Object.
	 * @return  true if is equal to else false.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof SelectionColumn)){
			return false;
		}

		SelectionColumn sc = (SelectionColumn) obj;

		// All three fields must match, with nulls treated through ComparatorUtils. hashCode is not
		// overridden, so the Object version still applies.
		return ComparatorUtils.equals(sc.getName(), getName())
				   && ComparatorUtils.equals(sc.getDisplayName(), getDisplayName())
				   && ComparatorUtils.equals(sc.getClassType(), getClassType());
	}

	/**
	 * Returns a string that represents the value of this object.
	 * @return a string representation of this object.
	 */
	public String toString() {
        // Falls back to the name when no display name is set, so the result may be null.
        return getDisplayName() != null ? getDisplayName() : getName();
    }

	/**
	 * Clone the SelectionColumn object.
	 *
	 * @return The Clone.
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the strings and the Class are shared, which the clone relies on to need
        // nothing more.
        return super.clone();
    }
}
