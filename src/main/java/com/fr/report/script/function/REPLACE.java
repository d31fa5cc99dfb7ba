package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Replaces numChars characters of the text starting at a 1-based position with new text.
 */
public class REPLACE extends AbstractFunction {

    public REPLACE() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 4) {
            return "#NAME?";
        }

        Object oldText = stack.pop();
        Object startNumber = stack.pop();
        int start = -1;
        if (startNumber instanceof Number) {
            start = ((Number) startNumber).intValue();
        }
        Object numCharsObj = stack.pop();
        int numChars = -1;
        if (numCharsObj instanceof Number) {
            numChars = ((Number) numCharsObj).intValue();
        }
        // A start below 1 or a negative count gives "#VALUE?" before the new text is popped.
        if (start < 1 || numChars < 0) {
            return "#VALUE?";
        }

        Object newText = stack.pop();
        if (oldText != null) {
            oldText = oldText + "";
            // A start past the text length returns an empty string rather than appending.
            if (start > oldText.toString().length()) {
                return "";
            }
            // With "abcdef", start 2 and count 3, the result is "a"+new+"ef"; a count running past
            // the end replaces the rest of the text.
            return oldText.toString().substring(0, start - 1) + newText + oldText.toString().substring((int) Math.min((long) start + numChars - 1, oldText.toString().length()));
        } else {
            return "#VALUE?";
        }
    }
}
