/*
 * Checked exception signalling that a named map could not be found.
 */
package com.fr.data.factory;

public class NoSuchMapException extends Exception {
    public NoSuchMapException() {}
    public NoSuchMapException(String message) {super(message);}
}
