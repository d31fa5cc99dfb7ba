/*
 * Turns cell values into display text and paints cell text, backgrounds and borders with Java2D.
 * valueToText formats a value. getLineTextList splits that text into display lines, and both
 * analyzeCellElementPreferredHeight (to size a row) and paintCellStyleString (to draw) use it, so
 * the computed height and the drawn lines agree. Most overloads that take report bounds translate
 * the graphics to the cell's top-left corner, paint in cell-local coordinates and then undo the
 * translation. paintBiasString divides the cell with diagonal lines from its top-left corner and
 * fills each wedge through drawText. A static font-attribute cache and a static scratch rectangle
 * are shared across calls.
 */
package com.fr.report.core.paint;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.DoubleList;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.BiasTextPainter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class draws out cell element.
 *
 */

public class PaintUtil{
	
	/**
	 * Paints only the cell's value as text. It falls back to the default style when the cell has
	 * none, formats the value with the style's format and hands the string to the bounds-based
	 * paintCellStyleString. Background and border come from paintBackground and paintBorder.
	 */
	public static void paintCellElement(Graphics2D g2d, CellElement ce, Rectangle2D boundsInReport, Rectangle2D currentClipOfReport) 
	{
		Style cellElementStyle = ce.getStyle();
		if(cellElementStyle == null) {
			cellElementStyle = FRContext.getFRContext().getDefaultValues().getStyle();
		}
		boolean isNumber = false;
		Object cellObject = ce.getValue();
		// The test looks at the raw cell value, before any Formula is unwrapped, so a formula cell
		// is not flagged as a number even when its result is one. The flag matters only for
		// horizontal alignment 5.
		if(cellObject instanceof Number) {
			isNumber = true;		
		}
		String cellString = valueToText(cellObject,cellElementStyle.getFormat());
		paintCellStyleString(g2d , boundsInReport , currentClipOfReport , cellString , cellElementStyle , isNumber ) ;
		
	}


	/**
	 * Convert the cell value to text.
	 */
	public static String valueToText(Object value,  Format format) 
	{
		// text stays null until a branch has produced a string. A Formula without a result sets it
		// early and so skips all formatting below.
		String text = null;	
        if (value != null) {							
			
			// A formula with a computed result is formatted as that result, for example 3.5 under
			// a NumberFormat. One without a result shows its own toString.
			if (value instanceof Formula) { 
				Formula formula = ((Formula) value);
				if (formula.getResult()!=null) {
					value = formula.getResult();
				} else {
					text = value.toString();
				}
			}

			if (text == null) {


				if (format!=null) {
					// A DateFormat is applied only to java.util.Date values. Any other value, or a
					// formatting exception, falls back to Utils.objectToString.
					if (format instanceof DateFormat){	
						if (value instanceof java.util.Date) {
							try {															
								text = format.format(value);					
							} catch (Exception ex) {
								text = Utils.objectToString(value);
							}
						} else {
							text = Utils.objectToString(value);
						}
						
					} else if (format instanceof NumberFormat) {
						// Numbers go through doubleValue(), so the NumberFormat sees a double even
						// for Integer or Long values. Non-numbers bypass the format.
						if (value instanceof Number) {
							try {
								text = ((NumberFormat) format).format( ((Number)value).doubleValue() );
							} catch (Exception ex) {
							text = Utils.objectToString(value);
							}
						} else {
							text = Utils.objectToString(value);
						}
					} else {
						// Any other Format gets the value directly. If it throws, the plain
						// objectToString text is used instead.
						try {
							text = format.format(value);				
						} catch (Exception ex) {
							text = Utils.objectToString(value);
						}
					}
				} else {								
					text = Utils.objectToString(value);					
				}

				// Covers a null result from objectToString or from a format by using the value's
				// own toString.
				if (text==null) {
					text = value.toString();
				}

			}
        } else {
			// Null shows as an empty string. Callers treat that as nothing to draw and zero
			// height.
			text = "";
		}
        
        return text;
    }
        	
	
	
	/**
	 * Splits text into display lines for a cell of the given width. A line break is either a real
	 * newline or a backslash followed by n. A rotated style yields the whole string as one line,
	 * and a nonzero text style breaks only at line breaks. Otherwise lines are also wrapped
	 * greedily by font-metric width: breaks come after spaces, and a word is cut only when it
	 * alone is too wide.
	 */
	public static List getLineTextList(String str, Style style, double width) {
		
		List list = new ArrayList();		
		// Used as the first leftSpace value, so spaces at the very start of the text are kept as
		// ordinary characters rather than treated as word separators.
		int startIndex = 1;

		if (str==null || str.length()<=0) {
			return list;
		}
		
		if(style == null){
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		}		
		// Rotated text is measured and drawn as one piece. The height and paint methods handle
		// rotation themselves before they reach this split.
		if (style.getRotation()!=0) {
			list.add(str);
			return list;
		}
		
		FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
		// Nonzero text styles get no width wrapping, only splitting at breaks.
		// paintCellStyleString deals with over-wide lines itself.
		if (style.getTextStyle() != 0)		
		{
			StringBuffer buffer = new StringBuffer();
			// The loop runs one step past the end while the buffer still holds text, which flushes
			// the last line. A trailing break therefore adds no empty line: a, newline, b gives
			// [a, b], and a followed by a newline gives just [a].
			for (int i = 0; i < str.length() || buffer.length()>0; i++)
			{
				if (i < str.length()) {
					char ch = str.charAt(i);					
					if (ch == '\n' ) {// 如果是换行符，则添加buffer中的字符到list中
						list.add(buffer.toString());
						buffer.delete(0, buffer.length());
						continue;
					} else if (ch == '\\') {
						// A backslash followed by n is also a break, and ++i consumes the n so it
						// is not appended. A lone backslash stays as text.
						if (i + 1 < str.length() && str.charAt(i + 1) == 'n') {
							++i;
							list.add(buffer.toString());
							buffer.delete(0, buffer.length());
							continue;
						}
					}
					buffer.append(ch);
				} else {
					list.add(buffer.toString());
					buffer.delete(0, buffer.length());
					continue;
				}
			}
			return list;
		} 
		
		// Four pixels are reserved because paintCellStyleString draws with 2 pixels of padding on
		// each side (startX = 2, right edge at w - 2).
		width = width - 4;
		
		// Stays 1 until the first non-space character. While it is 1, spaces join the pending word
		// instead of ending it.
		int leftSpace = startIndex;// 是不是左边的空格
		
		int totalCharactersWidth = 0;	// 文字在一行所占的宽度		
		int charactersWidth = 0;
		
		
		StringBuffer lineTextBuffer = new StringBuffer();
		StringBuffer characterBuffer = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);			
			// A space after the first word ends the pending word. If the word fits, the word and
			// the space move to the line buffer, and the space's width is added to the line width.
			// If it does not fit, the space is not added anywhere.
			if (c == ' ' && leftSpace == 0) {// 如果是测试空格则处理				
				if (totalCharactersWidth + charactersWidth <= width) {
					lineTextBuffer.append(characterBuffer);
					lineTextBuffer.append(c);
					totalCharactersWidth = totalCharactersWidth + charactersWidth + fm.charWidth(c);				
					characterBuffer.delete(0, characterBuffer.length());
					charactersWidth = 0;
				}				
			} else {
				// A newline emits the current line, including any pending word, and resets both
				// width counters. Consecutive newlines therefore give empty lines in this mode.
				if ( c == '\n') {
					list.add(lineTextBuffer.append(characterBuffer).toString());
					characterBuffer.delete(0, characterBuffer.length());
					charactersWidth = 0;
					lineTextBuffer.delete(0, lineTextBuffer.length());
					totalCharactersWidth = 0;
					continue;
				}
					
				// The first non-space character ends the leading-space phase. From here on, spaces
				// separate words.
				if (c != ' ') {
					leftSpace = 0;
				}
				
				if (c == '\\') {
					if (i + 1 < str.length() && str.charAt(i + 1) == 'n') {
						++i;
						list.add(lineTextBuffer.append(characterBuffer).toString());
						characterBuffer.delete(0, characterBuffer.length());
						charactersWidth = 0;
						lineTextBuffer.delete(0, lineTextBuffer.length());
						totalCharactersWidth = 0;
						continue;
					} else {
						characterBuffer.append(c);
						charactersWidth = charactersWidth + fm.charWidth(c);
					}
				} else {
					characterBuffer.append(c);
					charactersWidth = charactersWidth + fm.charWidth(c);
				}
			}
			
			// Overflow check after each character. If words are already committed on the line,
			// that line is emitted and the pending word starts the next one. If nothing is
			// committed, the word is cut before the current character. Example with width 20 (a
			// 24-pixel cell) and 6-pixel characters: abcd reaches 24 at d, so abc is emitted and d
			// starts the next piece.
			if (totalCharactersWidth + charactersWidth > width) {
				if (totalCharactersWidth > 0) {
					list.add(lineTextBuffer.toString());
					lineTextBuffer.delete(0, lineTextBuffer.length());
					totalCharactersWidth = 0;					
					// The moved word alone is still wider than the line. Everything except the
					// current character is emitted as its own line, and the current character's
					// width becomes the new pending width.
					if (charactersWidth > width) {
						list.add(characterBuffer.substring(0,characterBuffer.length()-1));							
						characterBuffer.delete(0, characterBuffer.length() - 1);							
						charactersWidth = fm.charWidth(c);							
					}
				} else {
					list.add(characterBuffer.substring(0, characterBuffer.length() - 1));
					characterBuffer.delete(0, characterBuffer.length() - 1);
					charactersWidth = fm.charWidth(c);
				}
			}
		}
		// The remainder is always appended, so non-empty text yields at least one entry. Text
		// ending in a newline gets a final empty line here, unlike in the text-style branch above.
		list.add(lineTextBuffer.append(characterBuffer).toString());
		return list;
	}
	
	
	/**
	 * Height a cell's text needs at the given width. The value is formatted and passed to the text
	 * overload with no line-end list, which gives line count times font height, or the rotated
	 * text's height.
	 */
	public static double analyzeCellElementPreferredHeight(CellElement cellElement, double layoutSheetWidth) {
		
		Object value = cellElement.getValue();
		Style style = cellElement.getStyle();
        
		if (style==null) {
			style = FRContext.getFRContext().getDefaultValues().getStyle();
		}
		// A formula without a result becomes null here. valueToText turns that into an empty
		// string, and the overload returns height 0 for it.
		if (value instanceof Formula) {
			value = ((Formula)value).getResult();
		}
		
		return analyzeCellElementPreferredHeight(valueToText(value,style.getFormat()),  style, layoutSheetWidth, null);					
	}
	
	
	/**
	 * Return the preferred height, if the text is null, return 0.
	 */
	public static double analyzeCellElementPreferredHeight(String text,  Style style,  double layoutSheetWidth , DoubleList lineEndList) {
        if(style==null){
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        }
		// Null or empty text needs no height.
		if(text == null || text.length() <= 0){
			return 0;
		}
		// Rotated text is not wrapped. Its height is that of the rotated bounding box of the whole
		// string, using the same negated angle as the painter.
		if (style.getRotation()!=0) {
			return GraphHelper.stringDimension(text, style.getFRFont(), -style.getRotation()).getHeight();			
		}
		
		double height = 0;
		// Per-line height from the font metrics, which covers ascent, descent and leading.
		double preferredHeight =
			GraphHelper.getFontMetrics(style.getFRFont()).getHeight();
		List list = getLineTextList(text, style, layoutSheetWidth);
		
		// With line ends, lines are stacked from y = 0. The first line whose band (start, start +
		// lineHeight) strictly contains a line-end y stops the walk, and that y becomes the
		// height. Example: line height 15 and a line end at 20; band 0 to 15 holds none, band 15
		// to 30 holds 20, so 20 is returned. If no band is hit, the full stack plus the font
		// leading is returned.
		if (lineEndList != null && lineEndList.size() > 0) {
			double lineStartY = 0;
			double lineEndY = 0;
			boolean brandNew = false;
			for (int i = 0; i < list.size(); i++) {
				brandNew = false;
				lineEndY = lineStartY + preferredHeight;
				for (int j = 0; j < lineEndList.size(); j++) {
					if (lineEndList.get(j) <= lineStartY
						|| lineEndList.get(j) >= lineEndY)				
						continue;
					else {
						height = lineEndList.get(j);
						brandNew = true;
						break;
					}
				}
				if (brandNew)
					return height;
				lineStartY += preferredHeight;			
			}
			return lineStartY + GraphHelper.getFontMetrics(style.getFRFont()).getLeading();
		} else {
			// Plain case: 3 wrapped lines at a 15-pixel line height give 45.
			height += (preferredHeight * list.size());
			return height;
		}
	}
	
	
    /**
     * Draw the cell string inside the given bounds, clipped to the given clip.
     * @param g2d the graphics.
     */

    public static void paintCellStyleString(Graphics2D g2d , Rectangle2D boundsInReport , Rectangle2D currentClipOfReport , String cellString , Style style , boolean isNumber ) {
        // The clip is saved before translating so it can be restored in the caller's coordinate
        // space.
        Shape oldClip = g2d.getClip();
        // Because the clip is applied after this translate, the clip rectangle is read in
        // cell-local coordinates, and text is drawn from the cell's top-left corner.
        g2d.translate(boundsInReport.getX(), boundsInReport.getY());
        g2d.clip(currentClipOfReport);
        paintCellStyleString(g2d, boundsInReport.getWidth(), boundsInReport.getHeight(), cellString, style, isNumber);
        // The translation is undone before setClip because setClip reads oldClip in the current
        // user space, which must be the space it was taken in.
        g2d.translate(-boundsInReport.getX(), -boundsInReport.getY());
        g2d.setClip(oldClip);
    }
    
    /**
     * Delegates with no line-end list, so lines stack from the vertical-alignment start without
     * gaps.
     */
    public static void paintCellStyleString(Graphics2D g2d, double w, double h, String cellString, Style style, boolean isNumber) {
        paintCellStyleString(g2d, w, h, cellString, style, isNumber, null);
    }
	/**
	 * Draw Text String
	 * If the text style is 2, lines that are too wide are scaled horizontally to fit the cell.
	 * @param g2d graphics.
	 * @param w Dimension
	 * @param h Dimension
	 */ 
	public static void paintCellStyleString(Graphics2D g2d, double w, double h, String cellString, Style style, boolean isNumber , DoubleList lineEndList) {	
		if((cellString == null) || (cellString.length() < 0)) {
			return;
		}
                
        if(style==null){
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        }
		FRFont fn = style.getFRFont();
        // Font and paint are set only when they differ. Either way, the caller's graphics keeps
        // this font and colour afterwards.
        if(!ComparatorUtils.equals(fn, g2d.getFont())){
		    g2d.setFont(fn);
        }
		Color cl = fn.getForeground();

        if(!ComparatorUtils.equals(cl, g2d.getPaint())){
		    g2d.setPaint(cl);
		}
		
		// Metrics are taken from g2d after the font is set, so they match the font used for
		// drawing.
		FontMetrics fm  =  g2d.getFontMetrics();

		int position = style.getHorizontalAlignment();
		// alignment 5 picks right for numbers, left otherwise
		if(position == 5){
			position = isNumber?4:2;
		}

		// Rotated text is drawn as one rotated piece with no wrapping, centred in the cell by
		// default.
		if (style.getRotation()!=0) {

            // The returned map is the cached one for this font, so the TRANSFORM entry put into it
            // below stays in the cache.
            Map fontAttributeMap = createFontAttributeMap(fn);		


			AffineTransform affineTransform = new AffineTransform();
			affineTransform.rotate(
				-Math.toRadians(style.getRotation()));
			
            fontAttributeMap.put(TextAttribute.TRANSFORM, new TransformAttribute(affineTransform));

			// The default anchor is the cell centre. The alignment checks below move it only when
			// the rotated text is smaller than the cell on that axis.
			double xPostion = w / 2;// x position
			double yPostion = h / 2;// y position
			 
			
			Dimension2D dim =
				GraphHelper.stringDimension(
					cellString,
					style.getFRFont(),
					-style.getRotation());
			if (dim.getWidth() < w) {
				if (position == 2) {
					xPostion = dim.getWidth() / 2;
				} else if (position == 4) {
					// Position 4 puts the rotated box flush right, pulled in by 2·cos(angle): w =
					// 100, box width 40 and 60 degrees give 100 - 20 - 1 = 79. Position 2 puts its
					// centre half its own width from the left edge.
					xPostion =
						w - dim.getWidth() / 2 - 2 * Math.cos(
							Math.toRadians(style.getRotation()));
				}
			}
			 
			// Vertical alignment 1 puts the box at the top and 3 at the bottom, pulled up by
			// 2·sin(angle). Other values keep it centred.
			if (dim.getHeight() < h) {
				if (style.getVerticalAlignment() == 1) {
					yPostion = dim.getHeight() / 2;
				} else if (style.getVerticalAlignment() == 3) {
					yPostion =
						h - dim.getHeight() / 2 - 2 * Math.sin(
							Math.toRadians(style.getRotation()));
				}
			}
			
			GraphHelper.drawRotatedString(g2d, cellString,xPostion,yPostion, -style.getRotation());
			
		} else {
            // Unrotated text is split with the same rules as the height calculation, so the drawn
            // lines match the computed row height.
            List list = getLineTextList(cellString, style, w);
            int fontAscent = fm.getAscent();
			int fontHeight = fm.getHeight();
			double startY = 0;
			
            
			// startY is the top of the text block. It is 0 for vertical alignment 1. For 0 it is
			// centred, but only when the block is shorter than the cell. For 3 it is
			// bottom-aligned and can go negative, pushing the top lines outside the clip. Example:
			// h = 50, line height 15, two lines; centring gives 10 and bottom alignment gives 20.
			if(style.getVerticalAlignment() != 1){
				if(style.getVerticalAlignment() == 0){
					if(h > (fontHeight * list.size())){
						startY = (h - (fontHeight * list.size())) / 2;
					}
				} else if (style.getVerticalAlignment() == 3){
					startY = h - fontHeight * list.size();
				}
			}
			
			// drawString takes a baseline, so the ascent is added once here. Each following line
			// then adds the full line height.
			startY += fontAscent;

			// Lines here come unwrapped from getLineTextList, so each explicit line stays a single
			// row whatever its width.
			if(style.getTextStyle()==2) {
				FRFont newFRFont = fn;
				for(int i = 0 ; i < list.size() ; i++){
					int stringWidth = fm.stringWidth((String)list.get(i));
					int tempStringWidth = stringWidth;
					boolean cut = false;
					if(stringWidth > w - 4){
						double scaleSize = 1;
						cut = true;
						newFRFont = fn;
						// The font size steps down one point at a time until the line fits in w -
						// 4, and then the x axis is scaled by the new width over the old. The
						// smaller font is only measured; drawing still uses fn under the scale.
						// Example: a 120-pixel line with w - 4 = 100 that measures 98 at a smaller
						// size is drawn with x scale 98/120.
						while (newFRFont.getSize()>1) {
							newFRFont = new FRFont(fn.getName(), fn.getStyle(), newFRFont.getSize() - 1);
							ReportUtils.copyReportFontAttributes(fn,newFRFont);
							FontMetrics fontMetrics = GraphHelper.getFontMetrics(newFRFont);
							tempStringWidth =fontMetrics.stringWidth((String)list.get(i));
							if (tempStringWidth<=w-4) {	
								scaleSize =  tempStringWidth / (double)stringWidth;
								g2d.scale(scaleSize, 1);	
								break;
							}
						} // end while
						// If even size 1 is too wide, the line is still squeezed to the smallest
						// width measured.
						if (tempStringWidth > w - 4) {
							scaleSize =  tempStringWidth / (double)stringWidth;
							g2d.scale(scaleSize, 1);
						}
					} // end if(stringWidth > w - 4)							
					
					// Position 0 centres the line and position 4 ends it 2 pixels before the right
					// edge, both computed from the unscaled width. Other positions start at the
					// 2-pixel padding.
					double startX = 2;// start X position
					if(position != 2){
						if(position == 0){
							startX = (w - stringWidth) / 2;
						} else if (position == 4){
							startX = w - 2 - stringWidth;
						}
					}
					
					// Position 6 spreads the characters of a line that needed no squeezing across
					// the cell, with step (w - 4 - width of M) / (n - 1). Example: w = 104, M 10
					// pixels wide, four characters; the step is 30, so characters start at 2, 32,
					// 62 and 92. An empty line becomes one space so the loop has something to
					// draw.
					if (position==6  && cut==false ) {
						String strForDraw = (String)list.get(i);
						if( strForDraw.length() <=0) strForDraw = " ";
						double xOffSet;
                        
                        xOffSet = strForDraw.length() > 1 ? (w - 4 - fm.charWidth('M')) / (strForDraw.length() - 1) : 0;

						for (int j = 0; j < strForDraw.length(); j++) {
							char cha = strForDraw.charAt(j);
							String temp =  new String(new StringBuffer().append(cha));
							double offset = 2 + j * xOffSet;
							GraphHelper.drawString(g2d, temp, offset, startY);
						}
					} else {
                        GraphHelper.drawString(g2d, (String)list.get(i), startX, startY);
					}						
								
					startY += fontHeight;
					// Reverses the squeeze with the inverse ratio so the next line starts from the
					// unscaled transform.
					if(stringWidth > w - 4){
						g2d.scale(stringWidth/(double)tempStringWidth, 1);
					}
				}
			} else {
				if (lineEndList != null && lineEndList.size() > 0) {
					double lineStartY = 0;
					double lineEndY = 0;
					int seq = 0;
					for (int i = 0 ; i < list.size() ; i++) {
						seq = -1;
						lineEndY = lineStartY + fontHeight;
						for (int j = 0; j < lineEndList.size(); j++) {
							if (lineEndList.get(j) <= lineStartY
								|| lineEndList.get(j) >= lineEndY)							
							{
								continue;
							} else {
								seq = j;
								i--;
								break;
							}								
						}
						if (seq != -1) {
							lineStartY = lineEndList.get(seq);
						} else {
							double strWidth = fm.stringWidth((String) list.get(i));
							double strStartX = 2;
							// Only positions 0 and 4 shift the line here. Every other position,
							// including 6, starts at x = 2.
							if (position != 2) {
								if (position == 0) {
									strStartX = (w - strWidth) / 2;
								} else if (position == 4){
									strStartX = w - 2 - strWidth;
								}
							}
							GraphHelper.drawString(g2d, (String)list.get(i), strStartX, lineStartY + fontAscent);
							lineStartY += fontHeight;
						}
					}
				} else {
					// Default drawing for text styles other than 2 when there are no line ends.
					// cut records whether the line exceeds the padded width.
					for(int i = 0 ; i < list.size() ; i++){
						int stringWidth = fm.stringWidth((String)list.get(i));
						boolean cut = false;// whether the string is wider than the cell
						if((stringWidth > w - 4)){
							cut = true;
						}
                        double startX = 2;// start X position
						if(position != 2){
							if(position == 0){
								startX = (w - stringWidth) / 2;
							} else if (position == 4){
								startX = w - 2 - stringWidth;
							}
						}

						// Spreads characters as in the text-style-2 branch: always for text style
						// 0, and for text style 1 only when the line fits.
						if((position == 6 && style.getTextStyle() == 0)
							|| (position == 6 && style.getTextStyle() == 1 && cut == false)){
							String strForDraw = (String)list.get(i);

							if( strForDraw.length() <=0)
								strForDraw = " ";

                            double xOffSet;

							xOffSet = strForDraw.length() > 1 ? (w - 4 - fm.charWidth('M')) / (strForDraw.length() - 1) : 0;


							for (int j = 0; j < strForDraw.length(); j++) {
								char cha = strForDraw.charAt(j);
								String temp = new String(new StringBuffer().append(cha));
								double offset = 2 + j * xOffSet;																	
								if (style.getTextStyle() == 1 && i!=0) { // only the first line is drawn for text style 1
									continue; 
								}
								GraphHelper.drawString(g2d, temp, offset, startY);
							}
				        } else if(position == 6 && style.getTextStyle() == 1 && cut==true){
							String strForDraw = (String)list.get(i);
							StringBuffer buffer = new StringBuffer();
							
							for(int j = 0; j < strForDraw.length(); j++) {
                                char c = strForDraw.charAt(j);
                                buffer.append(c);
                                if(fm.stringWidth(new String(buffer)) > w) {
                                    GraphHelper.drawString(g2d, buffer.substring(0, j), startX, startY);
                                    break;
                                }
							}
					    } else {
							GraphHelper.drawString(g2d, (String)list.get(i), startX, startY);
						}
						startY += fontHeight;
					}		
				}
			}
		}
	}

	
	/**
	 * Draw the text of a cell that is split by bias lines, one text part between each pair of lines.
	 */
	public static void paintBiasString(Graphics2D graphics, Rectangle2D boundsInReport, Rectangle2D currentClipOfReport, String cellString, Style style){		
		
		// Works on a copy of the graphics, so the translation, clip, font and paint set here do
		// not reach the caller.
		Graphics2D g2d = (Graphics2D)graphics.create();
        g2d.translate(boundsInReport.getX(), boundsInReport.getY());
        g2d.clip(currentClipOfReport);

        if(style==null){
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        }
		
        if ((cellString == null) || (cellString.length() <= 0)) {
			return;
		}

		FRFont fn = style.getFRFont();
        if(!ComparatorUtils.equals(fn, g2d.getFont())){
	        g2d.setFont(fn);
	    }
		Color cl = fn.getForeground();
        if(!ComparatorUtils.equals(cl, g2d.getPaint())){
	        g2d.setPaint(cl);
		}
		
		FontMetrics fm = GraphHelper.getFontMetrics(fn);
		int leading = fm.getLeading();
		int fontAscent = fm.getAscent();
		int fontHeight = fm.getHeight();

        // BiasTextPainter supplies the split. getLineEndList holds the end point of each dividing
        // line drawn from the top-left corner, getAngleList the matching angles, and getTextList
        // one text part per wedge, read here up to one index past the last line.
        BiasTextPainter paint = new BiasTextPainter(cellString);
        paint.generateLineEndList(boundsInReport.getWidth(), boundsInReport.getHeight());
        // The first wedge lies between the top edge (angle 0) and the first line, with the
        // top-right corner (width, 0) as its start point.
        String theText = (String)paint.getTextList().get(0);
        
		// width is the width of the part's first character. drawText uses it to find where that
		// character first fits inside the wedge.
		double width = fm.charWidth(theText.charAt(0));//draw cell text, the first character in a row
		double startAngle = 0.0;
		double endAngle = ((Double)paint.getAngleList().get(0)).doubleValue();
		Point2D startPoint = new Point2D.Double(boundsInReport.getWidth(), 0.0);
        Point2D endPoint = (Point2D)paint.getLineEndList().get(0);
        drawText(g2d, theText, startAngle, endAngle, fm, startPoint, endPoint, leading, fontAscent, fontHeight, width);
        
		int lineEndPointSize = paint.getLineEndList().size();
		//draw cell text, except the first and the last character in a row
        for (int i = 1; i < lineEndPointSize; i++) {
			// Middle wedges lie between consecutive lines, from the previous line's angle and end
			// point to those of the next line.
			startAngle = ((Double)paint.getAngleList().get(i - 1)).doubleValue();
			endAngle = ((Double)paint.getAngleList().get(i)).doubleValue();
			startPoint = (Point2D)paint.getLineEndList().get(i - 1);
            endPoint = (Point2D)paint.getLineEndList().get(i);
			String s = (String)paint.getTextList().get(i);
			width = fm.charWidth(s.charAt(0));
			drawText(g2d,s, startAngle, endAngle,fm,startPoint, endPoint, leading, fontAscent, fontHeight, width);
		} 
        
		theText = (String)paint.getTextList().get(lineEndPointSize);
		width = fm.charWidth(theText.charAt(0));// draw cell text, the last character in a row
		startAngle = ((Double)paint.getAngleList().get(lineEndPointSize  - 1)).doubleValue();
		// The last wedge runs from the last line to the left edge, given as angle 90 with the
		// bottom-left corner (0, height) as its end point.
		endAngle = 90;
		startPoint = (Point2D)paint.getLineEndList().get(lineEndPointSize  - 1);
		endPoint = new Point2D.Double(0,  boundsInReport.getHeight());
		drawText(g2d,theText, startAngle, endAngle,fm,startPoint, endPoint, leading, fontAscent, fontHeight, width);
		
		// The dividing lines are drawn after the text, from the top-left corner to each end point,
		// in the current paint.
		for (int i = 0; i < lineEndPointSize; i++) {
            endPoint = (Point2D)paint.getLineEndList().get(i);
            g2d.draw(new Line2D.Double(0,0,endPoint.getX(),endPoint.getY()));
		}
	}
	
	
	/**
	 * Draw the text wrapped into the area between the lines with the start and end angles.
	 */
	private static void drawText(Graphics2D g2d, String s, double startAngle,	double endAngle, FontMetrics fm, 
								 Point2D startPoint, Point2D endPoint, float leading, float fontAscent, double fontHeight, double width) 
	{
		// Lays out s greedily, row by row, inside a wedge. Tokens are words plus single-space
		// separators, which are kept because the tokenizer returns delimiters. A token is appended
		// while it fits before limitX. A token that fits the next row flushes the current row, and
		// a token too long for either is broken character by character. startY = -1 is the stop
		// signal when a row would pass endPoint's y or start beyond startPoint's x; text after
		// that is not drawn.
		StringBuffer buffer = new StringBuffer();
		double total = 0;
		double startY;
		double startX;
		double limitX;
		double nextStartY;
		double nextStartX;
		double nextLimitX;	
		StringTokenizer st;
		String token;
		// First wedge, between the top edge and the line at endAngle. Rows are fontHeight tall
		// starting at y = 0. A row's left limit is where the line crosses the row's bottom, (y +
		// fontHeight) / tan(endAngle), and its right limit is startPoint's x. Example: endAngle 45
		// and fontHeight 12 give a first startX of 12.
		if(startAngle == 0)
		{
			startY = 0;
			startX = fontHeight / Math.tan( endAngle / 180 * Math.PI);
			// If the first character cannot fit on the first row, startY becomes -1 and nothing is
			// drawn.
			if((startX + width) > startPoint.getX())
				startY = -1;		
			limitX = startPoint.getX();
			nextStartY = fontHeight + startY;
			nextStartX = (nextStartY + fontHeight) / Math.tan( endAngle / 180 * Math.PI) ;
			nextLimitX = startPoint.getX();
			st = new StringTokenizer(s, " ", true);
			while(st.hasMoreTokens() && startY != -1) {
				token = st.nextToken();
				if (buffer.length() == 0){ 
					if(fm.stringWidth(token) + startX <= limitX) {
						buffer.append(token);
						total += fm.stringWidth(token);
					}
					else {
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1 ; i++)
						{
							if(startX + total + fm.charWidth(token.charAt(i)) <= limitX )
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{
								// Rows are drawn with the baseline at startY + leading + ascent,
								// so startY is the top of the row.
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								if(startX + fm.charWidth(buffer.charAt(0)) > startPoint.getX())
									startY = -1;
								nextStartY += fontHeight;
								nextStartX = (nextStartY + fontHeight) / Math.tan( endAngle / 180 * Math.PI) ;
							}
						}
					}
				} 
				else{
					if(fm.stringWidth(token) + startX + total <= limitX)
					{
							buffer.append(token);
							total += fm.stringWidth(token);
					}
					else if ( (fm.stringWidth(token) + nextStartX <= nextLimitX) )
					{
						g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
						total =  0;
						buffer.delete(0, buffer.length());
						buffer.append(token);
						total = fm.stringWidth(token);
						startX = nextStartX;
						startY = nextStartY;
						limitX = nextLimitX;
						if(startY + fontHeight > endPoint.getY())
							startY = -1;
						if(startX + fm.charWidth(buffer.charAt(0)) > startPoint.getX())
							startY = -1;
						nextStartY += fontHeight;
						nextStartX = (nextStartY + fontHeight) / Math.tan( endAngle / 180 * Math.PI) ;
					}
					else
					{
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1; i++)
						{
							if(total + fm.charWidth(token.charAt(i)) + startX <= limitX)
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								if(startX + fm.charWidth(buffer.charAt(0)) > startPoint.getX())
									startY = -1;
								nextStartY += fontHeight;
								nextStartX = (nextStartY + fontHeight) / Math.tan( endAngle / 180 * Math.PI) ;
							}
						}
					}	
				}
			}
		}
		else if(endAngle == 90)
		{
			// Last wedge, between the line at startAngle and the left edge. Rows start at x = 0.
			// The right limit is where the line crosses the row's top, y / tan(startAngle), or
			// startPoint's x once the row is below it. The first row starts at y = width ·
			// tan(startAngle), the depth where a character that wide fits; 45 degrees and width 8
			// give 8.
			startX = 0;
			startY = width * Math.tan(startAngle / 180 * Math.PI);
			if(startY + fontHeight > endPoint.getY())
				startY = -1;
			if(startY <= startPoint.getY())
				limitX = startY / Math.tan(startAngle / 180 * Math.PI);
			else
			    limitX = startPoint.getX();
			nextStartY = startY + fontHeight;
			nextStartX = 0;		
			if(nextStartY <= startPoint.getY())
				nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
			else
				nextLimitX = startPoint.getX();
					
			st = new StringTokenizer(s, " ", true);
			while(st.hasMoreTokens() && startY != -1) {
				token = st.nextToken();
				// A buffer holding only one space counts as empty. A row holding just a separator
				// is therefore never flushed alone; an over-long token is broken into characters
				// instead.
				if ((buffer.length() == 0) || (buffer.length() == 1 && buffer.charAt(0) == ' ') ){					
					if(fm.stringWidth(token) + startX + total <= limitX)
					{
						buffer.append(token);
						total += fm.stringWidth(token);
					}
					else
					{
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1 ; i++)
						{
							if(startX + total + fm.charWidth(token.charAt(i)) <= limitX )
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								limitX = nextLimitX;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								nextStartY += fontHeight;
								nextStartX = 0;
								if(nextStartY <= startPoint.getY())
									nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
								else
									nextLimitX = startPoint.getX();
							}
						}
					}
				}
				else
				{
					if(fm.stringWidth(token) + startX + total <= limitX)
					{
							buffer.append(token);
							total += fm.stringWidth(token);
					}
					else if ( (fm.stringWidth(token) + nextStartX <= nextLimitX) )
					{
						g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
						total =  0;
						buffer.delete(0, buffer.length());
						buffer.append(token);
						total = fm.stringWidth(token);
						startX = nextStartX;
						startY = nextStartY;
						limitX = nextLimitX;
						if(startY + fontHeight > endPoint.getY())
							startY = -1;
						nextStartY += fontHeight;
						nextStartX = 0;	
						if(nextStartY <= startPoint.getY())
							nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
						else
							nextLimitX = startPoint.getX();
					}
					else
					{
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1; i++)
						{
							if(total + fm.charWidth(token.charAt(i)) + startX <= limitX)
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								limitX = nextLimitX;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								nextStartY += fontHeight;
								nextStartX = 0;	
								if(nextStartY <= startPoint.getY())
									nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
								else
									nextLimitX = startPoint.getX();
							}
						}
					}	
				} 
			}
		}
		else
		{
			// Middle wedge between two lines. startY is the y at which the gap from the row's left
			// limit (y + fontHeight) / tan(endAngle) to its right limit y / tan(startAngle) equals
			// width. Example: 30 and 60 degrees, fontHeight 12 and width 6 give y ≈ 11.2, and the
			// next line gives startX ≈ 13.4, which is exactly the left limit at that y.
			startY = (fontHeight * Math.tan(startAngle / 180 * Math.PI) + width * Math.tan(startAngle / 180 * Math.PI) * Math.tan(endAngle / 180 * Math.PI)) / (Math.tan(endAngle / 180 * Math.PI) - Math.tan(startAngle / 180 * Math.PI));
			if(startY + fontHeight > endPoint.getY())
				startY = -1;
			// startX places the first character flush against the first row's right limit at the
			// row's top.
			startX = (startY) / Math.tan(startAngle / 180 * Math.PI) - width;
			if(startX > startPoint.getX())
				startY = -1;
			// Above startPoint the right limit follows the startAngle line; below it, the limit
			// stays at startPoint's x.
			if(startY < startPoint.getY())
				limitX = startY / Math.tan(startAngle / 180 * Math.PI);
			else
				limitX = startPoint.getX();
			nextStartY = startY + fontHeight;
			// Left limit of the next row, where the endAngle line crosses that row's bottom.
			nextStartX = nextStartY / Math.tan( endAngle / 180 * Math.PI)  + fontHeight / Math.tan( endAngle / 180 * Math.PI) ;
			if(nextStartY < startPoint.getY())
				nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
			else
				nextLimitX = startPoint.getX();
			
			
			st = new StringTokenizer(s, " ", true);
			while(st.hasMoreTokens() && startY != -1) {
				token = st.nextToken();
				if (buffer.length() == 0){ 
					if(fm.stringWidth(token) + startX <= limitX) {
						buffer.append(token);
						total += fm.stringWidth(token);
					}
					else {
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1 ; i++)
						{
							if(startX + total + fm.charWidth(token.charAt(i)) <= limitX )
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{		
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								limitX = nextLimitX;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								if(startX + total > startPoint.getX())
									startY = -1;
								nextStartY = startY + fontHeight;;				
								nextStartX = nextStartY / Math.tan( endAngle / 180 * Math.PI)   + fontHeight / Math.tan( endAngle / 180 * Math.PI) ;
								if(nextStartY < startPoint.getY())
									nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
								else
									nextLimitX = startPoint.getX();
							}
						}
					}
				} 
				else{
					// This branch compares strictly, so a token ending exactly on the limit moves
					// to the next row.
					if(fm.stringWidth(token) + startX + total < limitX)
					{
							buffer.append(token);
							total += fm.stringWidth(token);
					}
					else if ( (fm.stringWidth(token) + nextStartX <  nextLimitX) )
					{
						g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
						total =  0;
						buffer.delete(0, buffer.length());
						buffer.append(token);
						total = fm.stringWidth(token);
						startX = nextStartX;
						startY = nextStartY;
						limitX = nextLimitX;			
						if(startY + fontHeight > endPoint.getY())
							startY = -1;
						if(startX  > startPoint.getX() )
							startY = -1;
						nextStartY = startY + fontHeight;;	
						nextStartX = nextStartY / Math.tan(endAngle / 180 * Math.PI)  + fontHeight / Math.tan(endAngle / 180 * Math.PI);
						if(nextStartY < startPoint.getY())
							nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
						else
							nextLimitX = startPoint.getX();
					}
					else
					{
						int length = token.length();
						for(int i = 0 ; i < length && startY != -1; i++)
						{
							if(total + fm.charWidth(token.charAt(i)) + startX <= limitX)
							{
								buffer.append(token.charAt(i));
								total = total + fm.charWidth(token.charAt(i));
							}
							else
							{
								g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
								total = 0;
								buffer.delete(0, buffer.length());
								buffer.append(token.charAt(i));
								total = fm.charWidth(token.charAt(i));
								startX = nextStartX;
								startY = nextStartY;
								limitX = nextLimitX;
								if(startY + fontHeight > endPoint.getY())
									startY = -1;
								if(startX + total > startPoint.getX())
									startY = -1;
								nextStartY = startY + fontHeight;;	
								nextStartX = nextStartY / Math.tan( endAngle / 180 * Math.PI)  + fontHeight / Math.tan( endAngle / 180 * Math.PI);
								if(nextStartY < startPoint.getY())
									nextLimitX = nextStartY / Math.tan( startAngle / 180 * Math.PI);
								else
									nextLimitX = startPoint.getX();
							}
						}
					}	
				} 
			}
		}
		// The last partial row is drawn unless the layout stopped for lack of room.
		if(startY != -1)			
			g2d.drawString(buffer.toString(), (float)startX, (float)startY + leading + fontAscent);
	}
	
    
    /**
     * @param g
     * @param boundsWidth
     * @param boundsHeight
     * @param style
     */
    public static void paintBackground(Graphics g, double boundsWidth , double boundsHeight, Style style)  {
        // Without a style nothing is painted. The background fills a rectangle at the current
        // origin, so the caller must already have translated to the cell.
        if(style == null){
            return;
        }
        // paint cell background
        Background bg = style.getBackground();
        if (bg != null) {
            // tempRectangle2D is one static object reused by both overloads, so its contents are
            // valid only during this call.
            tempRectangle2D.setRect(0,0,boundsWidth ,boundsHeight);
            bg.paint(g, tempRectangle2D);
        }
    }

    /**
	 * 画单元格的背景色。
     * @param g grapchcis.
	 * @param boundsInReport 单元格在整个页面的bounds。
	 * @param clipOfReport 当前页面的Clip。
	 */
	public static void paintBackground(Graphics g,  Rectangle2D boundsInReport, Rectangle2D clipOfReport, Style style) {
		if(style != null){
			// paint cell background
			Background bg = style.getBackground();
			if (bg != null) {
                Graphics2D g2d = (Graphics2D) g;
                Shape oldClip = g2d.getClip();
                // Uses the same translate, clip, paint and restore order as the bounds-based text
                // painter. The translation is undone before setClip so oldClip lands in the space
                // it was read in.
                g2d.translate(boundsInReport.getX(), boundsInReport.getY());
                g2d.clip(clipOfReport);
                tempRectangle2D.setRect(0,0,boundsInReport.getWidth(), boundsInReport.getHeight());
                bg.paint(g2d, tempRectangle2D);
                g2d.translate(-(boundsInReport.getX()),-(boundsInReport.getY()));
                g2d.setClip(oldClip);
			}
		}        
	}

    /**
	 * Paint border.
     * @param g2d grapchcis.
     * @param w Dimension
     * @param h Dimension
     * @param style
	 */
	public static void paintBorder(Graphics g2d, double w, double h, Style style) {
        // Unlike the bounds overload, a null style means no border at all rather than the default
        // style's borders.
        if(style==null) {
            return;
        }
        Graphics2D g = (Graphics2D)g2d;
		// Each side is drawn only when its line style is nonzero, in its own colour, along the
		// cell's edges from 0 to w or h, with right and bottom at x = w and y = h.
		if (style.getBorderTop() != 0) {
            g.setPaint(style.getBorderTopColor());
			GraphHelper.drawLine(g2d,
							0f,
							0f,
							w,
							0f,
							style.getBorderTop());
		}
		if (style.getBorderLeft() != 0) {
			g.setPaint(style.getBorderLeftColor());
			GraphHelper.drawLine(g,
							0f,
							0f,
							0,
							h, 
							style.getBorderLeft());
		}
		
		if (style.getBorderBottom() != 0) {
			g.setPaint(style.getBorderBottomColor());
			GraphHelper.drawLine(g,
							0f,
							h,
							w,
							h,
							style.getBorderBottom());
		}
		
		if (style.getBorderRight() != 0) {
			g.setPaint(style.getBorderRightColor());
			GraphHelper.drawLine(g,
							w,
							0f,
							w,
							h,
							style.getBorderRight());
		}
	}

    /**
     * 画单元格的边框。
     * @param g
     * @param boundsInReport 单元格在整个页面的bounds。
     */
    public static void paintBorder(Graphics g, Rectangle2D boundsInReport, Rectangle2D currentClipOfReport,Style style) {
        // No clip is set here. Borders are drawn around the visible part of the cell instead.
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(boundsInReport.getX(), boundsInReport.getY());

        // current actual report bounds
        Rectangle2D actualReportBounds = new Rectangle2D.Double(0,0,boundsInReport.getWidth(), boundsInReport.getHeight()).createIntersection(currentClipOfReport);
        // A second translate moves the origin to the visible part's corner, so each side runs from
        // 0 to that part's width or height.
        g2d.translate(actualReportBounds.getX(), actualReportBounds.getY());

        if(style == null){
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        }

        if (style.getBorderTop() != 0) {
            g2d.setPaint(style.getBorderTopColor());
            GraphHelper.drawLine(g2d,
                    0f,
                    0f,
                    actualReportBounds.getWidth(),
                    0f,
                    style.getBorderTop());
        }
        if (style.getBorderLeft() != 0) {
            g2d.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g2d,
                    0f,
                    0f,
                    0,
                    actualReportBounds.getHeight(),
                    style.getBorderLeft());
        }
        if (style.getBorderBottom() != 0) {
            g2d.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g2d,
                    0f,
                    actualReportBounds.getHeight(),
                    actualReportBounds.getWidth(),
                    actualReportBounds.getHeight(),
                    style.getBorderBottom());
        }
        if (style.getBorderRight() != 0) {
            g2d.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g2d,
                    actualReportBounds.getWidth(),
                    0f,
                    actualReportBounds.getWidth(),
                    actualReportBounds.getHeight(),
                    style.getBorderRight());
        }
        // Both translations are undone in reverse order. The caller's clip is untouched because
        // none was changed.
        g2d.translate(-actualReportBounds.getX(), -actualReportBounds.getY());
        g2d.translate(-(boundsInReport.getX()),-(boundsInReport.getY()));
    }
	
    /**
     * Returns the font's attribute map, cached per font in a static Hashtable keyed by the font's
     * equals and hashCode. The cached map itself is returned and changed in place, so entries that
     * callers add, and the strikethrough entry, remain for later calls with an equal font.
     */
    public static Map createFontAttributeMap(Font font) {
		// Entries are never removed, so the cache holds one map for each distinct font ever passed
		// in.
		Map attributeMap = (Map) fontAttributeMapCache.get(font);
		if (attributeMap == null) {
			attributeMap = font.getAttributes();
			fontAttributeMapCache.put(font, attributeMap);
		}

		// FRFont's strikethrough flag is copied into the map as the standard TextAttribute, so
		// text drawn with these attributes is struck through.
		if ((font instanceof FRFont) && ((FRFont) font).isStrikethrough()) {
			attributeMap.put(
				TextAttribute.STRIKETHROUGH,
				TextAttribute.STRIKETHROUGH_ON);
		}
		return attributeMap;
	}
    
    /**
	 * Store the font Attribute Map , while searching for other key value.
	 */
     private static Hashtable fontAttributeMapCache = new Hashtable();

     /**
      * As temp object. i for speed up.
      */
    private static Rectangle2D tempRectangle2D = new Rectangle2D.Double(0,0,0,0);
	
	
}
