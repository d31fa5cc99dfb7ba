package com.fr.base.core;

/**
 * A name with the object it names.
 */
public class NameObject {
    private String name;
    private Object object;

    /**
     * Neither value is checked, so either may be null.
     */
    public NameObject(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
