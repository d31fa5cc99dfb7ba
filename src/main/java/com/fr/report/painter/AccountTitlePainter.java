/*
 * Holds header text for an account column, along with decimal and separator positions and an
 * AccountStyle, but its paint draws nothing. readXML and writeXML round-trip the positions as
 * attributes, the text in a Text child and the style in an AccountStyle child. clone deep-copies
 * the style so that clones do not share it.
 */
package com.fr.report.painter;

import com.fr.base.BaseUtils;
import com.fr.base.Style;

import java.awt.Graphics;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccountTitlePainter extends AbstractPainter{

    private int decimalPosition = 2;
    private int separatorPosition = 3;
    private String text = ""; //设置AccountTitle类型的绘图员,只有文本内容
    private AccountStyle accountStyle = new AccountStyle();

    public AccountTitlePainter() {
    }

    public AccountTitlePainter(String text) {
        // Uses the same defaults as the fields: decimal position 2 and a separator every 3 digits.
        this(2, 3, text);
    }

    public AccountTitlePainter(int decimalPosition, int separatorPosition, String text){
        setDecimalPosition(decimalPosition);
        setSeparatorPosition(separatorPosition);
        setText(text);
    }

    public int getDecimalPosition() {
        return decimalPosition;
    }

    public void setDecimalPosition(int decimalPosition) {
        this.decimalPosition = decimalPosition;
    }

    public int getSeparatorPosition() {
        return separatorPosition;
    }

    public void setSeparatorPosition(int separatorPosition) {
        this.separatorPosition = separatorPosition;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AccountStyle getAccountStyle() {
        return accountStyle;
    }

    public void setAccountStyle(AccountStyle accountStyle) {
        this.accountStyle = accountStyle;
    }

    public void paint(Graphics g, double width, double height, Style style) {
    }


    public void readXML(Element element) {


        // One variable is reused for every attribute and child value. Absent attributes keep the
        // current positions, and a non-numeric one throws NumberFormatException.
        String value;
        if ((value = BaseUtils.getAttrValue(element, "decimalPosition")) != null) {
            setDecimalPosition(Integer.parseInt(value));
        }
        if ((value = BaseUtils.getAttrValue(element, "separatorPosition")) != null) {
            setSeparatorPosition(Integer.parseInt(value));
        }

        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {

                Element child = (Element) node;

                String qName = child.getNodeName();
                if (qName.equals("Text")) {
                    // A Text child whose value comes back null leaves the current text.
                    if ((value = BaseUtils.getElementValue(child))!= null) {
                        setText(value);
                    }
                }

                else if (qName.equals("AccountStyle")) {
                    // Unlike AccountPainter, the style is replaced only when an AccountStyle child
                    // is present, so without one the existing style is kept.
                    accountStyle = new AccountStyle();
                    accountStyle.readXML(child);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // The root name differs from AccountPainter's Account, and readXML does not check it.
        writer.println("<AccountTitlePainter decimalPosition=\"" + getDecimalPosition() + "\"" +
                " separatorPosition=\"" + getSeparatorPosition() + "\">");

        // Wraps the text in CDATA instead of escaping it.
        writer.println("<Text><![CDATA[" + getText() + "]]></Text>");

        if (accountStyle != null)
            accountStyle.writeXML(writer);

        writer.println("</AccountTitlePainter>");
    }

    public Object clone() throws CloneNotSupportedException{
        AccountTitlePainter cloned = (AccountTitlePainter)super.clone();

        if (getAccountStyle() != null)
            cloned.setAccountStyle((AccountStyle)getAccountStyle().clone());

        return cloned;
    }

    /**
     * Returns the text itself, which is null after setText(null).
     */
    public String toString() {
        return text;
    }
}
