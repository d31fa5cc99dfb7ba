/*
 * Holds per-cell interaction settings: editability, tooltip text, a Note comment, the Tab and
 * Enter move directions, and the frozen row and column counts. Values are stored as given, with no
 * range checks. clone deep-copies the Note so that a copy can be changed on its own.
 */
package com.fr.report;

import com.fr.report.write.Note;

import java.io.Serializable;

public class ReportGUIAttr implements Cloneable, Serializable {
	private boolean isEditable = true; // 单元格是否可编辑，默认可编辑
	private String tooltipText = null; // 单元格提示内容
	private Note note = null; // 单元格批注提示
	/** Tab键操作时的方向 */
	private int tabMoveDirection = ReportConstants.MOVE_DIRECTION_DEFAULT;
	/** Enter键操作时的方向 */
	private int enterMoveDirection = ReportConstants.MOVE_DIRECTION_DEFAULT;
	
	private int frozenColumn = 0;  //冻结的列数
	private int frozenRow = 0; //冻结的行数
	
	public boolean isEditable() {
		return isEditable;
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	
	public String getTooltipText() {
		return tooltipText;
	}
	
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}
	
	public Note getNote() {
		return note;
	}
	
	public void setNote(Note note) {
		this.note = note;
	}

	/**
	 * 返回Tab移动方向
	 * @return 移动方向
	 */
	public int getTabMoveDirection() {
		return tabMoveDirection;
	}
	
	/**
	 * 设置Tab移动方向
	 * @param tabMoveDirection 移动方向
	 */
	public void setTabMoveDirection(int tabMoveDirection) {
		this.tabMoveDirection = tabMoveDirection;
	}
	
	/**
	 * 返回Enter移动方向
	 * @return 移动方向
	 */
	public int getEnterMoveDirection() {
		return enterMoveDirection;
	}
	
	/**
	 * 设置Enter移动方向
	 * @param enterMoveDirection 移动方向
	 */
	public void setEnterMoveDirection(int enterMoveDirection) {
		this.enterMoveDirection = enterMoveDirection;
	}
	
	/**
	 * Frozen counts start at 0, and their setters accept any int without a check.
	 */
	public int getFrozenColumn(){
	    return frozenColumn;
	}
	
	public void setFrozenColumn(int frozenColumn){
	    this.frozenColumn = frozenColumn;
	}
	
	public int getFrozenRow(){
	    return frozenRow;
	}
	
	public void setFrozenRow(int frozenRow){
	    this.frozenRow = frozenRow;
	}
	
	/**
	 * super.clone shares every reference. The Note is cloned so that editing the copy's note
	 * leaves this object's note untouched, while the tooltip String is immutable and can be
	 * shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportGUIAttr guiAttr = (ReportGUIAttr) super.clone();
		if (this.getNote() != null) {
			guiAttr.setNote((Note) this.getNote().clone());
		}
		return guiAttr;
	}
}
