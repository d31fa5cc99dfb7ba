package com.fr.report.core.paint;

import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CellPaintElement extends AbstractPaintElement {
	private int column = 0;
	private int row = 0;
	private int columnSpan = 1;
	private int rowSpan = 1;
	/**
	 * Transient because this class writes it by hand in writeObject, where Image values are
	 * wrapped in ImageSerializable.
	 */
	private transient Object value;
	private boolean isPrintBackground = true;
	
	private String tooltipText = null;

	public CellPaintElement() {
	}

	/**
	 * Constructor, paint and clip Rectangle should be in the same coordinate,
	 * that's to say, the size or type is same.
	 * 
	 * @param paintRectangle
	 * @param clipRectangle
	 * @param column the abscissa.
	 * @param row the ordinate.
	 * @param value the value of the cell.
	 */
	public CellPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle, int column, int row, Object value) {
		super(paintRectangle, clipRectangle);
		setColumn(column);
		setRow(row);
		setValue(value);
	}

	/**
	 * Get the abscissa.
	 * 
	 * @return Returns the abscissa.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Set the abscissa.
	 * 
	 * @param column The abscissa to set.
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Get the ordinate.
	 * 
	 * @return Returns the ordinate.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Set the ordinate.
	 * 
	 * @param row The ordinate to set.
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Get the column span of the cell.
	 * 
	 * @return Returns the column span.
	 */
	public int getColumnSpan() {
		return columnSpan;
	}

	/**
	 * Set the column span.
	 * 
	 * @param columnSpan The column span to set
	 */
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	/**
	 * Get the row span of the cell.
	 * 
	 * @return Returns the row span.
	 */
	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * Set the row span.
	 * 
	 * @param rowSpan The row span to set
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * Get the value of current CellPaintElement.
	 * 
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Set the value of current CellPaintElement.
	 * 
	 * @param value The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isPrintBackground() {
		return isPrintBackground;
	}

	public void setPrintBackground(boolean isPrintBackground) {
		this.isPrintBackground = isPrintBackground;
	}
	
	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	/**
	 * Paint.
	 * 
	 * @param g2d the graph2d.
	 */
	public void paint(Graphics2D g2d) {
		// Works on a copy of the graphics, so translations and clips never reach the caller's
		// context. The copy is disposed at the end.
		Graphics2D tg2d = (Graphics2D) g2d.create();
		// Content is painted before the border, so the border is drawn over the background and the
		// text.
		paintContent(tg2d, getPaintRectangle(), getClipRectangle());
		Style style = getStyle();
		// A null style falls back to the context default, here and in paintContent.
		if (style == null) {
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		}
		PaintUtil.paintBorder(tg2d, getPaintRectangle(), getClipRectangle(), style);
		tg2d.dispose();
	}

	/**
	 * Paint cell content without border.
	 * 
	 * @param g2d graphics
	 * @param cellPaintRectangle paint rectangle
	 * @param cellVisibleRectangle visible rectangle
	 */
	public void paintContent(Graphics2D g2d, Rectangle2D cellPaintRectangle, Rectangle2D cellVisibleRectangle) {
		Style style = getStyle();
		if (style == null) {
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		}

		if (isPrintBackground()) {
			PaintUtil.paintBackground(g2d, cellPaintRectangle, cellVisibleRectangle, style);
		}
		// Painter and Image values are drawn with the origin moved to the cell's top-left corner.
		// Translation and clip are undone afterwards, because the same graphics is used for the
		// border in paint().
		if (value instanceof Painter) {
			Shape oldClip = g2d.getClip();
			g2d.translate(cellPaintRectangle.getX(), cellPaintRectangle.getY());
			g2d.clip(cellVisibleRectangle);
			((Painter) value).paint(g2d, cellPaintRectangle.getWidth(), cellPaintRectangle.getHeight(), style);
			g2d.translate(-cellPaintRectangle.getX(), -cellPaintRectangle.getY());
			g2d.setClip(oldClip);
		} else if (value instanceof Image) {
			Shape oldClip = g2d.getClip();
			g2d.translate(cellPaintRectangle.getX(), cellPaintRectangle.getY());
			g2d.clip(cellVisibleRectangle);
			GraphHelper.paintImage(g2d, (int) cellPaintRectangle.getWidth(), (int) cellPaintRectangle.getHeight(), (Image) value, style, style.getImageLayout(), -1, -1);
			g2d.translate(-cellPaintRectangle.getX(), -cellPaintRectangle.getY());
			g2d.setClip(oldClip);
		} else {
			// Every other value, null included, is formatted as text. isNumber is passed on so
			// numeric values can be treated apart from plain text.
			boolean isNumber = value instanceof Number ? true : false;
			String valueText = PaintUtil.valueToText(value, style.getFormat());
			PaintUtil.paintCellStyleString(g2d, cellPaintRectangle, cellVisibleRectangle, valueText, style, isNumber);
		}
	}

	/**
	 * Mirrors writeObject: one object after the default fields. An ImageSerializable is unwrapped
	 * back into an Image, and a null object leaves value null.
	 */
	private void readObject(java.io.ObjectInputStream ois) throws java.lang.ClassNotFoundException, java.io.IOException {
		ois.defaultReadObject();

		Object objValue = ois.readObject();
		if (objValue != null) {
			if (objValue instanceof ImageSerializable) {
				value = ((ImageSerializable) objValue).getImage();
			} else {
				value = objValue;
			}
		}
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
		oos.defaultWriteObject();

		// java.awt.Image is not Serializable, so images are wrapped. Every other value is written
		// as it is and must be serializable itself.
		if (value != null && value instanceof Image) {
			oos.writeObject(new ImageSerializable((Image) value));
		} else {
			oos.writeObject(value);
		}
	}
}
