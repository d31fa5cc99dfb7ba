/*
 * Reports throwables: printStackTrace writes to standard error, and showErrorMessge shows the full
 * stack trace in a scrollable dialog owned by parentWindow, doing nothing while parentWindow is
 * null.
 */
package com.fr.base.core;

import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExpManager {

    /**
     * Has to be assigned before showErrorMessge will display anything.
     */
    public static Window parentWindow = null;

    public static void printStackTrace(Throwable exp) {
        exp.printStackTrace(System.err);
    }

    public static void showErrorMessge(Throwable exp) {
        if(parentWindow == null) { return; }

        JTextArea textArea = new JTextArea(24, 84);

        Object message[] = {
            new JScrollPane(textArea)
        };
        String options[] = { "OK" };

        StringWriter stmp = new StringWriter();
        exp.printStackTrace(new PrintWriter(stmp));
        textArea.setText(stmp.getBuffer().toString());
        textArea.setTabSize(4);
        // Puts the caret at the start, so the dialog opens scrolled to the top of the trace.
        textArea.setCaretPosition(0);

        // Because an explicit options array is given, only the single "OK" button appears.
        JOptionPane.showOptionDialog(parentWindow, message, "Message",
            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
            null, options, options[0]);
    }
}
