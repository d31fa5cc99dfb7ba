/*
 * A serializable, cloneable pair of an internal name and an optional display label. toString shows
 * the label when one is set and the name otherwise, and equality requires both fields to match.
 */
package com.fr.base.core;

import com.fr.base.CloneableObject;

import java.io.Serializable;

public class NameDisplayName implements Serializable, CloneableObject {

    private String name;
    private String displayName;

    public NameDisplayName() { }

    public NameDisplayName(String name) {
        this(name, null);
    }

    public NameDisplayName(String name, String displayName) {
        setName(name);
        setDisplayName(displayName);
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public boolean equals(Object obj) {
        if(!(obj instanceof NameDisplayName)) { return false; }
        NameDisplayName nameDisplayname = (NameDisplayName)obj;
        // Both fields are Strings, so this is a null-aware string equality with no numeric
        // coercion.
        return ComparatorUtils.equals(getName(), nameDisplayname.getName()) &&
            ComparatorUtils.equals(getDisplayName(), nameDisplayname.getDisplayName());
    }

    /**
     * Worked example: ("id", null) prints "id", and ("id", "Identifier") prints "Identifier".
     */
    public String toString() { return displayName == null? name:displayName; }

    /**
     * A shallow field copy; the copy shares the same String references.
     */
    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
