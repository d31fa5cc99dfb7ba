package com.fr.base;

/**
 * An object that can be copied by clone(); Object.clone is protected, this makes it public.
 */
public interface CloneableObject extends Cloneable {

    /**
     * Public here, so callers can clone through the interface.
     */
    public Object clone() throws CloneNotSupportedException;
}
