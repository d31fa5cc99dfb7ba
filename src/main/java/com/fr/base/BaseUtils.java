package com.fr.base;

import com.fr.base.core.BaseCoreUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base utilities: XML reading, resources, images and cell names ("B3").
 */
public class BaseUtils {

    /**
     * The value of an attribute, or null if the element does not have it.
     */
    public static String getAttrValue(Element element, String name) {
        Attr attr = element.getAttributeNode(name);
        if (attr == null) {
            return null;
        }
        return attr.getValue();
    }

    /**
     * The text of an element: its CDATA sections if it has any (the whitespace around them, as
     * writeXML prints it, is left out), otherwise its text. null when there is neither, or the
     * text is only whitespace.
     */
    public static String getElementValue(Element element) {
        StringBuffer cdata = null;
        StringBuffer text = null;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (cdata == null) {
                    cdata = new StringBuffer();
                }
                cdata.append(child.getNodeValue());
            } else if (child.getNodeType() == Node.TEXT_NODE) {
                if (text == null) {
                    text = new StringBuffer();
                }
                text.append(child.getNodeValue());
            }
        }

        // CDATA wins even when it is empty: an empty CDATA section gives "" rather than null.
        if (cdata != null) {
            return cdata.toString();
        }
        // Text that is only whitespace counts as absent, but text with content is returned
        // untrimmed.
        if (text != null && text.toString().trim().length() > 0) {
            return text.toString();
        }
        return null;
    }

    /**
     * Opens a resource of the class path; the path may start with "/" or not. null if it does
     * not exist.
     */
    public static InputStream readResource(String path) {
        // Backslashes become slashes because class path resources always use '/'; the leading '/'
        // makes the path absolute rather than relative to the com/fr/base package.
        String resourcePath = path.replace('\\', '/');
        if (!resourcePath.startsWith("/")) {
            resourcePath = "/" + resourcePath;
        }
        return BaseUtils.class.getResourceAsStream(resourcePath);
    }

    /**
     * Reads an image (PNG, GIF, JPEG, BMP) from a stream and closes it. null for a null stream
     * or data that is no image.
     */
    public static Image readImage(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return ImageIO.read(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // Closed whether reading succeeds or fails, so the caller never closes it.
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }

    /**
     * The name of a cell: column 0, row 0 gives "A1". "" for an unset position.
     */
    public static String convertColumnRowToCellString(ColumnRow columnRow) {
        if (columnRow == null || columnRow.getColumn() < 0 || columnRow.getRow() < 0) {
            return "";
        }
        return BaseCoreUtils.convertIntToABC(columnRow.getColumn() + 1) + (columnRow.getRow() + 1);
    }

    /**
     * The position of a cell name: "A1" gives column 0, row 0; "$" marks and case are ignored.
     * A name that does not parse gives column and row -1 (never null).
     */
    public static ColumnRow convertCellStringToColumnRow(String cellString) {
        ColumnRow columnRow = new ColumnRow();
        if (cellString == null) {
            return columnRow;
        }
        // "$B$3" becomes "B3", so absolute references parse like relative ones.
        String str = cellString.trim().replace("$", "").toUpperCase();

        int index = 0;
        while (index < str.length() && str.charAt(index) >= 'A' && str.charAt(index) <= 'Z') {
            index++;
        }
        // No letters ("12") or no digits ("AB") is not a name.
        if (index == 0 || index == str.length()) {
            return columnRow;
        }
        // Checked here because parseInt would also take a sign, as in "A+1".
        for (int i = index; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return columnRow;
            }
        }

        try {
            int row = Integer.parseInt(str.substring(index)) - 1;
            // "A0" gives row -1 and is rejected.
            if (row < 0) {
                return columnRow;
            }
            // The column is set only once the row is valid, so any failure leaves both at -1.
            columnRow.setColumn(BaseCoreUtils.convertABCToInt(str.substring(0, index)) - 1);
            columnRow.setRow(row);
        } catch (NumberFormatException e) {
            // too long a row number: not a cell name
        }
        return columnRow;
    }
}
