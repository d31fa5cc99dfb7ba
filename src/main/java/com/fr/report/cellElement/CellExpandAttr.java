/*
 * Holds a cell's expansion settings: a direction, an expand type for the left and the up side, and
 * for each side either a default parent or an explicit parent cell coordinate. It also keeps
 * optional lists of conditions and in-memory parent cell references. readXML fills the object from
 * a CellExpandAttr element's attributes and child condition lists. writeXML emits the same
 * element, writing only values that differ from their defaults, so a fresh object produces a bare
 * tag. The parent CellElement references pass through neither method.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.data.condition.LiteCondition;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 一个单元格元素的扩展属性
 */
public class CellExpandAttr implements Cloneable,Serializable {

    /**
     * Zero is the default for direction and both expand types; writeXML omits any of them that is
     * still 0.
     */
    private int leftExpandType = 0;
    private int upExpandType = 0;
    private int direction = 0;
    /**
     * Both flags start true. readXML turns a side's flag off whenever it reads an explicit parent
     * for that side, and writeXML emits the parent coordinate only while the flag is false.
     */
    private boolean leftParentDefault = true;
    private boolean upParentDefault = true;
    /**
     * Both coordinates stay null until a setter or readXML supplies one; readXML creates one on
     * demand when only a column or row attribute is present.
     */
    private ColumnRow leftParentColumnRow = null;
    private ColumnRow upParentColumnRow = null;
    //左父单元格元素
    private CellElement leftParentCellElement;
    //上父单元格元素
    private CellElement upParentCellElement;
    //左LiteCondition列表(只保存条件)
    private List leftLiteConditionList;
    //上LiteCondition列表(只保存条件)
    private List upLiteConditionList;


    public int getDirection(){
        return this.direction;
    }

    public void setDirection(int direction1){
        this.direction = direction1;
    }


    public int getLeftExpandType() {
        return leftExpandType;
    }

    public void setLeftExpandType(int vExpandType) {
        this.leftExpandType = vExpandType;
    }

    public int getUpExpandType() {
        return upExpandType;
    }

    public void setUpExpandType(int hExpandType) {
        this.upExpandType = hExpandType;
    }

    public CellElement getLeftParentCellElement() {
        return leftParentCellElement;
    }

    public void setLeftParentCellElement(CellElement leftParentCellElement1) {
        this.leftParentCellElement = leftParentCellElement1;
    }

    public ColumnRow getLeftParentColumnRow(){
        return leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow columnRow){
        this.leftParentColumnRow = columnRow;
    }

    public CellElement getUpParentCellElement() {
        return upParentCellElement;
    }

    public void setUpParentCellElement(CellElement eastParentCellElement1) {
        this.upParentCellElement = eastParentCellElement1;
    }

    public ColumnRow getUpParentColumnRow() {
        return upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow1) {
        this.upParentColumnRow = upParentColumnRow1;
    }

    public boolean isLeftParentDefault() {
        return leftParentDefault;
    }


    public void setLeftParentDefault(boolean leftParentDefault1) {
        this.leftParentDefault = leftParentDefault1;
    }

    public boolean isUpParentDefault() {
        return upParentDefault;
    }

    public void setUpParentDefault(boolean upParentDefault1) {
        this.upParentDefault = upParentDefault1;
    }


    public List getLeftLiteConditionList() {
        return leftLiteConditionList;
    }

    public void setLeftLiteConditionList(List leftLiteConditionList) {
        this.leftLiteConditionList = leftLiteConditionList;
    }

    public List getUpLiteConditionList() {
        return upLiteConditionList;
    }

    public void setUpLiteConditionList(List upLiteConditionList) {
        this.upLiteConditionList = upLiteConditionList;
    }

    /**
     * 从元素中读取相应的属性
     * @param tag  元素
     */
    public void readXML(Element tag) {
        // Attributes absent from the tag leave the current field values untouched, and a
        // non-numeric value in any numeric attribute throws NumberFormatException out of this
        // method.
        String dir;
        dir = BaseUtils.getAttrValue(tag, "direction");
        if (dir != null) {
            setDirection(Integer.parseInt(dir));
        }

        String str2 = BaseUtils.getAttrValue(tag, "direction");
        if (str2 != null) {
            setDirection(Integer.parseInt(str2));
        }

        if ((str2 = BaseUtils.getAttrValue(tag, "leftType")) != null) {
            setLeftExpandType(Integer.parseInt(str2));
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "upType")) != null) {
            setUpExpandType(Integer.parseInt(str2));
        }
        // The combined type attribute is read after leftType and upType, so when both forms are
        // present it overwrites both sides; for example leftType="1" with type="2" ends with both
        // types set to 2.
        if ((str2 = BaseUtils.getAttrValue(tag, "type")) != null) {
            setLeftExpandType(Integer.parseInt(str2));
            setUpExpandType(Integer.parseInt(str2));
        }
        // parentDefault sets both sides at once and is then overridden per side by
        // leftParentDefault and upParentDefault; only a case-insensitive "true" counts as true.
        if ((str2 = BaseUtils.getAttrValue(tag, "parentDefault")) != null) {
            setLeftParentDefault(str2.equalsIgnoreCase("true"));
            setUpParentDefault(str2.equalsIgnoreCase("true"));
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "leftParentDefault")) != null) {
            setLeftParentDefault(str2.equalsIgnoreCase("true"));
        }
        // The left cell string is read after leftParentDefault, so it forces the flag to false
        // even if the tag also says leftParentDefault="true"; the same holds for up below.
        if ((str2 = BaseUtils.getAttrValue(tag, "left")) != null) {
            leftParentColumnRow = BaseUtils.convertCellStringToColumnRow(str2);
            leftParentDefault = false;
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "upParentDefault")) != null) {
            setUpParentDefault(str2.equalsIgnoreCase("true"));
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "up")) != null) {
            upParentColumnRow = BaseUtils.convertCellStringToColumnRow(str2);
            upParentDefault = false;
        }
        // The numeric leftC, leftR, upC and upR attributes are applied after the cell strings and
        // replace single coordinates of them. With no earlier coordinate, a new ColumnRow is
        // created first, and its other coordinate is whatever ColumnRow's no-argument constructor
        // sets.
        if ((str2 = BaseUtils.getAttrValue(tag, "leftC")) != null) {
            if (leftParentColumnRow == null) {
                leftParentColumnRow = new ColumnRow();
            }
            leftParentColumnRow.setColumn(Integer.parseInt(str2));
            leftParentDefault = false;
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "leftR")) != null) {
            if (leftParentColumnRow == null) {
                leftParentColumnRow = new ColumnRow();
            }
            leftParentColumnRow.setRow(Integer.parseInt(str2));
            leftParentDefault = false;
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "upC")) != null) {
            if (upParentColumnRow == null) {
                upParentColumnRow = new ColumnRow();
            }
            upParentColumnRow.setColumn(Integer.parseInt(str2));
            upParentDefault = false;
        }
        if ((str2 = BaseUtils.getAttrValue(tag, "upR")) != null) {
            if (upParentColumnRow == null) {
                upParentColumnRow = new ColumnRow();
            }
            upParentColumnRow.setRow(Integer.parseInt(str2));
            upParentDefault = false;
        }

        Node node1, node2;
        Element ele1;
        NodeList nodeList2;
        // Only direct element children are examined; text and comment nodes are skipped.
        for (int i1 = 0; i1 < tag.getChildNodes().getLength();
             i1++) {
            node1 = tag.getChildNodes().item(i1);
            if (!(node1 instanceof Element)) {
                continue;
            }
            ele1 = (Element) node1;

            if (ele1.getNodeName().equals("LeftLiteConditionList")) {
                nodeList2 = ele1.getChildNodes();
                Element ele2;
                for (int i3 = 0; i3 < nodeList2.getLength(); i3++) {
                    node2 = nodeList2.item(i3);
                    if (node2 instanceof Element) {
                        ele2 = (Element) node2;
                        if (ele2.getNodeName().equals("Condition")) {
                            // The list is created on the first Condition element, so a list
                            // element with no Condition children leaves the field null. Conditions
                            // read into an existing list are appended to it rather than replacing
                            // it.
                            if (leftLiteConditionList == null) {
                                leftLiteConditionList
                                        = new ArrayList();
                            }
                            leftLiteConditionList.add(ReportXMLUtils.readLiteCondition(ele2));
                        }
                    }
                }
            } else if (ele1.getNodeName().equals("UpLiteConditionList")) {
                nodeList2 = ele1.getChildNodes();
                Element ele2;
                for (int i3 = 0; i3 < nodeList2.getLength(); i3++) {
                    node2 = nodeList2.item(i3);
                    if (node2 instanceof Element) {
                        ele2 = (Element) node2;
                        if (ele2.getNodeName().equals("Condition")) {
                            if (upLiteConditionList == null) {
                                upLiteConditionList
                                        = new ArrayList();
                            }
                            upLiteConditionList.add(ReportXMLUtils.readLiteCondition(ele2));
                        }
                    }
                }
            }
        }
    }


    /**
     * 输出应该写道XML Node中的内容(属性)
     */
    public void writeXML(PrintWriter writer) {
        // Attributes are collected first so the start tag can be printed in one piece.
        StringBuffer sb = new StringBuffer();
        if (direction != 0) {
            sb.append(" direction=\"")
                    .append(direction)
                    .append("\"");
        }

        if (leftExpandType != 0) {
            sb.append(" leftType=\"")
                    .append(leftExpandType)
                    .append("\"");
        }
        if (upExpandType != 0) {
            sb.append(" upType=\"")
                    .append(upExpandType)
                    .append("\"");
        }
        // Writing leftParentDefault="false" plus the cell string lets readXML restore both the
        // flag and the coordinate; a true flag writes nothing and reads back as the default.
        if (!isLeftParentDefault()) {
            sb.append(" leftParentDefault=\"false\"");
            if (leftParentColumnRow != null) {
                sb.append(" left=\"")
                        .append(BaseUtils.convertColumnRowToCellString(leftParentColumnRow))
                        .append("\"");
            }
        }
        if (!isUpParentDefault()) {
            sb.append(" upParentDefault=\"false\"");
            if (upParentColumnRow != null) {
                sb.append(" up=\"")
                        .append(BaseUtils.convertColumnRowToCellString(upParentColumnRow))
                        .append("\"");
            }
        }

        writer.print("<CellExpandAttr");
        writer.print(sb);
        writer.println(" >");
        // A list is written whenever it is non-null, even if empty, and entries that are not
        // LiteCondition are skipped; an empty list therefore reads back as null.
        if (leftLiteConditionList != null) {
            writer.print("<LeftLiteConditionList>");
            Object item;
            for (int i1 = 0; i1 < leftLiteConditionList.size(); i1++) {
                item = leftLiteConditionList.get(i1);
                if (item instanceof LiteCondition) {
                    ((LiteCondition) item).writeXML(writer);
                }
            }
            writer.print("</LeftLiteConditionList>");
        }
        if (upLiteConditionList != null) {
            writer.print("<UpLiteConditionList>");
            Object item;
            for (int i1 = 0; i1 < upLiteConditionList.size(); i1++) {
                item = upLiteConditionList.get(i1);
                if (item instanceof LiteCondition) {
                    ((LiteCondition) item).writeXML(writer);
                }
            }
            writer.print("</UpLiteConditionList>");
        }
        writer.println("</CellExpandAttr>");

    }

    /**
     * 克隆
     * @return 克隆的新对象
     * @exception CloneNotSupportedException 克隆不支持的异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as is, so the copy shares the condition lists, ColumnRow
        // objects and parent cell references with this object.
        CellExpandAttr ce = (CellExpandAttr) super.clone();
        return ce;
    }


}
