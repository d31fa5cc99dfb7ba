package com.fr.cell.core;

import javax.swing.JToolTip;

/**
 * Tooltip of the grid. A tip text with line breaks is shown line by line.
 */
public class ScrollToolTip extends JToolTip {

    public void setTipText(String tipText) {
        // Text without a line break, or already HTML, goes to Swing unchanged; null is passed on
        // as well.
        if (tipText != null && tipText.indexOf('\n') >= 0 && !tipText.startsWith("<html>")) {
            // Swing tooltips render one line unless the text is HTML.
            StringBuffer sb = new StringBuffer("<html>");
            // Markup characters are escaped so that "a<b" shows as typed rather than being read as
            // a tag.
            for (int i = 0; i < tipText.length(); i++) {
                char c = tipText.charAt(i);
                if (c == '\n') {
                    sb.append("<br>");
                } else if (c == '<') {
                    sb.append("&lt;");
                } else if (c == '>') {
                    sb.append("&gt;");
                } else if (c == '&') {
                    sb.append("&amp;");
                } else {
                    sb.append(c);
                }
            }
            // The closing tag is added once, after every character is copied.
            tipText = sb.append("</html>").toString();
        }
        super.setTipText(tipText);
    }
}
