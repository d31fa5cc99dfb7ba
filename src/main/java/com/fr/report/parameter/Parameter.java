/*
 * Contract for a named, typed value that can be written to XML and cloned; of its three parts,
 * only the value has a setter here.
 */
package com.fr.report.parameter;

import com.fr.base.XMLObject;

/**
 * 参数: 名字, 类型和值。公式中以"$名字"引用。
 */
public interface Parameter extends XMLObject, Cloneable {

    /**
     * 参数名
     */
    public String getName();

    /**
     * 参数类型
     */
    public int getType();

    /**
     * 参数值
     */
    public Object getValue();

    public void setValue(Object value);

    public Object clone() throws CloneNotSupportedException;
}
