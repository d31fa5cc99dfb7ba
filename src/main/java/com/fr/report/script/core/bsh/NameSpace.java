package com.fr.report.script.core.bsh;

import com.fr.report.script.AbstractFunction;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Variables of one interpreter, looked up through the parent name spaces too, and the imported
 * packages in which function classes are found.
 */
public class NameSpace {
    /**
     * Where the report functions (SUM, IF ...) live; searched before any imported package.
     */
    private static final String FUNCTION_PACKAGE = "com.fr.report.script.function";

    private NameSpace parent;
    private Map variables = new Hashtable();
    private Vector importedPackages = new Vector();
    private Map functionClasses = new Hashtable();

    // a null value cannot be kept in a Hashtable
    private static final Object NULL = new Object();

    /**
     * Only the root imports the function package; a child finds those functions through its
     * parent's getFunctionClass.
     */
    public NameSpace(NameSpace parent) {
        this.parent = parent;
        if (parent == null)
            importedPackages.add(FUNCTION_PACKAGE);
    }

    public void importPackage(String name) {
        if (!importedPackages.contains(name))
            importedPackages.add(name);
    }

    void setVariable(String name, Object value) {
        // The marker lets a variable set to null here still hide one of the same name in a parent.
        variables.put(name, value == null ? NULL : value);
    }

    boolean isVariable(String name) {
        return variables.containsKey(name) || (parent != null && parent.isVariable(name));
    }

    Object getVariable(String name) {
        Object value = variables.get(name);
        // Not set here, so the parent decides; the NULL marker stops the search and gives null.
        if (value == null)
            return parent == null ? null : parent.getVariable(name);
        return value == NULL ? null : value;
    }

    /**
     * The AbstractFunction class called name in the imported packages, as written or in upper
     * case (sum finds SUM); null if there is none.
     */
    Class getFunctionClass(String name) {
        Class c = (Class) functionClasses.get(name);
        if (c == null) {
            c = findFunctionClass(name);
            if (c == null)
                c = findFunctionClass(name.toUpperCase());
            // Cached under the name as written, so "sum" is resolved once; a miss is not cached
            // and is searched again next time.
            if (c != null)
                functionClasses.put(name, c);
        }
        // Local packages first, then the parent's.
        if (c == null && parent != null)
            return parent.getFunctionClass(name);
        return c;
    }

    private Class findFunctionClass(String name) {
        // Packages in import order, so in the root the function package is tried first.
        Object[] packages = importedPackages.toArray();
        for (int i = 0; i < packages.length; i++) {
            try {
                // Loaded without initializing the class just to test its type.
                Class c = Class.forName(packages[i] + "." + name, false, NameSpace.class.getClassLoader());
                // A class of that name that is no AbstractFunction is skipped and the next package
                // is tried.
                if (AbstractFunction.class.isAssignableFrom(c))
                    return c;
            }
            catch (ClassNotFoundException e) {
            }
            catch (LinkageError e) {
                // e.g. a class whose name differs only in case on a case-insensitive file system
            }
        }
        return null;
    }
}
