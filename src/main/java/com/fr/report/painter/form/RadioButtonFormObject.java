/*
 * A form radio button painted as a cached JRadioButton at its preferred size, with a JLabel beside
 * it showing the label text. Both are centred vertically using the button's preferred height. The
 * background follows a colour style and otherwise defaults to white.
 */
package com.fr.report.painter.form;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * 类RadioButtonFormObject说明:表单对象单选按钮.
 * 
 */
public class RadioButtonFormObject extends AbstractFormObject {

	private String label = "";
	
	/**
	 * Defaults to true, so a new radio button paints as selected.
	 */
	private boolean checked = true;
	
	private JRadioButton jRadioButton;

	private JLabel jLabel;
	
	public RadioButtonFormObject() {
		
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
		if (jRadioButton == null) {
			// Both widgets are created on first paint and reused, so jLabel is never null when
			// painting continues.
			jRadioButton = new JRadioButton();
			jLabel = new JLabel();
		}
		if (style.getBackground() instanceof ColorBackground) {
			jRadioButton.setBackground(((ColorBackground)style.getBackground()).getColor());
		} else {
			jRadioButton.setBackground(Color.white);
		}

		// The preferred size keeps the button unstretched. Its width also fixes where the label
		// starts.
		Dimension dimension = jRadioButton.getPreferredSize();
		jRadioButton.setSelected(isChecked());
		jRadioButton.setSize(dimension);
		// The offset is (int)(height - preferred height) / 2 using integer division. For example,
		// a height of 30.0 with a preferred height of 20 gives 10 / 2 = 5 pixels down.
		g.translate(1, (int)(height - dimension.height) / 2);
		jRadioButton.paint(g);
		g.translate(-1, -(int)(height - dimension.height) / 2);
		
		jLabel.setText(getLabel());
		jLabel.setSize(jLabel.getPreferredSize());
		// The label is placed one pixel past the button's right edge and shares the button's
		// vertical offset.
		g.translate(1 + dimension.width + 1, (int)(height - dimension.height) / 2);
		jLabel.paint(g);
		// Undoes the label translate so the caller's Graphics origin is restored.
		g.translate(-1  - dimension.width - 1, -(int)(height - dimension.height) / 2);
	}
	
	/**
	 * clone
	 * @return RadioButtonFormObject RadioButtonFormObject
	 */
	public Object clone() throws CloneNotSupportedException {
		// No field is reset after super.clone, including the cached widgets.
		RadioButtonFormObject radioButtonFormObject = (RadioButtonFormObject)super.clone();
		return radioButtonFormObject;		
	}
}
