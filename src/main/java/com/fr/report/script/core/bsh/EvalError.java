package com.fr.report.script.core.bsh;

/**
 * A formula that cannot be read or evaluated.
 */
public class EvalError extends Exception {

    public EvalError(String message) {
        super(message);
    }

    /**
     * Keeps the parse or runtime failure as the cause.
     */
    public EvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
