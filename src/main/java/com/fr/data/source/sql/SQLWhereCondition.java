package com.fr.data.source.sql;

import com.fr.data.util.Condition;
import com.fr.report.parameter.Parameter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One condition of the where clause: a column compared with a value, joined to the conditions
 * before it by and (0) or or (1). The value goes into the statement as a parameter, never into the
 * SQL text.
 */
public class SQLWhereCondition implements Serializable {

    private int join;
    private SQLColumn column;
    private Condition condition;

    public SQLWhereCondition(int join, SQLColumn column, Condition condition) {
        this.join = join;
        this.column = column;
        this.condition = condition;
    }

    /**
     * 0 and, 1 or.
     */
    public int getJoin() {
        return join;
    }

    public SQLColumn getColumn() {
        return column;
    }

    /**
     * The value bound to this condition's "?": a Parameter gives its value, a Date a Timestamp,
     * and the like operators wrap text in %. Null when the value is null, which has no "?", and
     * for an unknown operator, which has none either.
     */
    public Object getParameterValue() {
        // The operators from EQUALS to NOT_CONTAIN are taken as one contiguous range.
        if (condition.getOp() < Condition.EQUALS || condition.getOp() > Condition.NOT_CONTAIN) {
            // An unknown operator writes no "?" (see createSQLString), so it binds no value.
            return null;
        }
        Object value = condition.getValue();
        if (value instanceof Parameter) {
            value = ((Parameter)value).getValue();
        }
        // Checked after resolving a Parameter, so a Parameter whose value is null also gives is
        // null.
        if (value == null) {
            return null;
        }
        // A Date is bound as a Timestamp, even under a like operator, where it is not wrapped in
        // %. A Timestamp stays as it is.
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date)value).getTime());
        }
        switch (condition.getOp()) {
            case Condition.BEGINS_WITH:
            case Condition.NOT_BEGIN_WITH:
                // Any other value becomes text here: 12 with BEGINS_WITH gives "12%", and "ab"
                // with CONTAINS gives "%ab%".
                return value + "%";
            case Condition.ENDS_WITH:
            case Condition.NOT_END_WITH:
                return "%" + value;
            case Condition.CONTAINS:
            case Condition.NOT_CONTAIN:
                return "%" + value + "%";
            default:
                return value;
        }
    }

    /**
     * The predicate for the column named as given, e.g. "name like ?". A null value is compared
     * with is null / is not null, or with NULL.
     */
    public String createSQLString(String columnName) {
        // A "?" is written exactly when getParameterValue returns a value, which keeps the "?"
        // marks and the values SelectSQL collects in step.
        boolean isNull = getParameterValue() == null;
        String op;
        switch (condition.getOp()) {
            case Condition.EQUALS:
                return columnName + (isNull ? " is null" : " = ?");
            case Condition.NOT_EQUAL:
                return columnName + (isNull ? " is not null" : " <> ?");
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
            case Condition.BEGINS_WITH:
            case Condition.ENDS_WITH:
            case Condition.CONTAINS:
                op = "like";
                break;
            case Condition.NOT_BEGIN_WITH:
            case Condition.NOT_END_WITH:
            case Condition.NOT_CONTAIN:
                op = "not like";
                break;
            default:
                // Condition.eval accepts every value for an unknown operator.
                return "1 = 1";
        }
        // A null value with a comparison or like operator gives e.g. "age > NULL" and binds
        // nothing.
        return columnName + " " + op + (isNull ? " NULL" : " ?");
    }
}
