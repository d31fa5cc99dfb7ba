/*
 * Holds the display and interaction settings of a floating element: whether it can be edited, its
 * tooltip text, whether it is hidden in design or in print, whether its background is printed, and
 * an attached Note. The defaults are editable, no tooltip, visible in both design and print,
 * background not printed, and no note. Cloning copies every flag and gives the copy its own cloned
 * Note when one is set.
 */
package com.fr.report.floatElement;

import com.fr.report.write.Note;

public class FloatGUIAttr implements java.lang.Cloneable, java.io.Serializable {

	private boolean isEditable = true;
	private String tooltipText = null;
	private boolean hideOnDesign = false;
	private boolean hideOnPrint = false;
	private boolean isPrintBackground = false;
	private Note note = null;

	public FloatGUIAttr() {

	}

	/**
	 * 浮动元素是否可编辑
	 */
	public boolean isEditable() {
		return this.isEditable;
	}


	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * 浮动元素的tooltipText
	 */
	public String getTooltipText() {
		return this.tooltipText;
	}

	///////////////////////////////////////////////////////
	// getter and setter
	///////////////////////////////////////////////////////

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	public boolean isHideOnDesign() {
		return this.hideOnDesign;
	}

	public void setHideOnDesign(boolean hideOnDesign) {
		this.hideOnDesign = hideOnDesign;
	}

	public boolean isHideOnPrint() {
		return this.hideOnPrint;
	}

	public void setHideOnPrint(boolean hideOnPrint) {
		this.hideOnPrint = hideOnPrint;
	}

	public boolean isPrintBackground() {
		return this.isPrintBackground;
	}

	public void setPrintBackground(boolean isPrintBackground) {
		this.isPrintBackground = isPrintBackground;
	}

	public Note getNote() {
		return this.note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	/**
	 * The shallow super.clone copies every field, including the tooltip String reference; only the
	 * Note is then replaced by its own clone, so editing the copy's note leaves this element's
	 * note unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		FloatGUIAttr att = (FloatGUIAttr) super.clone();
		if (this.getNote() != null) {
			att.setNote((Note) this.getNote().clone());
		}
		return att;
	}
}
