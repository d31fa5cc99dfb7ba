/*
 * Holds a cell's interface and print settings: editable state, tooltip, visibility, and whether
 * content, background and zero values print. It also keeps the Tab and Enter move directions and
 * an optional editor definition. readXML applies attributes of a CellGUIAttr element, including
 * older inverted names, and rebuilds the editor definition from its class name. writeXML writes
 * back only non-default values and omits the element entirely when everything is default. clone
 * also copies the editor definition, so the copy can change it independently.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.report.ReportConstants;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 单元格的界面属性
 */
public class CellGUIAttr implements Cloneable,Serializable {
    /**
     * 0 is the unset state; setEditable stores 1 for editable and 2 for not editable, and writeXML
     * writes the state only when it is not 0.
     */
    private int editableState = 0;
    private String tooltipText = null;
    private boolean visible = true;
    private boolean printContent = true;
    private boolean printBackground = true;

    //是否打印零值
    private boolean printZeroValue = true;

    /**
     * Both move directions start at ReportConstants.MOVE_DIRECTION_DEFAULT, the value writeXML
     * treats as default and omits.
     */
    private int tabMoveDirection = ReportConstants.MOVE_DIRECTION_DEFAULT;

    private int enterMoveDirection = ReportConstants.MOVE_DIRECTION_DEFAULT;
    //编辑器定义
    private CellEditorDef cellEditorDef;

    public int getEditableState() {
        return editableState;
    }

    public void setEditableState(int editableState1) {
        editableState = editableState1;
    }

    /**
     * 设置是否编辑状态
     * @param editable 是否编辑
     *
     */
    public void setEditable(boolean editable) {
        if (editable) {
            setEditableState(1);
        } else {
            setEditableState(2);
        }
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String str1) {
        tooltipText = str1;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visibility) {
        visible = visibility;
    }

    public boolean isPrintContent() {
        return printContent;
    }

    public void setPrintContent(boolean printContent1) {
        this.printContent = printContent1;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean printBackground1) {
        this.printBackground = printBackground1;
    }

    public boolean isPrintZeroValue() {
        return printZeroValue;
    }

    public void setPrintZeroValue(boolean printZeroValue1) {
        this.printZeroValue = printZeroValue1;
    }

    public CellEditorDef getCellEditorDef() {
        return cellEditorDef;
    }

    public void setCellEditorDef(CellEditorDef cellEditorDef1) {
        cellEditorDef = cellEditorDef1;
    }

    public int getTabMoveDirection() {
        return tabMoveDirection;
    }

    public void setTabMoveDirection(int tabMoveDirection1) {
        this.tabMoveDirection = tabMoveDirection1;
    }

    public int getEnterMoveDirection() {
        return enterMoveDirection;
    }

    public void setEnterMoveDirection(int enterMoveDirection1) {
        this.enterMoveDirection = enterMoveDirection1;
    }

    /**
     * 从元素中读取相应的属性
     * @param tag 元素
     *
     */
    public void readXML(Element tag)  {
        String str1;
        // The boolean editable attribute wins over the numeric editableState, and with neither
        // present the state is reset to 0 rather than kept. Boolean.valueOf treats any value other
        // than a case-insensitive "true" as false.
        if ((str1 = BaseUtils.getAttrValue(tag, "editable")) != null) {
            setEditable(Boolean.valueOf(str1).booleanValue());
        } else if ((str1 = BaseUtils.getAttrValue(tag, "editableState")) != null) {
            setEditableState(Integer.parseInt(str1));
        } else {
            setEditableState(0);
        }
        // hideOnDesign and hideContentOnPrint are the inverted forms of visible and printContent.
        // Because the direct attributes are read afterwards, they win when a tag carries both; for
        // example hideOnDesign="true" with visible="true" ends visible.
        if ((str1 = BaseUtils.getAttrValue(tag, "hideOnDesign")) != null) {
            setVisible(!(Boolean.valueOf(str1).booleanValue()));
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "hideContentOnPrint")) != null) {
            setPrintContent(!(Boolean.valueOf(str1).booleanValue()));
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "visible")) != null) {
            setVisible(Boolean.valueOf(str1).booleanValue());
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "printContent")) != null) {
            setPrintContent(Boolean.valueOf(str1).booleanValue());
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "printBackground")) != null) {
            setPrintBackground(Boolean.valueOf(str1).booleanValue());
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "printZeroValue")) != null) {
            setPrintZeroValue(Boolean.valueOf(str1).booleanValue());
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "tabMoveDirection")) != null) {
            setTabMoveDirection(Integer.parseInt(str1));
        }
        if ((str1 = BaseUtils.getAttrValue(tag, "enterMoveDirection")) != null) {
            setEnterMoveDirection(Integer.parseInt(str1));
        }

        Object ch;
        //子节点循环
        for (int i = 0; i < tag.getChildNodes().getLength(); i++) {
            ch = tag.getChildNodes().item(i);
            if (!(ch instanceof Element)) {
                continue;
            }
            String nodename = ((Element) ch).getNodeName();

            if (nodename.equals("ToolTipText")) {
                if ((str1 = BaseUtils.getElementValue((Element)ch)) != null) {
                    setTooltipText(str1);
                }
            } else if (nodename.equals("CellEditorDef")) {
                CellEditorDef cedf = null;
                // The editor definition is rebuilt by loading the named class, calling its
                // no-argument constructor and letting it read its own element. A missing class
                // attribute or a failed load leaves cedf null, which still replaces any current
                // editor definition; if only readXML fails, the partly read instance is kept.
                if ((str1 = BaseUtils.getAttrValue((Element)ch, "class")) != null) {
                    try {
                        cedf = (CellEditorDef)FRCoreContext.classForName(str1).newInstance();
                        cedf.readXML((Element)ch);
                    } catch (Exception exp) {
                        ExpManager.printStackTrace(exp);
                    }
                }
                this.setCellEditorDef(cedf);
            }
        }
    }


    /**
     * 输出应该写道XML Node中的内容(属性)
     * @param writer 写出XML的writer
     */
    public void writeXML(PrintWriter writer)  {
        // hasChild records whether the start tag has been opened, so the first non-default
        // attribute or child opens it exactly once.
        boolean hasChild = false;
        //属性
        if (getEditableState() != 0) {
            hasChild = true;
            writer.print("<CellGUIAttr");
            writer.print(" editableState=\"" + getEditableState() + "\"");
        }
        if (!isVisible()) { //默认true
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" visible=\"" + isVisible() + "\"");
        }
        if (!isPrintContent()) {
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" printContent=\"" + isPrintContent() + "\"");
        }
        if (!isPrintBackground()) {
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" printBackground=\"" + isPrintBackground() + "\"");
        }
        if (!isPrintZeroValue()) {
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" printZeroValue=\"" + isPrintZeroValue() + "\"");
        }
        if (getTabMoveDirection() != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" tabMoveDirection=\"" + getTabMoveDirection() + "\"");
        }
        if (getEnterMoveDirection() != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            if (!hasChild) {
                hasChild = true;
                writer.print("<CellGUIAttr");
            }
            writer.print(" enterMoveDirection=\"" + getEnterMoveDirection() + "\"");
        }
        // Attributes were written, so the start tag is closed here; when no attribute was written,
        // a child below opens a complete <CellGUIAttr> tag instead.
        if (hasChild) {
            writer.println(">");
        }
        //子节点
        if (getTooltipText() != null) {
            if (!hasChild) {
                hasChild = true;
                writer.println("<CellGUIAttr>");
            }
			// The tooltip goes into a CDATA section so markup characters in it need no escaping.
			writer.println("<ToolTipText>");
			writer.println("<![CDATA[" + getTooltipText() + "]]>");
			writer.println("</ToolTipText>");
        }
        if (getCellEditorDef() != null) {
            if (!hasChild) {
                hasChild = true;
                writer.println("<CellGUIAttr>");
            }
            // The runtime class name is written so readXML can recreate the same CellEditorDef
            // subclass before it reads the contents.
            writer.println("<CellEditorDef class=\"" + getCellEditorDef().getClass().getName() + "\">");
            getCellEditorDef().writeXML(writer);
            writer.println("</CellEditorDef>");
        }
        // If nothing differs from the defaults, no element is written at all.
        if (hasChild) {
            writer.println("</CellGUIAttr>");
        }
    }
    /**
     * 克隆
     * @return 新对象
     * @exception CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the plain fields; the editor definition is cloned separately so the
        // copy does not share it with this object.
        CellGUIAttr ce = (CellGUIAttr)super.clone();
        if (this.cellEditorDef!=null) {
            ce.setCellEditorDef((CellEditorDef)cellEditorDef.clone());
        }
        return ce;
    }


}
