package com.fr.report.script.core.bsh;

/**
 * A name: a cell reference such as A1, A1:B3 or Sheet1!A1, or the name of a called function.
 */
public class BSHAmbiguousName extends SimpleNode {

    public BSHAmbiguousName(int id) {
        super(id);
    }

    /**
     * "AmbigousName: A1" for a reference, the form reference rewriting looks for; a function name
     * such as LOG10 is not a reference and shows as "MethodName: LOG10".
     */
    public String toString() {
        // Only the direct parent is checked, so a name passed as an argument still shows as a
        // reference.
        if (jjtGetParent() instanceof BSHMethodInvocation)
            return "MethodName: " + getText();
        return "AmbigousName: " + getText();
    }
}
