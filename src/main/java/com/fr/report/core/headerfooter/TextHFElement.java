/*
 * Holds a piece of header or footer text with its font and measures it as the widest line by the
 * font's line height times the line count. The separator comes from the first line break in the
 * text: a "\n" keeps "\n", a "\r" followed by "\n" splits on either character, and a lone "\r"
 * splits on "\r".
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Dimension2D;
import java.util.StringTokenizer;

/**
 * HF上的文本对象。存储着一段文本和相应信息，如字体属性。字体颜色属性在FRFont里面包含着。 支持多行显示的文本，只需要text中'\n'或者'\r\n'或者'\r'分开即可。
 * 
 * 
 */
public class TextHFElement extends AbstractHFElement {
	private String text = null;

	private FRFont frFont = null;

	public TextHFElement() {
		this("", null);
	}

	public TextHFElement(String text, FRFont font) {
		this.setText(text);
		if (font == null) {
			// A null font is replaced with the context default so getSize always has a font to
			// measure with.
			font = FRContext.getFRContext().getDefaultValues().getFRFont();
		}
		this.setReportFont(font);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public FRFont getFRFont() {
		return this.frFont;
	}

	public void setReportFont(FRFont reportFont) {
		this.frFont = reportFont;
	}

	public Dimension2D getSize() {
		// 分行
		String string = this.getText();
		// StringTokenizer skips empty tokens, so blank lines and trailing breaks add nothing:
		// "a\n\nb" counts 2 lines, and empty text gives a size of 0 by 0.
		StringTokenizer token = new StringTokenizer(string, "\n");

		// 再次细分，看看是不是出现了\r或者\r\n
		int length = string.length();
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			if (c == '\r') {
				if (i < length - 1 && string.charAt(i + 1) == '\n') {
					token = new StringTokenizer(string, "\r\n");
				} else {
					token = new StringTokenizer(string, "\r");
				}
				break;
			} else if (c == '\n') {
				break;
			}
		}

		// 获得行数
		int lineNumber = token.countTokens();
		// 计算出宽度。由于后面的data是从string里面取出来的，因此就不可能包含\n了
		int width = 0;

		FontMetrics frFontMetrics = GraphHelper.getFontMetrics(this.getFRFont());

		while (token.hasMoreElements()) {
			String data = token.nextToken();
			if (data == null) {
				data = "";
			}
			double wordWidth = frFontMetrics.stringWidth(data);

			width = Math.max((int) wordWidth, width);
		}

		// Example: two lines in a font 14 high give a height of 28.
		return new Dimension(width, frFontMetrics.getHeight() * lineNumber);
	}

	public Object clone() throws CloneNotSupportedException {
		TextHFElement text = (TextHFElement) super.clone();
		if(this.getFRFont() != null){
			text.setReportFont((FRFont) this.getFRFont().clone()); 
		}
		return text;
	}
	
	

}
