/*
 * Holds the integer codes for the OK and Cancel dialog choices.
 */
package com.fr.dialog;

public class DialogConstants {
    public final static int OK_OPTION     = 0;
    public final static int CANCEL_OPTION = 1;
}
