/*
 * Holds the drawing options shared by the account painters: three line colors, a caret color and
 * position, whether a zero value is drawn, and how many digit columns get grid lines. readXML and
 * writeXML round-trip all seven as attributes of one AccountStyle element. clone is a shallow
 * field copy, which is enough because Color is immutable and the other fields are primitives.
 */
package com.fr.report.painter;

import com.fr.base.BaseUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public class AccountStyle implements Cloneable, Serializable {
    //项目名：com.fr.report.painter

    private Color lineColor = Color.lightGray;//普通分隔线的颜色
    private Color firstSeparatorLineColor = Color.red;//第一条分隔线的颜色
    private Color separatorLineColor = Color.blue;//其余分隔线的颜色

    private Color caretColor = Color.black;

    private int intCaretPosition = 2;
    private boolean paintZeroValue = false; //如果值为0，不画0,但它画线
    /**
     * AccountPainter draws digitCount + 1 grid lines, so the default of 17 gives 18.
     */
    private int digitCount = 17;//能显示的数字位数

    public Color getLineColor(){
        return lineColor;
    }
    public void setLineColor(Color lineColor){
        this.lineColor = lineColor;
    }

    public Color getFirstSeparatorLineColor(){
        return firstSeparatorLineColor;
    }
    public void setFirstSeparatorLineColor(Color firstSeparatorLineColor){
        this.firstSeparatorLineColor = firstSeparatorLineColor;
    }

    public Color getSeparatorLineColor(){
        return separatorLineColor;
    }
    public void setSeparatorLineColor(Color separatorLineColor){
        this.separatorLineColor = separatorLineColor;
    }

    public Color getCaretColor(){
        return caretColor;
    }
    public void setCaretColor(Color caretColor){
        this.caretColor = caretColor;
    }

    public int getIntCaretPosition(){
        return intCaretPosition;
    }
    public void setIntCaretPosition(int intCaretPosition){
        this.intCaretPosition = intCaretPosition;
    }

    public boolean isPaintZeroValue(){
        return paintZeroValue;
    }
    public void setPaintZeroValue(boolean paintZeroValue){
        this.paintZeroValue = paintZeroValue;
    }

    public int getDigitCount(){
        return digitCount;
    }
    public void setDigitCount(int digitCount){
        this.digitCount = digitCount;
    }

    /**
     * Protected, so only this package and subclasses call it. Each attribute is optional and keeps
     * the current value when absent. Colors are parsed as signed ARGB ints with alpha kept, so the
     * default red is written and read back as -65536.
     */
    protected void readXML(Element element) {
        String lineColor;
        if ((lineColor = BaseUtils.getAttrValue(element, "lineColor"))!= null) {
            setLineColor(new Color(Integer.parseInt(lineColor), true));
        }
        String firstSeparatorLineColor;
        if ((firstSeparatorLineColor = BaseUtils.getAttrValue(element, "firstSeparatorLineColor"))!= null) {
            setFirstSeparatorLineColor(new Color(Integer.parseInt(firstSeparatorLineColor), true));
        }
        String separatorLineColor;
        if ((separatorLineColor = BaseUtils.getAttrValue(element, "separatorLineColor")) != null) {
            setSeparatorLineColor(new Color(Integer.parseInt(separatorLineColor), true));
        }
        String caretColor;
        if ((caretColor = BaseUtils.getAttrValue(element, "caretColor"))!= null) {
            setCaretColor(new Color(Integer.parseInt(caretColor), true));
        }
        String intCaretPosition;
        if ((intCaretPosition = BaseUtils.getAttrValue(element, "intCaretPosition"))!= null) {
            setIntCaretPosition(Integer.parseInt(intCaretPosition));
        }
        String paintZeroValue;
        if ((paintZeroValue = BaseUtils.getAttrValue(element, "paintZeroValue"))!= null) {
            // Boolean.valueOf reads any text other than "true" (ignoring case) as false, so a
            // misspelled value turns the flag off rather than failing.
            setPaintZeroValue(Boolean.valueOf(paintZeroValue).booleanValue());
        }

        String digitCount;
        if ((digitCount = BaseUtils.getAttrValue(element, "digitCount"))!= null) {
            setDigitCount(Integer.parseInt(digitCount));
        }
    }

    /**
     * Colors are written through getRGB, which includes alpha, to match the alpha-aware Color
     * constructor in readXML. Every color must be non-null when this runs.
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<AccountStyle lineColor=\"" + getLineColor().getRGB() + "\""
                + " firstSeparatorLineColor=\"" + getFirstSeparatorLineColor().getRGB() + "\""
                + " separatorLineColor=\"" + getSeparatorLineColor().getRGB() + "\""
                + " caretColor=\"" + getCaretColor().getRGB() + "\""
                + " intCaretPosition=\"" + getIntCaretPosition() + "\""
                + " paintZeroValue=\"" + isPaintZeroValue() + "\""
                + " digitCount=\"" + getDigitCount() + "\" />");
    }

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
