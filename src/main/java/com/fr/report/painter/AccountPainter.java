/*
 * Draws a number in a ledger-style grid. paint draws vertical lines for the digit columns, working
 * in from the right edge, and colors the line at the decimal point and every separatorPosition-th
 * line from it. It then writes the formatted value one character per column, right to left, with
 * an optional unit character after it. readXML and writeXML round-trip the settings as an Account
 * element with an AccountStyle child, and clone copies that style.
 */
package com.fr.report.painter;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccountPainter extends AbstractPainter {

    //描述：财务绘图员


    private int decimalPosition = 2; //确定小数的位置,表示从右开始第几位.默认为2
    /**
     * Used as a modulus in paint, so it must be nonzero.
     */
    private int separatorPosition = 3;//分隔符的位置,表示每隔几位就会出现一个分隔符，默认为3位
    private double value = 0.0;//绘图员的数据域
    /**
     * readXML and writeXML carry this as its integer code, so '$' is stored as 36.
     */
    private char unitChar = 0;//除值外的其他字符,如$,￥,空为''(0)
    private AccountStyle accountStyle = new AccountStyle();//此类用来控制drawing的样式

    public AccountPainter(){

    }

    public AccountPainter (int decimalPosition, int separatorPosition, double value){

        setDecimalPosition(decimalPosition);
        setSeparatorPosition(separatorPosition);
        setValue(value);
    }

    //小数位置
    public int getDecimalPosition (){
        return decimalPosition;
    }
    public void setDecimalPosition (int decimalPosition){
        this.decimalPosition = decimalPosition;
    }
    //分隔符位置
    public int getSeparatorPosition (){
        return separatorPosition;
    }
    public void setSeparatorPosition (int separatorPosition){
        this.separatorPosition = separatorPosition;
    }
    //值
    public double getValue (){
        return value;
    }
    public void setValue (double value){
        this.value = value;
    }

    //除值外的其他字符
    public char getUnitChar(){
        return unitChar;
    }

    public void setUnitChar(char unitChar) {
        this.unitChar = unitChar;
    }

    //styler
    public AccountStyle getAccountStyle (){
        return accountStyle;
    }
    public void setAccountStyle (AccountStyle accountStyle){
        this.accountStyle = accountStyle;
    }

    //实现paint
    public void paint(Graphics g, double width, double height, Style style){
        //建立Graphics2D，java2D绘画技术
        Graphics2D g2d = (Graphics2D)g.create();

        //最多能显示多少位数字
        int digitCount = accountStyle.getDigitCount();

        // Shadows the value field, which is read through getValue(). Stays empty if formatting
        // fails, so then no digits are drawn.
        String value = "";

        try{
            // The value is rendered with decimalPosition decimals; with the default of 2,
            // 1234.5 becomes "1234.50".
            StringBuffer pattern = new StringBuffer("0");
            // With decimalPosition zero or less the pattern is just "0", so the value is rounded
            // to a whole number and no point appears.
            if (decimalPosition > 0) {
                pattern.append('.');
                for (int i = 0; i < decimalPosition; i++) {
                    pattern.append('0');
                }
            }
            DecimalFormat dformat = new DecimalFormat(pattern.toString());
            value = dformat.format(new Double(getValue()));
        }

        catch(Exception ex){
            ExpManager.printStackTrace(ex);
        }

        int offset = 1;

        FontMetrics fontMetrics = g2d.getFontMetrics(style.getFRFont());

        // Baseline that centers the text vertically: with height 20, font height 14 and ascent 11
        // it gives 3 + 11 = 14.
        double centeredY = (height - fontMetrics.getHeight())/ 2 + fontMetrics.getAscent() ;

        // Each column is as wide as 'M' plus one pixel each side, and columns are spaced
        // digitWidth + 1 apart.
        int digitWidth = fontMetrics.charWidth ('M') + offset*2;

        // Draws digitCount + 1 lines. digitCount limits only the grid, not how many characters the
        // loop below writes.
        for (int i = 0; i <= digitCount; i++){

            double x = width - (digitWidth + 1) - (digitWidth + 1)* i;

            if(((i - (decimalPosition - 1))  % separatorPosition) == 0){
                if (i == (decimalPosition - 1))
                    g2d.setPaint(accountStyle.getFirstSeparatorLineColor());
                else
                    g2d.setPaint(accountStyle.getSeparatorLineColor());
            }
            else{
                g2d.setPaint(accountStyle.getLineColor());
            }

            g2d.draw(new Line2D.Double(x, 0, x, height));

        }

        // A 0.0 value with paintZeroValue false gets only the grid.
        if (accountStyle.isPaintZeroValue() || getValue() != 0.0){

            g2d.setFont(style.getFRFont());
            g2d.setPaint(style.getFRFont().getForeground());

            int column = 0; //开始从最右边0列
            // For "-1234.50", '0' goes in column 0, '5' in 1, '4' through '1' in 2 to 5, and '-'
            // in 6. The '.' decrements column and the shared increment restores it, so the point
            // takes no column.
            for (int textIndex = value.length() - 1; textIndex >= 0; textIndex --){
                double x = width - 2 - (digitWidth + 1) - (digitWidth + 1)*column;

                char c = value.charAt(textIndex);
                if (c == '.')
                    column --;
                else
                    GraphHelper.drawString(g2d, c + "" , x + 1 + (digitWidth -  fontMetrics.charWidth(c))/2, centeredY);

                column ++;
            }

            //加上其余的字符，如$，￥
            if (getUnitChar() != 0){
                // column is already one past the last character, so the unit takes the next free
                // column to the left.
                double x = width - 2 - (digitWidth + 1) - (digitWidth + 1)*column;
                GraphHelper.drawString(g2d, getUnitChar() + "" , x + 1 + (digitWidth -  fontMetrics.charWidth(getUnitChar()))/2, centeredY);
            }
        }
    }

    /**
     * Each attribute is optional and keeps the current value when absent. A malformed number
     * throws NumberFormatException.
     */
    public void readXML(Element element) {

        String decimalPosition;
        if ((decimalPosition = BaseUtils.getAttrValue(element, "decimalPosition"))!= null) {
            setDecimalPosition(Integer.parseInt(decimalPosition));
        }
        String separatorPosition;
        if ((separatorPosition = BaseUtils.getAttrValue(element, "separatorPosition"))!= null) {
            setSeparatorPosition(Integer.parseInt(separatorPosition));
        }
        String value;
        if ((value = BaseUtils.getAttrValue(element, "value")) != null) {
            setValue(Double.parseDouble(value));
        }

        String unitChar;
        if ((unitChar = BaseUtils.getAttrValue(element, "unitChar")) != null) {
            setUnitChar((char)Integer.parseInt(unitChar));
        }

        // The style is always replaced, so a missing AccountStyle child resets it to defaults.
        // Several such children are applied in turn to one object, and later attributes win.
        accountStyle = new AccountStyle();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                if (child.getNodeName().equals("AccountStyle")){
                    accountStyle.readXML(child);
                }
            }
        }
    }

    /**
     * Writes the form readXML parses. readXML does not check the element name.
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<Account decimalPosition=\"" + getDecimalPosition() + "\""
                + " separatorPosition=\"" + getSeparatorPosition() + "\""
                + " value=\"" + getValue() + "\""
                + " unitChar=\"" + ((int)getUnitChar()) + "\">");

        if (accountStyle != null)
            accountStyle.writeXML(writer);

        writer.println("</Account>");
    }

    /**
     * Gives the raw double, e.g. "1234.5", not the text paint draws.
     */
    public String toString() {
        return "" + value;
    }

    /**
     * Copies the style so that changing a clone's colors leaves the source unchanged.
     */
    public Object clone() throws CloneNotSupportedException{
        AccountPainter cloned = (AccountPainter) super.clone();

        if (getAccountStyle() != null)
            cloned.setAccountStyle((AccountStyle)getAccountStyle().clone());

        return cloned;
    }
}
