package com.fr.base.background;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;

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

    /**
     * Reads the next object a subclass's writeObject wrote, or null where it wrote none (the end
     * of its custom data), as those of a background without paint or image do.
     */
    static Object readOptionalObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        try {
            return in.readObject();
        } catch (OptionalDataException e) {
            if (!e.eof)
                throw e;
            return null;
        }
    }
}
