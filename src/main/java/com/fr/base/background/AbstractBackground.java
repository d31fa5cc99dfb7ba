package com.fr.base.background;

public abstract class AbstractBackground implements Background{
	public AbstractBackground() {
	}

	/**
	 * Overrides java.lang.Object.clone().
	 */
    public Object clone() throws CloneNotSupportedException{
    	// Shallow copy: subclasses share their paint or image object with the clone.
    	return super.clone();
    }
}
