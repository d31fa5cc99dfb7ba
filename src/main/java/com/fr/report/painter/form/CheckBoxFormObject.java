/*
 * A form checkbox painted as a cached JCheckBox with a JLabel beside it, both vertically centred
 * in the cell. The checkbox takes its background from a colour style and falls back to white. The
 * label and checked state are plain fields that are read at each paint.
 */
package com.fr.report.painter.form;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * 类CheckBoxFormObject说明:表单对象选择按钮.
 * 
 */
public class CheckBoxFormObject extends AbstractFormObject {

	private String label = "";
	
	/**
	 * Defaults to true, so a new checkbox paints as selected.
	 */
	private boolean checked = true;
	
	private JCheckBox jCheckBox;

	private JLabel jLabel;
	
	public CheckBoxFormObject() {
		
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * 绘制
	 * 
	 * @param g
	 *            g
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	public void paint(Graphics g, double width, double height, Style style) {
		//画控件。
		if (jCheckBox == null) {
			// Both widgets are created together on first paint, so jLabel is set whenever
			// jCheckBox is.
			jCheckBox = new JCheckBox();
			jLabel = new JLabel();
		}
		if (style.getBackground() instanceof ColorBackground) {
			jCheckBox.setBackground(((ColorBackground)style.getBackground()).getColor());
		} else {
			jCheckBox.setBackground(Color.white);
		}

		// The checkbox uses its preferred size rather than the cell size, so it is not stretched
		// to fill the cell.
		Dimension dimension = jCheckBox.getPreferredSize();
		jCheckBox.setSelected(isChecked());
		jCheckBox.setSize(dimension);
		// The vertical offset is (int)(height - preferred height) / 2 with integer division. For
		// example, a height of 21.0 with a preferred height of 16 gives 5 / 2 = 2. A cell shorter
		// than the checkbox gives a negative offset.
		g.translate(1, (int)(height - dimension.height) / 2);
		jCheckBox.paint(g);
		g.translate(-1, -(int)(height - dimension.height) / 2);
		
		jLabel.setText(getLabel());
		jLabel.setSize(jLabel.getPreferredSize());
		// The label starts one pixel after the checkbox's right edge, at x = 1 + width + 1.
		g.translate(1 + dimension.width + 1, (int)(height - dimension.height) / 2);
		jLabel.paint(g);
		// Reverses the label translate so the caller's Graphics origin is restored.
		g.translate(-1  - dimension.width - 1, -(int)(height - dimension.height) / 2);
	}
	
	/**
	 * clone
	 * @return CheckBoxFormObject CheckBoxFormObject
	 */
	public Object clone() throws CloneNotSupportedException {
		// No field is reset after super.clone, including the cached widgets.
		CheckBoxFormObject checkBoxFormObject = (CheckBoxFormObject)super.clone();
		return checkBoxFormObject;		
	}
}
