/*
 * Models one report cell: its grid position and span, a transient value, a lazily defaulted style,
 * and optional attributes such as a hyperlink, highlights, GUI, group and expand settings, a map
 * factory, a flag and a note. paintContent picks a drawing path from the value's runtime type, and
 * a nested Report value is drawn cell by cell through paintReport, which calls paintContent and
 * paintBorder on each visible child cell. readXML and writeXML move the cell to and from XML child
 * tags, and readDesignAttributes also maps older design attributes onto CellGUIAttr and
 * CellGroupAttr. Custom readObject/writeObject serialize the transient value separately, wrapping
 * images. clone deep-copies the attribute objects, while lightClone copies only Formula and
 * Painter values.
 */
package com.fr.report;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.data.factory.MapFactory;
import com.fr.data.factory.SharedMapFactory;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellGroupAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.ImagePainter;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.write.Note;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Report cell structure.
 */
public class CellElement implements Cloneable, Serializable {

	private int column = 0;// the cell's column
	private int row = 0;// the cell's row
	/**
	 * Spans start at 1, and writeXML leaves out a span attribute whose value is 1, so a read that
	 * lacks the attribute falls back on this initializer.
	 */
	private int columnSpan = 1; // the number of cell's columns
	private int rowSpan = 1; // the number of cell's rows

	private String name = null; // cell name

	/**
	 * Transient, so defaultWriteObject skips it; writeObject and readObject write and read it as
	 * one extra object after the default fields.
	 */
	private transient Object value = null; // the cell's value 

	/**
	 * Null until getStyle first runs, which then stores the context default here; writeXML and
	 * clone check this field directly rather than calling getStyle.
	 */
	private Style style = null;
	private Hyperlink hyperlink = null;
	private HighlightGroup highlightGroup = null;
	private MapFactory mapFactory = null;
	/**
	 * The GUI and group attributes exist from construction, but readXML replaces each one with a
	 * freshly parsed instance when its tag is present.
	 */
	private CellGUIAttr cellGUIAttr = new CellGUIAttr();
	private CellGroupAttr cellGroupAttr = new CellGroupAttr();
	/**
	 * Null means the cell does not expand: no arrow prefix is drawn, and Painter values paint
	 * themselves instead of being drawn as text.
	 */
	private CellExpandAttr cellExpandAttr = null;
	/**
	 * Zero is the default, and writeXML only emits a CellAttr tag when the flag is not zero.
	 */
	private int flag = 0;
	private Note note = null;
	
	private int detailRank = 0;

	public CellElement() {
		this(0, 0);
	}

	public CellElement(int column, int row) {
		this(column, row, "");
	}

	public CellElement(int column, int row, Object value) {
		this(column, row, 1, 1, value);
	}

	/**
	 * setValue runs last, while cellExpandAttr is still null from its initializer, so a
	 * LinearDSColumn value passed here always receives a default CellExpandAttr.
	 */
	public CellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
		this.setRow(row);
		this.setColumn(column);
		this.setColumnSpan(columnSpan);
		this.setRowSpan(rowSpan);
		this.setValue(value);
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
		
		// A LinearDSColumn value always needs expand settings, so one is created, but an existing
		// CellExpandAttr is kept, for example one that readXML parsed earlier.
		if (this.value instanceof LinearDSColumn && this.cellExpandAttr == null) {
		    this.cellExpandAttr = new CellExpandAttr();
		}
	}

	public Style getStyle() {
		// Lazily stores the context default style in the field, so every later call, paintContent
		// included, gets a non-null style without asking the context again.
		if (this.style == null) {
			this.style = FRContext.getFRContext().getDefaultValues().getStyle();
		}
		return this.style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Hyperlink getHyperlink() {
		return this.hyperlink;
	}

	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	public HighlightGroup getHighlightGroup() {
		return this.highlightGroup;
	}

	public void setHighlightGroup(HighlightGroup hg) {
		this.highlightGroup = hg;
	}
	
	public MapFactory getMapFactory() {
		return this.mapFactory;
	}
	
	public void setMapFactory(MapFactory mapFactory) {
		this.mapFactory = mapFactory;
	}

	public CellGUIAttr getCellGUIAttr() {
		return this.cellGUIAttr;
	}

	public void setCellGUIAttr(CellGUIAttr gUIAttr) {
		this.cellGUIAttr = gUIAttr;
	}

	public CellGroupAttr getCellGroupAttr() {
		return this.cellGroupAttr;
	}

	public void setCellGroupAttr(CellGroupAttr cgAttr) {
		this.cellGroupAttr = cgAttr;
	}

	public CellExpandAttr getCellExpandAttr() {
		return this.cellExpandAttr;
	}

	public void setCellExpandAttr(CellExpandAttr ceAttr) {
		this.cellExpandAttr = ceAttr;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Note getNote() {
		return this.note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	/**
	 * Paint cell content.(background & value)
	 * @param g the graphics
	 * @param w the configuration of cell's width
	 * @param h the configuration of cell's height
	 */
	public void paintContent(Graphics g, double w, double h) {

	    // The background is painted before the value check, so a cell with a null value still
	    // shows its style's background.
	    PaintUtil.paintBackground(g, w, h, this.getStyle());

        if (this.value == null) {
            return;
        } else if (this.value instanceof String) {
            this.paintString(g, w, h);
        } else if (this.value instanceof Number) {
            this.paintNumber(g, w, h);
        } else if (this.value instanceof Image) {
        	// Image layout comes from the style, so an image's placement in the cell is set by
        	// style rather than by the value.
        	GraphHelper.paintImage(g, (int)w, (int)h, (Image)this.value, this.style, this.style.getImageLayout(), -1, -1);
        } else if (this.value instanceof Painter) {
        	// An expanding cell whose value is a Painter is drawn as a text label with a direction
        	// arrow rather than through the painter.
        	if (this.cellExpandAttr != null) {
	        	this.paintString(g, w, h);
        	} else {
        		((Painter)this.value).paint(g, w, h, this.style);
        	}
        } else if (this.value instanceof Report){
        	this.paintReport(g, w, h, (Report)this.value);
        } else {
            this.paintString(g, w, h);
        }
    }

    /**
     * The two double parameters are the cell width and height, passed straight on to
     * paintCellStyleString.
     */
    private void paintString(Graphics g, double x, double y) {

        Graphics2D g2d = (Graphics2D)g;
        Style style = this.getStyle();
        if (style == null)
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        // Only Number values set isNumber, which is passed to paintCellStyleString together with
        // the formatted text.
        boolean isNumber = false;

        Object obj = this.getValue();
        if (obj instanceof Number) {
            isNumber = true;
        }

        // The style's format turns the value into display text; with no expand attribute the text
        // is drawn unchanged.
        String text = PaintUtil.valueToText(obj, style.getFormat());
        
        // direction 0 expands down, 1 expands right
        if (this.cellExpandAttr != null) {
        	// Direction 0 adds a down arrow and 1 a right arrow; any other direction leaves the
        	// text without a prefix.
        	if (this.cellExpandAttr.getDirection() == 0) {
        		text = "\u2193" + text;
        	} else if (this.cellExpandAttr.getDirection() == 1) {
        		text = "\u2192" + text;
        	}
		}
        PaintUtil.paintCellStyleString(g2d, x, y, text, style, isNumber);
    }

	/**
	 * Follows paintString, but the number flag is always true, since paintContent only calls it
	 * for Number values.
	 */
	private void paintNumber(Graphics g, double w, double h) {

		Graphics2D g2d = (Graphics2D) g;
		Style style = this.getStyle();
		if (style == null)
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		
		String text = PaintUtil.valueToText(this.getValue(), style.getFormat());
		if (this.cellExpandAttr != null) {
			if (this.cellExpandAttr.getDirection() == 0) {
				text = "\u2193" + text;
			} else if (this.cellExpandAttr.getDirection() == 1) {
				text = "\u2192" + text;
			}
		}
		
		PaintUtil.paintCellStyleString(g2d, w, h, text, style, true);
	}


    // Unused; images are painted through GraphHelper.paintImage.
    private void paintImage(Graphics g, int w, int h) {

		Graphics2D g2d = (Graphics2D) g;
		Style style = this.getStyle();
		if (style == null)
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		Image img = (Image) this.value;
		GraphHelper.waitForImage(img);
		int imgWidth = img.getWidth(null);
		int imgHeight = img.getHeight(null);

		// horizontal alignment: 0 center, 4 right
		int startX = 0;
		if (style.getHorizontalAlignment() == 0)
			startX = (w - imgWidth) / 2;
		else if (style.getHorizontalAlignment() == 4)
			startX = w - imgWidth;

		// vertical alignment: 0 center, 3 bottom
		int startY = 0;
		if (style.getVerticalAlignment() == 0)
			startY = (h - imgHeight) / 2;
		else if (style.getVerticalAlignment() == 3)
			startY = h - imgHeight;

		g2d.drawImage(img, startX, startY, imgWidth, imgHeight, null);
	}

	/**
	 * 直接画子报表
	 * @param g 画笔
	 * @param w 宽度
	 * @param h 高度
	 * @param report 子报表
	 *
	 */
	private void paintReport(Graphics g, double w, double h, Report report) {
		// Draws a nested report in two passes over all its cells: the first paints backgrounds,
		// values and notes, each clipped to its own cell, and the second paints every border
		// afterwards, so borders sit on top of neighbouring backgrounds.
		Graphics2D g2d = (Graphics2D) g;
		Rectangle2D rect = new Rectangle2D.Double();
		// Row heights and column widths of the nested report give each child cell's offset and
		// size within the drawing area.
		DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
		DynamicValueList colWidthList  = ReportHelper.getColumnWidthList(report);
		int len = report.getCellElementCount();
		
		//先画背景
		for (int i = 0; i < len; i++) {
			CellElement ce = report.getCellElement(i);
			
			// 可见才画.
			if (!ce.getCellGUIAttr().isVisible()) {
				continue;
			}

			// For a cell at column 2 with column span 3, x is the range value of the column widths
			// from 0 to 2 and the width is the range from 2 to 5; y and height come from the row
			// heights in the same way.
			rect.setRect(colWidthList.getRangeValue(0, ce.getColumn()),
						 rowHeightList.getRangeValue(0, ce.getRow()),
						 colWidthList.getRangeValue(ce.getColumn(),
						 ce.getColumn() + ce.getColumnSpan()),
						 rowHeightList.getRangeValue(ce.getRow(),
						 ce.getRow() + ce.getRowSpan()));
			
			// The clip is saved because clip() only narrows it; setClip(oldClip) further down puts
			// it back for the next cell.
			Shape oldClip = g2d.getClip();
			// The offset is kept in locals because rect is reset to the origin just below, and the
			// translation must be undone by exactly this amount.
			double tempX = rect.getX();
			double tempY = rect.getY();
			g2d.translate(rect.getX(), rect.getY());
			// After translating, the cell is drawn at the origin, so the clip rectangle is moved
			// to 0,0 with the same size.
			rect.setRect(0.0, 0.0, rect.getWidth(), rect.getHeight());
			
			g2d.clip(rect);
			Style style = ce.getStyle();
			if (style == null) {
				style = FRContext.getFRContext().getDefaultValues().getStyle();
			}
			// When the nested report is not recalculated automatically, Formula cells show the
			// formula's content text instead of painting a value, with the same arrow prefix rule
			// as paintString.
			if (!report.isAutoRecalculate()) {
				if (ce.getValue() instanceof Formula) {
					PaintUtil.paintBackground(g, rect.getWidth(), rect.getHeight(), style);
					if(ce.getCellExpandAttr() != null){
						String text;
						if(ce.getCellExpandAttr().getDirection() == 0){
							text = "\u2193" + ((Formula) ce.getValue()).getContent();
						} else if(ce.getCellExpandAttr().getDirection() == 1){
							text = "\u2192" + ((Formula) ce.getValue()).getContent();
						} else {
							text = ((Formula) ce.getValue()).getContent();
						}
						PaintUtil.paintCellStyleString(g2d, rect.getWidth(), rect.getHeight(), text, style, false);
					} else {
						PaintUtil.paintCellStyleString(g2d, rect.getWidth(), rect.getHeight(), ((Formula) ce.getValue()).getContent(), style, false);
					}
				} else {
					ce.paintContent(g2d, rect.getWidth(), rect.getHeight());
				}
			} else {
				ce.paintContent(g2d, rect.getWidth(), rect.getHeight());
			}
			
			// The note is painted after the content so it lies over it, within the same
			// translation and clip.
			if (ce.getNote() != null) {
				ce.getNote().paint(g2d, rect.getWidth(), rect.getHeight(), style);
			}
			
			// Without undoing the translation, the next cell's offset would be added to this one's
			// and the cells would drift.
			g2d.translate(-tempX, -tempY);
			g2d.setClip(oldClip);
			
		}
		
		// The border pass translates but does not clip, so a border may reach outside its cell.
		for(int i = 0; i < len; i++) {
			CellElement ce = report.getCellElement(i);
			// 可见才画.
			if (!ce.getCellGUIAttr().isVisible()) {
				continue;
			}
			rect.setRect(colWidthList.getRangeValue(0, ce.getColumn()),
							rowHeightList.getRangeValue(0, ce.getRow()),
							colWidthList.getRangeValue(ce.getColumn(),
									ce.getColumn() + ce.getColumnSpan()),
							rowHeightList.getRangeValue(ce.getRow(),
									ce.getRow() + ce.getRowSpan()));
			g2d.translate(rect.getX(), rect.getY());
			ce.paintBorder(g2d, rect.getWidth(), rect.getHeight());
			// rect is unchanged since the translate above, so this exactly undoes it.
			g2d.translate(-rect.getX(), -rect.getY());
		}
	}

	/**
	 * Paint Cell Border.
     * @param g the graphics
	 * @param w the configuration of cell's width
	 * @param h the configuration of cell's height
	 */
	public void paintBorder(Graphics g, double w, double h) {
		PaintUtil.paintBorder(g, w, h, this.getStyle());
	}

	/**
	 * cell's preferred width
     * @param pix DPI
	 * @return cell's preferred width
	 */
	public double getPreferredWidth(int pix) {
		// Width is the pixel width of the value's formatted text in the style's font plus 4; a
		// Formula is measured by its result, not its source.
		Object obj = getValue();
		Style style = this.getStyle();

		if (style == null) {
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		}

		if (obj instanceof Formula) {
			obj = ((Formula)obj).getResult();
		}

		String text = PaintUtil.valueToText(obj, style.getFormat());

		// For example, formatted text that measures 36 pixels gives a preferred width of 40.
		return GraphHelper.getFontMetrics(style.getFRFont()).stringWidth(text) + 4;
	}
	
	public double getPreferredHeight(int dpi) {
		return PaintUtil.analyzeCellElementPreferredHeight(this, dpi);
	}

    /**
	 * Read the cellElement Object from xml file.
	 * @param element the element
	 */
	public void readXML(Element element) {

		// Child elements are handled by tag name, in document order, and unknown tags are ignored;
		// a later tag of the same kind overwrites what an earlier one set.
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);

			if (node instanceof Element == false) {
				continue;
			}

			Element child = (Element) node;
			String tagName = child.getNodeName();

			// Location attributes that are missing keep the current values; Integer.parseInt
			// throws NumberFormatException on a malformed number, and that ends the read.
			if (tagName.equals("Location")) {
				String attrValue;
				if ((attrValue = BaseUtils.getAttrValue(child, "column")) != null) {
					this.setColumn(Integer.parseInt(attrValue));
				}
				if ((attrValue = BaseUtils.getAttrValue(child, "row")) != null) {
					this.setRow(Integer.parseInt(attrValue));
				}
				// columnSpan wins when present; columnCount is only read without it, and rowSpan
				// and rowCount follow the same rule.
				if ((attrValue = BaseUtils.getAttrValue(child, "columnSpan")) != null) {
					this.setColumnSpan(Integer.parseInt(attrValue));
				} else if ((attrValue = BaseUtils.getAttrValue(child, "columnCount")) != null) {
				    this.setColumnSpan(Integer.parseInt(attrValue));
				}
				if ((attrValue = BaseUtils.getAttrValue(child, "rowSpan")) != null) {
					this.setRowSpan(Integer.parseInt(attrValue));
				} else if ((attrValue = BaseUtils.getAttrValue(child, "rowCount")) != null) {
				    this.setRowSpan(Integer.parseInt(attrValue));
				}
			} else if (tagName.equals("Object")) {
				// Goes through setValue so that a LinearDSColumn value gets its default expand
				// attribute unless a CellExpandAttr tag has already set one.
				this.setValue(ReportXMLUtils.readObject(child
						, true));
			} else if (tagName.equals("Name")) {
				String name;
				if ((name = BaseUtils.getElementValue(child)) != null) {
					this.setName(name);
				}
			} else if (tagName.equals("Style") || tagName.equals("CellStyle")) {
				Style style = ReportXMLUtils.readStyle(child);
				if (style != null) {
					try {
						// The parsed style is cloned before it is stored; if cloning fails the
						// error is logged and the earlier style stays.
						this.setStyle((Style) style.clone());
					} catch (CloneNotSupportedException e) {
						ExpManager.printStackTrace(e);
					}
				}
			} else if (tagName.equals("Hyperlink")) {
				this.setHyperlink(ReportXMLUtils.readHyperlink(child));
			} else if (tagName.equals("HighlightList")) {
				this.setHighlightGroup(ReportXMLUtils
						.readHighlightList(child));
			}else if (tagName.equals("CellGUIAttr")) {
				// A fresh instance replaces whatever attribute the cell had before, so settings
				// from an earlier tag or from readDesignAttributes are lost.
				this.cellGUIAttr = new CellGUIAttr();
				this.cellGUIAttr.readXML(child);
				this.setCellGUIAttr(cellGUIAttr);
			}else if (tagName.equals("CellGroupAttr")) {
				this.cellGroupAttr = new CellGroupAttr();
				this.cellGroupAttr.readXML(child);
				this.setCellGroupAttr(cellGroupAttr);
			}else if (tagName.equals("CellExpandAttr")) {
				this.cellExpandAttr = new CellExpandAttr();
				this.cellExpandAttr.readXML(child);
				this.setCellExpandAttr(cellExpandAttr);
			}else if(tagName.equals("MapFactory")){
				String mapName;
				if((mapName = BaseUtils.getAttrValue(child, "name")) != null){
					// Only the name is read, and it is wrapped in a SharedMapFactory.
					mapFactory = new SharedMapFactory(mapName);
					this.setMapFactory(mapFactory);
				}
			}else if(tagName.equals("CellAttr")){
				String flagString;
				if((flagString = BaseUtils.getAttrValue(child,"flag"))!=null){
					this.setFlag(Integer.parseInt(flagString));
				}
			}else if (tagName.equals("Note")) {
				// The note class is loaded by name and instantiated reflectively; with no class
				// attribute, or when loading fails, the cell's note is set to null.
				Note note = null;
			    String noteClass;
			    if ((noteClass = BaseUtils.getAttrValue(child, "class")) != null) {
			        try {
			            Class classVal = FRCoreContext.classForName(noteClass);
			            note = (Note)classVal.newInstance();
			            note.readXML(child);
			        } catch (Exception e) {
			            ExpManager.printStackTrace(e);
			        }
			    }
			    this.setNote(note);
			}else if(tagName.equals("DesignAttributes")){
				readDesignAttributes(child);
			}
		}
		// After all tags are read, an ImagePainter value is split up: its layout moves into the
		// style and the cell keeps only the raw image.
		if (this.value != null && this.value instanceof ImagePainter) {
		    ImagePainter imagePainter = (ImagePainter)this.value;
			if (this.style == null) {
			    this.style = FRContext.getFRContext().getDefaultValues().getStyle();
			}
			this.style.setImageLayout(imagePainter.getLayout());
			this.value = imagePainter.getImage();
		}
	}

    /**
     * write the cellElement Object to xml file.
     * @param writer the xml file
     */
	public void writeXML(PrintWriter writer){
	    // Tags are written in a fixed order; readXML accepts children in any order, so the order
	    // here only matters for output stability.
	    writer.print("<Location column=\"" + this.getColumn() + "\"" + " row=\""
                + this.getRow() + "\"");
        if (this.getColumnSpan() != 1) {
            writer.print(" columnSpan=\"" + this.getColumnSpan() + "\"");
        }
        if (this.getRowSpan() != 1) {
            writer.print(" rowSpan=\"" + this.getRowSpan() + "\"");
        }
        writer.println(" />");
        if (this.getValue() != null) {
            ReportXMLUtils.writeObject(writer, this.getValue());
        }
        if (this.getName() != null) {
            writer.print("<Name><![CDATA[");
            writer.print(this.getName());
            writer.println("]]></Name>");
        }
        // The style is written only when it is set and differs from DEFAULT_STYLE; a style the
        // cell never set is not written.
        if (this.style != null && !ComparatorUtils.equals(this.style, DefaultValues.DEFAULT_STYLE)) {
            ReportXMLUtils.writeIndexStyle(writer, this.style);
        }
        if (this.getHyperlink() != null) {
            ReportXMLUtils.writeHyperlink(writer, this.getHyperlink());
        }
        if (this.getHighlightGroup() != null) {
            ReportXMLUtils.writeHighlighList(writer, this.getHighlightGroup());
        }
        if (this.getCellGUIAttr() != null) {
            this.getCellGUIAttr().writeXML(writer);
        }        
        if (this.getCellGroupAttr() != null) {
            this.getCellGroupAttr().writeXML(writer);
        }        
        if (this.getCellExpandAttr() != null) {
            this.getCellExpandAttr().writeXML(writer);
        }
        if (this.getMapFactory() != null) {
        	writer.println("<MapFactory name=\"" + BaseXMLUtils.xmlAttrEncode(this.getMapFactory().getName()) + "\" />");
        }
        if (this.getFlag() != 0) {
        	writer.println("<CellAttr flag=\"" + this.getFlag() + "\" />");
        }
        if (this.getNote() != null) {
            // The note's runtime class name goes in the class attribute so readXML can create the
            // same type reflectively.
            writer.println("<Note class=\"" + this.getNote().getClass().getName() + "\">");
            this.getNote().writeXML(writer);
            writer.println("</Note>");
        }
	}


	/**
	* 重新实现了Read方法,将Image包装成ImageSerializable进行读取
	*/
	private void readObject(ObjectInputStream ois)
			throws java.lang.ClassNotFoundException, java.io.IOException {
		// Must read in the same order writeObject wrote: default fields first, then the value
		// object, which is unwrapped back to an Image when it arrived as ImageSerializable.
		ois.defaultReadObject();
		Object obj = ois.readObject();
		if (obj != null) {
			if (obj instanceof ImageSerializable) {
				value = ((ImageSerializable)obj).getImage();
			} else {
				value = obj;
			}
		}
	}

	/**
	 * 重新实现了Write方法, 将Image进行包装
	 * @param oos oos的值
	 * @throws java.io.IOException io异常
	 */
	private void writeObject(ObjectOutputStream oos) throws java.io.IOException {
		// The value is written after the default fields; java.awt.Image is not Serializable, so
		// images are wrapped in ImageSerializable.
		oos.defaultWriteObject();
		if (value != null && value instanceof Image) {
			oos.writeObject(new ImageSerializable((Image)value));
		} else {
			oos.writeObject(value);
		}
	}

	/**
	 * 快速clone.这时并不clone图像
	 * @return cell单元格对象
	 */
	public Object lightClone() {
		// Shallow copy that shares style, hyperlink, note, highlights and attribute objects with
		// this cell; only Formula and Painter values get copies, and images stay shared.
		CellElement ce = null;
		try {
			ce = (CellElement)super.clone();
			if (this.getValue() != null) {
				if(this.getValue() instanceof Formula) {
					ce.setValue(((Formula)this.getValue()).clone());
				}
				if (this.getValue() instanceof Painter) {
					ce.setValue(((Painter)this.getValue()).clone());
				}
			}
		} catch (CloneNotSupportedException e) {
			ExpManager.printStackTrace(e);
			// On failure the error is logged and null is returned instead of throwing, unlike
			// clone.
			ce = null;
		}
		return ce;
	}

	/**
	* Clone.
	* @throws java.lang.CloneNotSupportedException
	*               Some item in the CellElement do not support Clone.
	* @return cell单元格对象
	*/
	public Object clone() throws CloneNotSupportedException {
		// super.clone first makes a shallow copy, then each non-null part is replaced by its own
		// clone, so the copy can be changed without affecting this cell; Image values are still
		// shared.
		CellElement ce = (CellElement) super.clone();

		// value
		if (this.getValue() != null) {
			if (this.getValue() instanceof Formula) {
				ce.setValue(((Formula) this.getValue()).clone());
			} else if (this.getValue() instanceof Painter) {
				ce.setValue(((Painter) this.getValue()).clone());
			}
		}

		// style
		if (this.style != null) {
			// The style field is read directly, so an unset style stays null in the copy and is
			// filled lazily later.
			ce.setStyle((Style) this.style.clone());
		}

		// hyperlink
		if (this.getHyperlink() != null) {
			ce.setHyperlink((Hyperlink) this.getHyperlink().clone());
		}
		
		//note
		if (this.getNote() != null) {
		    ce.setNote((Note) this.getNote().clone());
		}

		if (this.getHighlightGroup() != null) {
			ce.setHighlightGroup((HighlightGroup) this.getHighlightGroup().clone());
		}
		
		if (this.getCellGUIAttr() != null) {
            ce.setCellGUIAttr((CellGUIAttr)this.getCellGUIAttr().clone());
        }
        
        if (this.getCellGroupAttr() != null) {
            ce.setCellGroupAttr((CellGroupAttr)this.getCellGroupAttr().clone());
        }
        if (this.getCellExpandAttr() != null) {
            ce.setCellExpandAttr((CellExpandAttr)this.getCellExpandAttr().clone());
        }
        if (this.getMapFactory() != null) {
        	ce.setMapFactory((MapFactory)this.getMapFactory().clone());
        }
		return ce;
	}

	/**
	 * For example, a cell at column 2, row 3 with no span gives CellElement[2,3,1,1].
	 */
	public String toString() {
		return "CellElement[" + this.getColumn() + "," + this.getRow() + ","
				+ this.getColumnSpan() + "," + this.getRowSpan() + "]";
	}
	/**
	 * Any style that is not a CellStyle, or no style, is replaced by a new CellStyle, so earlier
	 * style settings are dropped in that case.
	 */
	public CellStyle getCellStyle() {
		if (this.style == null || !(this.style instanceof CellStyle)) {
			this.style = new CellStyle();
		}

		return (CellStyle) this.style;
	}

	public void setCellStyle(CellStyle cellStyle) {
		this.setStyle(cellStyle);
	}
	
	private void readDesignAttributes(Element element){
        // Maps the attributes and children of a DesignAttributes tag onto the GUI and group
        // attributes, creating the GUI attributes first if they are null.
        if(this.cellGUIAttr == null){
            this.cellGUIAttr = new CellGUIAttr();
        }
	    String attrValue;
        // Both isEditable and editable set the same property; when both are present, editable is
        // read last and decides.
        if(((attrValue = BaseUtils.getAttrValue(element, "isEditable")) != null)){
            this.cellGUIAttr.setEditable(Boolean.valueOf(attrValue));
        }
	    
	    if((attrValue = BaseUtils.getAttrValue(element, "editable")) != null){
            this.cellGUIAttr.setEditable(Boolean.valueOf(attrValue));
        }
        
	    // hideOnDesign and hideOnPrint both set visibility inverted, and hideOnPrint is read last,
	    // so it wins when both are given; printBackground likewise overrides
	    // hideBackgroundOnPrint.
	    if((attrValue = BaseUtils.getAttrValue(element, "hideOnDesign")) != null){
            this.cellGUIAttr.setVisible(!Boolean.valueOf(attrValue));
        }
        
	    if((attrValue = BaseUtils.getAttrValue(element, "hideOnPrint")) != null){
            this.cellGUIAttr.setVisible(!Boolean.valueOf(attrValue));
        }
        
	    if((attrValue = BaseUtils.getAttrValue(element, "hideBackgroundOnPrint")) != null){
            this.cellGUIAttr.setPrintBackground(!Boolean.valueOf(attrValue));
        }
	    
	    if((attrValue = BaseUtils.getAttrValue(element, "printBackground")) != null){
            this.cellGUIAttr.setPrintBackground(Boolean.valueOf(attrValue));
        }       

        if((attrValue = BaseUtils.getAttrValue(element, "tabMoveDirection")) != null){
            this.cellGUIAttr.setTabMoveDirection(Integer.parseInt(attrValue));
        }
        
	    if((attrValue = BaseUtils.getAttrValue(element, "enterMoveDirection")) != null){
            this.cellGUIAttr.setEnterMoveDirection(Integer.parseInt(attrValue));
        }
        
	    if((attrValue = BaseUtils.getAttrValue(element, "isSuppressIfDuplicated")) != null){
	        // Only a true value changes anything: it turns on vertical merging of same cells, and
	        // false leaves the group attribute as it is.
	        boolean suppressIfDuplicated = Boolean.valueOf(attrValue);
	        if(suppressIfDuplicated){
	            if(this.cellGroupAttr == null){
    	            this.cellGroupAttr = new CellGroupAttr();
    	        }
    	        this.cellGroupAttr.setMergeSameCellsVertically(suppressIfDuplicated);
	        }
        }
	    
	    NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);

            if (node instanceof Element == false) 
                continue;

            Element child = (Element) node;
            String tagName = child.getNodeName();
            
            if(tagName.equals("ToolTipText")){
                String toolTipText;
                if((toolTipText = BaseUtils.getElementValue(child)) != null){
                    this.cellGUIAttr.setTooltipText(toolTipText);
                }
            }             
            if(tagName.equals("CellInputControl")){
                //use NumberCellEditorDef instead.
                String controlType;
                // An input control of type 1 becomes a NumberCellEditorDef limited to zero decimal
                // digits; other types are ignored.
                if(((controlType = BaseUtils.getAttrValue(child, "type")) != null) && (Integer.parseInt(controlType) == 1)){
                    NumberCellEditorDef editorDef = new NumberCellEditorDef();
                    editorDef.setMaxDecimalLength(0);
                    this.cellGUIAttr.setCellEditorDef(editorDef);
                }
            } 
            if(tagName.equals("CellEditorDef")){
                // Built reflectively from the class attribute; when the attribute is missing or
                // instantiation fails, the cell editor is set to null.
                CellEditorDef cellEditorDef = null;
                String editorClass;
                if ((editorClass = BaseUtils.getAttrValue(child, "class")) != null) {
                    try {
                        Class clazz = FRCoreContext.classForName(editorClass);
                        cellEditorDef = (CellEditorDef)clazz.newInstance();
                        cellEditorDef.readXML(child);
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                this.cellGUIAttr.setCellEditorDef(cellEditorDef);
            }
            
            // Handled the same way as the Note tag in readXML, so whichever Note tag is read last
            // sets the cell's note.
            if (tagName.equals("Note")) {
                Note note = null;
                String noteClass;
                if ((noteClass = BaseUtils.getAttrValue(child, "class")) != null) {
                    try {
                        Class clazz = FRCoreContext.classForName(noteClass);
                        note = (Note)clazz.newInstance();
                        note.readXML(child);
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                this.setNote(note);
            }
        }
	    
	}   
}
