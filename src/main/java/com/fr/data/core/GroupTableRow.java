/*
 * Describes one row of grouped output: a kind code, the group column it opens or closes (-1 when
 * unset), and per-column access to the row's own values, its subtotal and its grand total.
 */
package com.fr.data.core;

import java.io.Serializable;

public interface GroupTableRow extends Cloneable, Serializable {
	public static final int HEADER = 0; //暂时不用
	public static final int GROUP = 1;
	public static final int DETAIL = 2;
	public static final int SUMMARY = 3;
	public static final int FOOTER = 4;
	
	
	public int getType();
	public void setType(int type);
	
	/**
	 * 当前行所对应的分组列号
	 * @return 分组列号,未设置时为-1
	 */
	public int getGroupColumnIndex();
	
	public int getColumnCount();
	
	public Object get(int column);
	public void set(int column, Object value);
	
	public Object getSummary(int column);
	public void setSummary(int column, Object value);
	
	public Object getGrandSummary(int column);
	public void setGrandSummary(int column, Object value);
	
	public Object clone() throws CloneNotSupportedException;
	
	
}
