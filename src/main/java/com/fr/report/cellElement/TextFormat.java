/*
 * Format that passes text through: formatting gives the value's toString, or empty text for null,
 * and parsing returns the whole string with the position moved to its end.
 */
package com.fr.report.cellElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class TextFormat extends Format {

    public TextFormat() {
    }

    public StringBuffer format(Object o, StringBuffer stringbuffer, FieldPosition fieldposition) {
        return o == null ? new StringBuffer() : new StringBuffer(o.toString());
    }

    public Object parseObject(String s, ParsePosition parseposition) {
        parseposition.setIndex(s.length());
        return s;
    }

    public boolean equals(Object o) {
        return o instanceof TextFormat;
    }
}
