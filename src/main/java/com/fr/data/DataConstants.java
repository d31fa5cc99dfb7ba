/*
 * Integer codes used as flags. The groups are condition joins (AND, OR), map kinds (SQL,
 * PROCEDURE) and intermediate-table kinds (NONE, INCREASE, DECREASE).
 */
package com.fr.data;

/**
 * 数据相关的常量
 *
 */
public class DataConstants {

    // 条件属性里的

    /**
     * op属性里的
     */
    public static final int AND = 0;
    public static final int OR = 1;


    // 表间关系中的

    /**
     * Map的类型里
     */
    public static final int SQL = 0;
    /**
     * Values repeat across groups (SQL and AND are both 0), so a code has meaning only within its
     * own group.
     */
    public static final int PROCEDURE = 1;

    /**
     * 中间表类型里
     */
    public static final int NONE = 0;
    public static final int INCREASE = 1;
    public static final int DECREASE = 2;

}
