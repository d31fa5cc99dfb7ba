/*
 * Paints a text box by filling the background over the whole area, then drawing multi-line text.
 * The text is word-wrapped to the box width and placed by vertical and horizontal alignment codes,
 * with optional shadow and underline. paint makes two passes over the same newline-split text: the
 * first counts wrapped lines to choose a starting y, and the second lays out and draws each line.
 * readXML and writeXML store alignments, font, background and text as child elements. clone gives
 * the copy its own background and font.
 */
package com.fr.report.painter;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.GraphHelper;
import com.fr.report.core.paint.PaintUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 文本框元件的绘制过程
 * 
 */
public class TextBoxPainter extends AbstractPainter {

	// 文本
	private String text = null;

	// 文本中字体
	private FRFont frFont;

	// 水平方向对齐, 默认左对齐
	private int horizontal_alignment = 2;

	// 垂直方向对齐, 默认顶对齐
	private int vertical_alignment = 1;

	// 背景
	private Background background = new ColorBackground(Color.white);

	// 文本与边框的间距
	private static final int TEXT_INSET = 2;

	/**
	 * 文本框构造函数
	 */
	public TextBoxPainter() {
		this("");
	}

	/**
	 * 构造函数. 文本框, 指定文本内容
	 * 
	 * @param text
	 *            文本
	 */
	public TextBoxPainter(String text) {
		setText(text);
		// The font comes from the context's default values at construction; setFRFont or readXML
		// can replace it.
		frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
	}

	/**
	 * 获取文本
	 * 
	 * @return 文本
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 *            文本
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取字体
	 * 
	 * @return 字体
	 * 
	 * @see FRFont
	 */
	public FRFont getFRFont() {
		return this.frFont;
	}

	/**
	 * 设置字体
	 * 
	 * @param frFont
	 *            字体
	 */
	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	/**
	 * 返回水平对齐方式
	 * 
	 * @return int, 水平对齐方式
	 */
	public int getHorizontalAlignment() {
		return this.horizontal_alignment;
	}

	/**
	 * 设置水平对齐方式
	 * 
	 * @param horizontal_alignment
	 *            int, 水平对齐方式
	 */
	public void setHorizontalAlignment(int horizontal_alignment) {
		this.horizontal_alignment = horizontal_alignment;
	}

	/**
	 * 返回垂直对齐方式
	 * 
	 * @return int, 垂直对齐方式
	 */
	public int getVerticalAlignment() {
		return this.vertical_alignment;
	}

	/**
	 * 设置垂直对齐方式
	 * 
	 * @param vertical_alignment
	 *            int, 垂直对齐方式
	 */
	public void setVerticalAlignment(int vertical_alignment) {
		this.vertical_alignment = vertical_alignment;
	}

	/**
	 * 返回背景
	 * 
	 * @return Background 背景
	 * 
	 * @see Background
	 */
	public Background getBackground() {
		return this.background;
	}

	/**
	 * 指定背景
	 * 
	 * @param background
	 *            背景
	 */
	public void setBackground(Background background) {
		this.background = background;
	}

	/**
	 * 按specific的绘制文本内容
	 * 
	 * @param g
	 *            绘图设备
	 * @param w
	 *            绘制宽度
	 * @param h
	 *            绘制高度
	 * @param specific
	 *            对应的风格
	 */
	public void paint(Graphics g, double w, double h, Style specific) {
		Graphics2D g2d = (Graphics2D) g;

		Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0.0, w, h);
		Background bg;

		// 背景
		bg = getBackground();
		if (bg != null) {
			bg.paint(g2d, rect);
		}

		// 绘制文本内容
		String text = getText();
		// Null or empty text stops after the background is filled, so no font or layout work is
		// done.
		if (text == null || text.length() <= 0) {
			return;
		}

		FRFont frFont = getFRFont();
		g2d.setFont(frFont);
		g2d.setPaint(frFont.getForeground());

		/**
		 * 字体转换要保留样式
		 */
		int style = frFont.getStyle();
		//能不能把这个if判断抽出来
		if (frFont.isSuperscript()) {
			// Superscript and subscript text is drawn at two thirds of the font size, using
			// integer division (size 12 becomes 8, size 10 becomes 6); all other font attributes
			// carry over unchanged.
			frFont = new FRFont(frFont.getName(), style, frFont.getSize() * 2
					/ 3, frFont.getForeground(), frFont.getUnderline(),
					frFont.isStrikethrough(), frFont.isShadow(), frFont
							.isSuperscript(), frFont.isSubscript());
			g2d.setFont(frFont);
		} else if (frFont.isSubscript()) {
			frFont = new FRFont(frFont.getName(), style, frFont.getSize() * 2
					/ 3, frFont.getForeground(), frFont.getUnderline(),
					frFont.isStrikethrough(), frFont.isShadow(), frFont
							.isSuperscript(), frFont.isSubscript());
			g2d.setFont(frFont);
		}

		// Every AttributedString and the reference layout below use this map, built from the
		// possibly shrunk font, so measuring and drawing agree.
		Map map = PaintUtil.createFontAttributeMap(frFont);
		StringTokenizer st = new StringTokenizer(text, "\n");
		// In the first pass, count becomes the number of visual lines after wrapping each
		// newline-separated segment, and is used only to size the block for vertical alignment.
		int count = 0;
		int begin, end;
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.length() <= 0) {
				count++;
				continue;
			}
			AttributedCharacterIterator iter = (new AttributedString(line, map))
					.getIterator();
			begin = iter.getBeginIndex();
			end = iter.getEndIndex();

			LineBreakMeasurer lbm = new LineBreakMeasurer(iter, g2d
					.getFontRenderContext());

			// Text wraps inside a TEXT_INSET margin on each side; a box narrower than 4 gives
			// width 0 instead of a negative value.
			float wrappingWidth = (float) (Math.max(0.0, w - TEXT_INSET * 2));
			lbm.setPosition(begin);
			while (lbm.getPosition() < end) {
				// Each nextLayout call consumes as much text as fits, so this loop counts the
				// wrapped lines of the segment.
				lbm.nextLayout(wrappingWidth);
				count++;
			}
		}

		// Calculate y to start drawing at based on the vertical alignment...

		TextLayout dummyLayout = null;
		// A layout of a fixed sample string supplies one uniform line height (ascent + descent +
		// leading) for the block-height estimate.
		dummyLayout = new TextLayout("tt", map, g2d.getFontRenderContext());

		float y = TEXT_INSET;
		// Alignment applies only when the estimated block fits in h and the code is not 1;
		// otherwise drawing starts TEXT_INSET from the top. With line height 14, 3 lines and h
		// 100, code 0 gives y = (100 - 42) / 2 + 1 = 30, code 3 gives y = 58, and other codes keep
		// 2.
		if (count
				* (dummyLayout.getAscent() + dummyLayout.getDescent() + dummyLayout
						.getLeading()) < h
				&& getVerticalAlignment() != 1) {
			if (getVerticalAlignment() == 0) {
				y = (float) ((h - (count * (dummyLayout.getAscent()
						+ dummyLayout.getDescent() + dummyLayout.getLeading()))) / 2.0) + 1.0f;
			} else if (getVerticalAlignment() == 3) {
				y = (float) ((h - (count * (dummyLayout.getAscent()
						+ dummyLayout.getDescent() + dummyLayout.getLeading()))));
			}
		}

		TextLayout layout = null;
		// The second pass repeats the same tokenising and wrapping width, so the lines drawn match
		// the lines counted.
		st = new StringTokenizer(text, "\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.length() <= 0) {
				y += dummyLayout.getDescent() + dummyLayout.getLeading();
				continue;
			}
			AttributedCharacterIterator iter = (new AttributedString(line, map))
					.getIterator();
			begin = iter.getBeginIndex();
			end = iter.getEndIndex();

			LineBreakMeasurer lbm = new LineBreakMeasurer(iter, g2d
					.getFontRenderContext());

			float wrappingWidth = (float) (Math.max(0.0, w - TEXT_INSET * 2));

			while (lbm.getPosition() < end) {
				// ..determine who much text can fit into the layout (based on
				// the format width)..

				layout = lbm.nextLayout(wrappingWidth);

				// ..and then calculate the x offset of the layout based on the
				// horizontal alignment...
				float dx = TEXT_INSET;
				// y moves down to the baseline before drawing, then past descent and leading
				// afterwards, so each wrapped line stacks under the previous one.
				y += layout.getAscent();

				// With w 100 and visible advance 60, code 0 gives dx 20 and code 4 gives dx 100 -
				// 2 - 60 = 38. Code 2, any other code, or a line at least w wide stays at
				// TEXT_INSET.
				if (layout.getVisibleAdvance() < w
						&& getHorizontalAlignment() != 2) {
					if (getHorizontalAlignment() == 0) {
						dx = (float) ((w - layout.getVisibleAdvance()) / 2.0);
					} else if (getHorizontalAlignment() == 4) {
						dx = (float) ((w - TEXT_INSET - layout
								.getVisibleAdvance()));
					}
				}

				// The shadow is drawn first, one pixel right and down in a brighter version of the
				// current colour, so the main text lands on top of it.
				if (frFont.isShadow()) {
					Color c = g2d.getColor();
					g2d.setColor(GraphHelper.brighterColor(c));
					layout.draw(g2d, dx + 1.0f, y + 1.0f);
					g2d.setColor(c);
				}
				layout.draw(g2d, dx, y);
				// The underline spans the visible advance at baseline plus descent, with the
				// font's underline value passed as the line style.
				if (frFont.getUnderline() != 0) {
					GraphHelper.drawLine(g2d, dx, y + layout.getDescent(), dx
							+ layout.getVisibleAdvance(), y
							+ layout.getDescent(), frFont.getUnderline());
				}

				y += layout.getDescent() + layout.getLeading();
			}
		}
	}

	/**
	 * 根据XML内容设定文本框
	 * 
	 * @param element
	 *            XML元素对象
	 */
	public void readXML(Element element) {

		// Only element children are read and unknown tags are skipped; a later element of the same
		// kind overwrites an earlier one.
		NodeList nm = element.getChildNodes();
		for (int i = 0; i < nm.getLength(); i++) {
			Node item = nm.item(i);
			if (item instanceof Element == false) {
				continue;
			}
			Element node = (Element) item;
			String tagName = node.getNodeName();

			if (tagName.equals("Attributes")) {
				String str;
				if ((str = BaseUtils
						.getAttrValue(node, "horizontal_alignment")) != null) {
					// Integer.parseInt throws NumberFormatException on a non-numeric value, which
					// aborts the rest of the read.
					setHorizontalAlignment(Integer.parseInt(str));
				}

				if ((str = BaseUtils.getAttrValue(node, "vertical_alignment")) != null) {
					setVerticalAlignment(Integer.parseInt(str));
				}
			} else if (BaseXMLUtils.isFRFontTagName(tagName)) {
				setFRFont(BaseXMLUtils.readReportFont(node));
			} else if (tagName.equals("Background")) {
				this.setBackground(BaseXMLUtils.readBackground(node));
			} else if (tagName.equals("Text")) {
				// A Text element without a value leaves the current text unchanged.
				String text = BaseUtils.getElementValue(node);
				if (text != null) {
					setText(text);
				}
			}
		}
	}

	/**
	 * 按XML格式输出文本框.
	 * 
	 * @param pw
	 *            写出XML的PrintWriter
	 */
	public void writeXML(PrintWriter pw) {
		pw.println("<Attributes horizontal_alignment=\""
				+ getHorizontalAlignment() + "\"" + " vertical_alignment=\""
				+ getVerticalAlignment() + "\" />");
		if (getFRFont() != null) {
			BaseXMLUtils.writeFRFont(pw, getFRFont());
		}
		BaseXMLUtils.writeBackground(pw, this.getBackground());
		// Text is wrapped in CDATA on its own line, and null text writes no Text element.
		if (getText() != null) {
			pw.println("<Text>");
			pw.println("<![CDATA[" + getText() + "]]>");
			pw.println("</Text>");
		}
	}

	/**
	 * 克隆
	 * 
	 * @return 克隆对象
	 * 
	 * @exception CloneNotSupportedException
	 *                不支持克隆异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so background and font are then replaced by their
		// own clones; the immutable text string stays shared.
		TextBoxPainter ptb = (TextBoxPainter) super.clone();
		if (background != null) {
			ptb.setBackground((Background) background.clone());
		}
		// 深层克隆字体.
		if (getFRFont() != null) {
			ptb.setFRFont((FRFont) getFRFont().clone());
		}

		return ptb;
	}

}
