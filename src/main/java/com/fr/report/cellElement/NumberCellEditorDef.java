/*
 * Holds the numeric limits for a cell editor: the maximum integer and decimal lengths and a value
 * range, by default 32, 16 and the full finite double range. createCellEditor hands all four
 * limits to a JNumberField wrapped in a NumberCellEditor. writeXML stores them as attributes of
 * one Attribute element, and readXML restores them from Attribute child elements.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.cell.core.JNumberField;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.NumberCellEditor;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NumberCellEditorDef extends AbstractCellEditorDef {
    private int maxIntegerLength = 32;
    private int maxDecimalLength = 16;
    /**
     * Negating Double.MAX_VALUE gives the most negative finite double, so the default lower bound
     * limits nothing; Double.MIN_VALUE would instead be a tiny positive number.
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;

    public NumberCellEditorDef() {
    }
    
    /**
     * 取整数最大长度
     * @return 长度
     */
    public int getMaxIntegerLength() {
        return maxIntegerLength;
    }
    
    /**
     * 设置整数最大长度
     * @param maxIntegerLength
     */
    public void setMaxIntegerLength(int maxIntegerLength) {
        this.maxIntegerLength = maxIntegerLength;
    }
    
    /**
     * 取小数最大长度
     * @return 最大长度
     */
    public int getMaxDecimalLength() {
        return maxDecimalLength;
    }
    
    /**
     * 设置小数最大长度
     * @param maxDecimalLength 最大长度
     */
    public void setMaxDecimalLength(int maxDecimalLength) {
        this.maxDecimalLength = maxDecimalLength;
    }
    
    /**
     * 取最小值，双精度
     * @return 最小值
     */
    public double getMinValue() {
        return minValue;
    }
    
    /**
     * 设置最小值
     * @param minValue 最小值
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
    
    /**
     * 取最大值，双精度
     * @return 最大值
     */
    public double getMaxValue() {
        return maxValue;
    }
    
    /**
     * 设置最大值
     * @param maxValue 最大值
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
    
    /**
     * 创建编辑器
     * @return 编辑器
     */
    public CellEditor createCellEditor() {
        // The arguments go in the order integer length, decimal length, min, max; the setters do
        // not check them, so values from readXML pass through unchanged.
        JNumberField field = new JNumberField(getMaxIntegerLength(), getMaxDecimalLength(), getMinValue(), getMaxValue());
        return new NumberCellEditor(field);
    }
    
    /**
     * 写
     * @param writer
     */
    public void writeXML(PrintWriter writer) {
        // Concatenation writes the doubles with Double.toString, so the default maximum appears as
        // 1.7976931348623157E308, which Double.parseDouble in readXML reads back to the same
        // value.
        writer.println("<Attribute"
                       + " maxIntegerLength=\"" + getMaxIntegerLength() + "\""
                       + " maxDecimalLength=\"" + getMaxDecimalLength() + "\""
                       + " minValue=\"" + getMinValue() + "\""
                       + " maxValue=\"" + getMaxValue() + "\"" + " />");
    }
    
    /**
     * 读
     * @param element
     */
    public void readXML(Element element) {
        NodeList attrElementList = element.getChildNodes();

        // Only direct children are scanned, and text or comment nodes are skipped. If there are
        // several Attribute elements, a later one overwrites the values an earlier one set.
        for (int i = 0; i < attrElementList.getLength(); ++i) {
            Node node = attrElementList.item(i);

            if (node instanceof Element) {
                Element attrElement = (Element) node;

                if (attrElement.getNodeName().equals("Attribute")) {
                    String value = BaseUtils.getAttrValue(attrElement, "maxIntegerLength");

                    // A missing attribute keeps the current value. A non-numeric value throws
                    // NumberFormatException, and any fields already set stay changed.
                    if (value != null) {
                        setMaxIntegerLength(Integer.parseInt(value));
                    }

                    value = BaseUtils.getAttrValue(attrElement, "maxDecimalLength");
                    if (value != null) {
                        setMaxDecimalLength(Integer.parseInt(value));
                    }

                    value = BaseUtils.getAttrValue(attrElement, "minValue");
                    if (value != null) {
                        setMinValue(Double.parseDouble(value));
                    }

                    value = BaseUtils.getAttrValue(attrElement, "maxValue");
                    if (value != null) {
                        setMaxValue(Double.parseDouble(value));
                    }
                }
            }
        }
    }
}
