/*
 * Holds one operator code and an operand, and tests a single cell value against them in eval. The
 * operand may be a Parameter, which is resolved at test time, and a Formula argument is replaced
 * by its result before comparing. readXML and writeXML use the same element names (Condition with
 * an op attribute, then ColumnRowValue, ColumnRow, Parameter or Object), so a written condition
 * can be read back. toSQLString renders the same operator and operand as a SQL fragment instead of
 * evaluating it, and ConditionGroup combines several of these, one per column.
 */
package com.fr.data.util;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.XMLObject;
import com.fr.base.core.ColumnRowValue;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Condition implements Cloneable, Serializable, XMLObject {

    /**
     * Operator codes are stored in op and also written as the op attribute in XML, so changing a
     * number changes how stored conditions are read. Codes 6 to 11 are text tests and come in
     * positive and negated pairs.
     */
    public static final int EQUALS              = 0;
    public static final int NOT_EQUAL           = 1;
    public static final int GREATER_THAN        = 2;
    public static final int GREATER_THAN_OR_EQUAL   = 3;
    public static final int LESS_THAN           = 4;
    public static final int LESS_THAN_OR_EQUAL  = 5;
    public static final int BEGINS_WITH         = 6;
    public static final int NOT_BEGIN_WITH      = 7;
    public static final int ENDS_WITH           = 8;
    public static final int NOT_END_WITH        = 9;
    public static final int CONTAINS            = 10;
    public static final int NOT_CONTAIN         = 11;

    /**
     * Any int is accepted here; codes outside 0 to 11 make eval return true and make toSQLString
     * emit no operator.
     */
    private int op;
    /**
     * The operand is a plain value, a Parameter, a ColumnRow or a ColumnRowValue, as readXML
     * builds it; eval unwraps only Parameter and compares the others as they are.
     */
    private Object value;

    public Condition(int op, Object value) {
        setOp(op);
        setValue(value);
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Two conditions are equal when op matches and their operands are equal by
     * ComparatorUtils.equals.
     */
    public boolean equals(Object cond) {
        if (cond == null || !(cond instanceof Condition)) return false;

        Condition c = (Condition)cond;
        return (c.getOp() == getOp()) && (ComparatorUtils.equals(c.getValue(), getValue()));
    }

    public boolean eval(Object v) {
        Object vv = getValue();

        // The operand is resolved on each call, so a Parameter whose value changes between calls
        // changes the outcome.
        if (vv instanceof Parameter) {
            vv = ((Parameter)vv).getValue();
        }
        // A formula cell is compared by its computed result, not by the formula object.
        if (v instanceof Formula) {
            v = ((Formula)v).getResult();
        }
        switch (getOp()) {
            case EQUALS:
                return ComparatorUtils.equals(v, vv);

            case NOT_EQUAL:
                return !ComparatorUtils.equals(v, vv);

            case GREATER_THAN:
                return ComparatorUtils.compare(v, vv) > 0;

            case GREATER_THAN_OR_EQUAL:
                return ComparatorUtils.compare(v, vv) >= 0;

            case LESS_THAN:
                return ComparatorUtils.compare(v, vv) < 0;

            case LESS_THAN_OR_EQUAL:
                return ComparatorUtils.compare(v, vv) <= 0;

            // Every text test needs both sides to be String; otherwise the test and its negation
            // both return false. For example, the number 12 against "1" gives false for both
            // BEGINS_WITH and NOT_BEGIN_WITH.
            case BEGINS_WITH:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return ((String)v).startsWith((String)vv);

            case NOT_BEGIN_WITH:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return !((String)v).startsWith((String)vv);

            case ENDS_WITH:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return ((String)v).endsWith((String)vv);

            case NOT_END_WITH:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return !((String)v).endsWith((String)vv);

            case CONTAINS:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return ((String)v).indexOf((String)vv) != -1;

            case NOT_CONTAIN:
                if (v == null || vv == null || !(v instanceof String) || !(vv instanceof String)) {
                    return false;
                }
                return ((String)v).indexOf((String)vv) == -1;

            // Unknown op codes pass every value.
            default:
                return true;
        }
    }

    /**
     * Reads the op attribute if present, then each element child in order. Every recognized child
     * replaces the value, so the last one wins, and other nodes are skipped. A malformed op,
     * column or row makes Integer.parseInt throw NumberFormatException.
     */
    public void readXML(Element el) {
        String op;

        if ((op = BaseUtils.getAttrValue(el, "op")) != null) {
            setOp(Integer.parseInt(op));
        }

        NodeList children = el.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);

            if (!(node instanceof Element)) continue;
            Element child = (Element)node;
            String name = child.getNodeName();

            if (name.equals("ColumnRowValue")) {
                ColumnRowValue crv = new ColumnRowValue();
                // Column and row go into the ColumnRow that the new ColumnRowValue already holds,
                // rather than into a new one.
                ColumnRow cr = crv.getColumnRow();
                String column, row;

                if ((column = BaseUtils.getAttrValue(child, "column")) != null) {
                    cr.setColumn(Integer.parseInt(column));
                }
                if ((row = BaseUtils.getAttrValue(child, "row")) != null) {
                    cr.setRow(Integer.parseInt(row));
                }

                NodeList crvChildrenList = child.getChildNodes();
                for (int j = 0; j < crvChildrenList.getLength(); j++) {
                    Node crvChildNode = crvChildrenList.item(j);
                    if (!(crvChildNode instanceof Element)) continue;
                    Element crvChild = (Element)crvChildNode;

                    // Only an Object child supplies the cell value; if there are several, the last
                    // one is kept.
                    if (crvChild.getNodeName().equals("Object")) {
                        crv.setValue(ReportXMLUtils.readObject(crvChild));
                    }
                }
                setValue(crv);
            } else if (name.equals("ColumnRow")) {
                ColumnRow cr = new ColumnRow();
                String column, row;

                if ((column = BaseUtils.getAttrValue(child, "column")) != null) {
                    cr.setColumn(Integer.parseInt(column));
                }
                if ((row = BaseUtils.getAttrValue(child, "row")) != null) {
                    cr.setRow(Integer.parseInt(row));
                }
                setValue(cr);
            } else if (name.equals("Parameter")) {
                // Parameters are always rebuilt as DefaultParameter.
                Parameter p = new DefaultParameter();
                p.readXML(child);
                setValue(p);
            } else if (name.equals("Object")) {
                setValue(ReportXMLUtils.readObject(child));
            }
        }
    }

    /**
     * Picks the element form by the operand's type, checked in the order ColumnRowValue,
     * ColumnRow, Parameter, then anything else through ReportXMLUtils.writeObject. A
     * ColumnRowValue whose ColumnRow is null leaves the Condition element empty.
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<Condition op=\"" + getOp() + "\">");

        Object v = getValue();
        if (v instanceof ColumnRowValue) {
            ColumnRowValue crv = (ColumnRowValue)v;
            ColumnRow cr = crv.getColumnRow();
            if (cr != null) {
                writer.println("<ColumnRowValue " + "column=\"" + cr.getColumn() + "\" row=\"" + cr.getRow() + "\">");
                ReportXMLUtils.writeObject(writer, crv.getValue());
                writer.println("</ColumnRowValue>");
            }
        } else if (v instanceof ColumnRow) {
            ColumnRow cr = (ColumnRow)v;
            writer.println("<ColumnRow " + "column=\"" + cr.getColumn() + "\" row=\"" + cr.getRow() + "\"/>");
        } else if (v instanceof Parameter) {
            ((Parameter)v).writeXML(writer);
        } else {
            ReportXMLUtils.writeObject(writer, getValue());
        }
        writer.println("</Condition>");
    }

    /**
     * Object.clone copies fields only, so the clone shares the same operand object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the operator, a space, then the operand. For example, LESS_THAN_OR_EQUAL with 10
     * gives "<= 10", and CONTAINS with ab and addSingleQuote gives "like '%ab%'".
     */
    public String toSQLString(boolean addSingleQuote) {
        String op = "";
        String value;

        // Dates are rendered as two-digit day, two-digit month and four-digit year, separated by
        // slashes.
        if (this.value instanceof Date) {
            value = new SimpleDateFormat("dd/MM/yyyy").format(
                    (Date)this.value);
        } else {
            value = this.value.toString();
        }
        // An op outside the listed codes leaves op empty, so the result starts with a space
        // followed by the value.
        switch (getOp()) {
            case Condition.EQUALS:
                op = "=";
                break;
            case Condition.NOT_EQUAL:
                op = "!=";
                break;
            case Condition.GREATER_THAN:
                op = ">";
                break;
            case Condition.GREATER_THAN_OR_EQUAL:
                op = ">=";
                break;
            case Condition.LESS_THAN:
                op = "<";
                break;
            case Condition.LESS_THAN_OR_EQUAL:
                op = "<=";
                break;
            // The text tests map to like or not like, with the % wildcard placed after, before or
            // on both sides of the operand.
            case Condition.BEGINS_WITH:
                op = "like";
                value = value.toString() + "%";
                break;
            case Condition.NOT_BEGIN_WITH:
                op = "not like";
                value = value.toString() + "%";
                break;
            case Condition.ENDS_WITH:
                op = "like";
                value = "%" + value.toString();
                break;
            case Condition.NOT_END_WITH:
                op = "not like";
                value = "%" + value.toString();
                break;
            case Condition.CONTAINS:
                op = "like";
                value = "%" + value.toString() + "%";
                break;
            case Condition.NOT_CONTAIN:
                op = "not like";
                value = "%" + value.toString() + "%";
        }
        if(addSingleQuote) {
            // double embedded quotes so the value stays one SQL literal
            value = "'" + value.replace("'", "''") + "'";
        }
        return op + " " + value;
    }

}
