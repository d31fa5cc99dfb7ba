/*
 * Models a report element that floats over the grid, placed by an anchor column and row plus left
 * and top offsets, with its own size, value, style, hyperlink and GUI attributes. Every
 * constructor funnels into the seven-argument one, which assigns each property through its setter.
 * paintContent draws the value according to its runtime type. writeXML persists the element as
 * child elements and readXML restores it from them. Custom readObject and writeObject carry the
 * transient value through Java serialization. clone duplicates the size, style, hyperlink, GUI
 * attributes and formula or painter values instead of sharing them.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.floatElement.FloatGUIAttr;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  这个代表浮动元素，这个元素不和行列有直接的对应关系
 *  而是根据所在行列及相对左上角的距离来确定
 *  这个元素将在报表的什么位置
 */
public class FloatElement implements Cloneable, Serializable {

	private String name = "";

	/**
	 * Anchor cell; readXML fills these from the column and row attributes of Location.
	 */
	private int row = 0;
	private int column = 0;

	/**
	 * Offsets from the anchor cell, kept as doubles so fractional values survive the XML round
	 * trip.
	 */
	private double leftDistance = 0;
	private double topDistance = 0;

	/**
	 * Defaults to 100 by 100; clone gives each copy its own instance when this is non-null.
	 */
	private Dimension2D size = new DoubleDimension2D(100.0, 100.0);

	/**
	 * Transient because it may hold an Image, which is not Serializable; writeObject and
	 * readObject carry it by hand after the default fields.
	 */
	private transient Object value = null;

	/**
	 * Null means unset: getStyle then caches the context default here, while paintContent's text
	 * branches and writeXML read the field directly.
	 */
	private Style style = null;
	private FloatGUIAttr floatGUIAttr = new FloatGUIAttr();
	/**
	 * Null when the element has no link, in which case writeXML writes no Hyperlink element.
	 */
	private Hyperlink hyperlink = null;

	/**
	 * Named "Float" with an empty string value at cell (0,0), zero offsets and a 100 by 100 size.
	 */
	public FloatElement() {
		this("Float", "");
	}

	public FloatElement(String name) {
		this(name, "");
	}

	//默认距离为0
	public FloatElement(String name, Object obj) {
		this(name, 0, 0, 0.0, 0.0, new DoubleDimension2D(100.0, 100.0),
				obj);
	}

	//默认距离为0
	public FloatElement(int column, int row, Object obj) {
		this(column, row, 0.0, 0.0, obj);
	}

	//指定相对位置
	public FloatElement(int column, int row, double leftDistance,
			double topDistance, Object obj) {
		this(column, row, leftDistance, topDistance,
				new DoubleDimension2D(100.0, 100.0), obj);
	}

	//指定相对位置,并带上Size
	public FloatElement(int column, int row, double leftDistance,
			double topDistance, Dimension2D size, Object obj) {
		// Falls back to the name "Float" when no name is given.
		this("Float", column, row, leftDistance, topDistance, size, obj);
	}

	//指定相对位置,并带上Size
	public FloatElement(String name, int column, int row, double leftDistance,
			double topDistance, Dimension2D size, Object obj) {
		// Assigns through the setters, so a subclass overriding them sees every constructor
		// argument.
		this.setName(name);
		this.setRow(row);
		this.setColumn(column);
		this.setLeftDistance(leftDistance);
		this.setTopDistance(topDistance);
		this.setSize(size);
		this.setValue(obj);
	}

	/**
	 * 获取FloatElement的名字
	 * @return FloatElement的名字
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 设置FloatElement的名字
	 * @param name FloatElement的名字
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取FloatElement的所在的行
	 * @return FloatElement的所在的行
	 */
	public int getRow() {
		return row;
	}

	/**
	 * 设置FloatElement的所在的行
	 * @param row FloatElement所在的行
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * 获取FloatElement的所在的列
	 * @return FloatElement的所在的列
	 */
	public int getColumn() {
		return this.column;
	}

	/**
	 * 设置FloatElement所在的列
	 * @param column FloatElement所在的列
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * 获取FloatElement距离左边的距离
	 * @return FloatElement距离左边的距离
	 */
	public double getLeftDistance() {
		return this.leftDistance;
	}

	/**
	 * 设置FloatElement距离左边的距离
	 * @param leftDis FloatElement距离左边的距离
	 */
	public void setLeftDistance(double leftDis) {
		this.leftDistance = leftDis;
	}

	/**
	 * 获取FloatElement距离顶端的距离
	 * @return FloatElement距离顶端的距离
	 */
	public double getTopDistance() {
		return this.topDistance;
	}

	/**
	 * 设置FloatElement距离顶端的距离
	 * @param topDistance FloatElement距离顶端的距离
	 */
	public void setTopDistance(double topDistance) {
		this.topDistance = topDistance;
	}

	/**
	 * 获取FloatElement的大小
	 * @return FloatElement的大小
	 */
	public Dimension2D getSize() {
		return this.size;
	}

	/**
	 * 设置FloatElement的大小
	 * @param size FloatElement的大小
	 */
	public void setSize(Dimension2D size) {
		this.size = size;
	}

	/**
	 * 获取属性Value
	 * @return 属性Value
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 *
	 * Set the property value.
	 * 设置属性Value
	 * @param value 属性Value
	 *
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 获取属性Style, 如果style为空, 返回默认的Style
	 * @return 属性Style
	 */
	public Style getStyle() {
		// Lazily stores the context's default style in the field, so later calls return that same
		// instance instead of looking it up again.
		if (this.style == null) {
			this.style = FRContext.getFRContext().getDefaultValues().getStyle();
		}
		return this.style;
	}

	/**
	 *
	 * Set the Style.
	 * 设置属性Style
	 * @param style 属性Style
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * 获取属性floatGUIAttr, 返回FloatElement界面相关的属性
	 * @return FloatElement界面相关的属性
	 */
	public FloatGUIAttr getFloatGUIAttr() {
		return this.floatGUIAttr;
	}

	/**
	 *
	 * Set the floatGUIAttr.
	 * 设置FloatElement界面相关的属性
	 * @param floatGUIAttr FloatElement界面相关的属性
	 *
	 */
	public void setFloatGUIAttr(FloatGUIAttr floatGUIAttr) {
		this.floatGUIAttr = floatGUIAttr;
	}

	/**
	 * 获取属性hyperlink, 返回FloatElement的超级连接属性
	 * @return FloatElement的超级连接属性
	 */
	public Hyperlink getHyperlink() {
		return this.hyperlink;
	}

	/**
	 *
	 * Set the property hyperlink.
	 * 设置FloatElement的超级连接属性
	 * @param hyperlink 超级连接属性
	 *
	 */
	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	/**
	 * 画上相应的内容.
	 * @param g Graphics
	 * @param width 宽
	 * @param height 高
	 */
	public void paintContent(Graphics g, double width, double height) {
		// A null value draws nothing, and values of any type not matched below are skipped as
		// well.
		if (this.value == null)
		{
			return;
		}

		Graphics2D g2d = (Graphics2D) g;

		// Strings and numbers go through the cell text painter with the raw style field; a Number
		// is first turned into text by concatenation, so 3.5 becomes "3.5". The Painter branch
		// instead receives getStyle(), which supplies the default when no style is set.
		if (this.value instanceof String) {
			PaintUtil.paintCellStyleString(g2d, width, height, (String) this.value, this.style, false);
		} else if (this.value instanceof Number) {
			PaintUtil.paintCellStyleString(g2d, width, height, "" + this.value, this.style, true);
		} else if (this.value instanceof Image) {
			// The image is stretched to the given box with sizes truncated to int, so a 99.7 by
			// 50.2 area draws as 99 by 50.
			g.drawImage((Image) this.value, 0, 0, (int) width, (int) height, null);
		} else if (this.value instanceof Painter) {
			((Painter)this.value).paint(g, width, height, this.getStyle());
		}
	}


	/**
	 * 读取浮动元素XML.
	 * @param dom 浮动元素Dom
	 */
	public void readXML(Element dom) {
		// Walks only direct child elements and dispatches on tag name; text nodes and unknown tags
		// are ignored, and a repeated tag overwrites the earlier value.
		NodeList children = dom.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child instanceof Element) {
				Element childEL = (Element) child;
				String tagName = childEL.getNodeName();

				if (tagName.equals("Name")) {
					String name = null;
					// A null element value keeps the current name.
					if ((name = BaseUtils.getElementValue(childEL)) != null) {
						this.setName(name);
					}
				} else if (tagName.equals("Location")) {
					String strColumn = null;
					// Each position attribute is optional and leaves its property unchanged when
					// absent, but a non-numeric value throws NumberFormatException.
					if ((strColumn = BaseUtils.getAttrValue(childEL, "column")) != null) {
						this.setColumn(Integer.parseInt(strColumn));
					}
					String strRow = null;
					if ((strRow = BaseUtils.getAttrValue(childEL, "row")) != null) {
						this.setRow(Integer.parseInt(strRow));
					}
					String strLeftDis = null;
					if ((strLeftDis = BaseUtils.getAttrValue(childEL, "leftDistance")) != null) {
						this.setLeftDistance(Double.parseDouble(strLeftDis));
					}
					String strTopDis = null;
					if ((strTopDis = BaseUtils.getAttrValue(childEL, "topDistance")) != null) {
						this.setTopDistance(Double.parseDouble(strTopDis));
					}
					// Size is replaced whenever Location is present, so a missing width or height
					// becomes 0 rather than the 100 default.
					double width = 0;
					double height = 0;
					String strWidth = null;
					if ((strWidth = BaseUtils.getAttrValue(childEL, "width")) != null) {
						width = Double.parseDouble(strWidth);
					}
					String strHeight = null;
					if ((strHeight = BaseUtils.getAttrValue(childEL, "height")) != null) {
						height = Double.parseDouble(strHeight);
					}
					this.setSize(new DoubleDimension2D(width, height));
				} else if (tagName.equals("Style")) {
					Style style = ReportXMLUtils.readStyle(childEL);
					if (style != null) {
						try {
							// Stores a clone so the parsed style object is not shared; if cloning
							// fails the trace is printed and the previous style stays.
							this.setStyle((Style) style.clone());
						} catch (CloneNotSupportedException ce) {
							ExpManager.printStackTrace(ce);
						}
					}
				} else if (tagName.equals("Object")) {
					this.setValue(ReportXMLUtils.readObject(childEL, true));
				} else if (tagName.equals("Hyperlink")) {
					this.setHyperlink(ReportXMLUtils.readHyperlink(childEL));
				}
			}
		}
	}


	/**
	 * 输出FloatElement XML.
	 * @param writer xml输出流
	 */
	public void writeXML(PrintWriter writer) {
		// Emits only the inner elements; no enclosing tag is written here.
		writer.print("<Name>");
		// The name sits inside CDATA, so characters such as < and & need no escaping.
		writer.print("<![CDATA[" + this.getName() + "]]>");
		writer.println("</Name>");
		// Doubles print in Java's default form, for example 100.0, which Double.parseDouble in
		// readXML reads back.
		writer.println("<Location column=\"" + this.getColumn() + "\""
					+ " row=\"" + this.getRow() + "\""
					+ " leftDistance=\"" + this.getLeftDistance() + "\""
					+ " topDistance=\"" + this.getTopDistance() + "\""
					+ " width=\"" + this.getSize().getWidth() + "\""
					+ " height=\"" + this.getSize().getHeight() + "\" />");
		ReportXMLUtils.writeObject(writer, this.getValue());
		// Reads the field rather than getStyle, so an unset style writes nothing, and a style
		// equal to the default style is omitted too.
		if (this.style != null && !(ComparatorUtils.equals(this.style, DefaultValues.DEFAULT_STYLE))) {
			ReportXMLUtils.writeIndexStyle(writer, this.style);
		}
		if (this.getHyperlink() != null) {
			ReportXMLUtils.writeHyperlink(writer, this.getHyperlink());
		}
	}


	/**
	 * 读取该元素.
	 * @param is 输入流
	 * @exception ClassNotFoundException 类不存在
	 * @exception IOException I/O异常
	 */
	private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException {
		// Must mirror writeObject: default fields first, then exactly one value object.
		is.defaultReadObject();
		Object value = is.readObject();

		// A null value leaves the transient field at null.
		if (value != null) {
			// Unwraps an image that writeObject wrapped, restoring a plain Image.
			if (value instanceof ImageSerializable) {
				this.value = ((ImageSerializable) value).getImage();
			} else {
				this.value = value;
			}
		}
	}


	/**
	 * 写出该元素.
	 * @param os 输出流
	 * @exception IOException I/O异常
	 */
	private void writeObject(ObjectOutputStream os) throws IOException {
		os.defaultWriteObject();
		// An Image is wrapped because it cannot be serialized directly; any other value is written
		// as is and must itself be serializable, or writing fails with NotSerializableException.
		if (this.value != null && this.value instanceof Image) {
			os.writeObject(new ImageSerializable((Image) this.value));
		} else {
			os.writeObject(this.value);
		}
	}


	/**
	 * 复制元素.
	 *@exception CloneNotSupportedException 复制失败
	 *@return 元素复制后的值
	 */
	public Object clone() throws CloneNotSupportedException {
		// Starts from a shallow copy, then replaces shared mutable parts one by one.
		FloatElement floatElement = (FloatElement) super.clone();
		if (this.getValue() != null) {
			// Only Formula and Painter values are cloned; strings, numbers, images and any other
			// values stay shared with the original.
			if (this.getValue() instanceof Formula) {
				floatElement.setValue(((Formula) this.getValue()).clone());
			} else if (this.getValue() instanceof Painter) {
				floatElement.setValue(((Painter) this.getValue()).clone());
			}
		}
		if (this.getSize() != null) {
			Dimension2D dimension = this.getSize();
			// Builds a new DoubleDimension2D from the width and height, whatever Dimension2D
			// subclass the original held.
			floatElement.setSize(new DoubleDimension2D(dimension.getWidth(), dimension.getHeight()));
		}
		if (this.getHyperlink() != null) {
			floatElement.setHyperlink((Hyperlink)this.getHyperlink().clone());
		}
		// Uses the field, so an unset style stays null in the copy instead of being defaulted.
		if (this.style != null) {
			floatElement.setStyle((Style) this.style.clone());
		}
		if (this.floatGUIAttr != null) {
			floatElement.setFloatGUIAttr((FloatGUIAttr) this.floatGUIAttr.clone());
		}
		return floatElement;
	}
}
