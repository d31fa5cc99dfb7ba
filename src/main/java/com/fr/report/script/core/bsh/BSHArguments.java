package com.fr.report.script.core.bsh;

/**
 * The parenthesised argument list of a function call; each child is one argument.
 */
public class BSHArguments extends SimpleNode {

    public BSHArguments(int id) {
        super(id);
    }

    public SimpleNode[] getSimpleNodeArguments() throws EvalError {
        // Arguments are returned unevaluated and in written order. A call with no arguments gives
        // an empty array.
        SimpleNode[] args = new SimpleNode[jjtGetNumChildren()];
        for (int i = 0; i < args.length; i++) {
            args[i] = getChild(i);
        }
        return args;
    }
}
