/*
 * Static helpers for the report core: listing a report's data and summary column references,
 * overflow-tolerant rectangle and interval tests, filling text templates from a map or from
 * localized strings, and editing cell styles and fonts. Font edits take two forms. Name, style and
 * size build a new FRFont whose remaining attributes come from the old font through a reflective
 * call that uses the lazily cached frFontClass. Underline, strikethrough, shadow, scripts and
 * foreground are set on the style's existing font in place. applyCellStyle drives those font
 * setters, and every public template overload funnels into one private line-by-line scanner.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.cell.locale.CellInter;
import com.fr.data.TableData;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.core.bind.GroupTableBind;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.compositeElement.core.ColumnNameClass;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.Format;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Utility class containing various methods.
 *
 */
public class ReportUtils{
  /**
   * Class object for FRFont, used as the parameter type in the reflective copyOtherAttributes_DEC
   * lookups; null until the first font call fills it through classForName, then reused.
   */
  static Class frFontClass;

  /**
	 * 得到报表数据列的 ColumnNameClass 列表
	 */
	public static List getColumnNameClassList(Report report,int x,int y) {
		
		// Entries are added in a fixed order: one "$" entry per data column, then "$$" summary
		// entries, then "$$$" summary entries. A report that is not a GroupReport yields an empty
		// list.
		List columnNameClassList = new ArrayList();
		
		if(report instanceof GroupReport) {
			if(report instanceof GroupBindReport) {
				GroupTableBind tableBind = ((GroupBindReport)report).getGroupTableBind();
				try {
				    // Prefer the bind's cached column names; if reading them throws anything, fall
				    // back to the table data's own column names below.
				    String[] cb = tableBind.getCacheColumnNameArray();
				    for( int vi = 0; vi < cb.length; vi++ ) {
				        columnNameClassList.add(
				              new ColumnNameClass("$" + cb[vi]));
				    }
				}catch(Exception ex) {
				    TableData dataSource = ((GroupReport)report).getTableData();
	                ArrayList al = new ArrayList();
	                int colCount = dataSource.getColumnCount();
	                for( int vi = 0; vi < colCount; vi++ ) {
	                    String columnName = dataSource.getColumnName(vi);
	                    columnName = BindUtils.getOnlyColumnName(al, columnName);
	                    columnNameClassList.add(
	                          new ColumnNameClass("$" + columnName));
	                }
				}
			}else {
	            // Same naming path as the fallback above, used for group reports that have no
	            // table bind.
	            TableData dataSource = ((GroupReport)report).getTableData();
	            ArrayList al = new ArrayList();
	            int colCount = dataSource.getColumnCount();
	            for( int vi = 0; vi < colCount; vi++ ) {
	                String columnName = dataSource.getColumnName(vi);
	                columnName = BindUtils.getOnlyColumnName(al, columnName);
	                columnNameClassList.add(
	                      new ColumnNameClass("$" + columnName));
	            }
			}

			String[] groupColumnNameArray = ((GroupReport)report).getGroupColumnNameArray();
			String[] summaryColumnNameArray = ((GroupReport)report).getSummaryColumnNameArray();
			
			// Example: with group columns {"A"} and summary columns {"S"}, both "$$S" and "$$$S"
			// are added; with no group columns only "$$$S" is added. A null summary array adds
			// neither.
			if(groupColumnNameArray!=null && groupColumnNameArray.length>0) {
				// 仅当有对表格分组,才显示
				if(summaryColumnNameArray!=null) {
					for( int vi = 0; vi < summaryColumnNameArray.length; vi++ ) {
						columnNameClassList.add(new ColumnNameClass("$$" + summaryColumnNameArray[vi]));
					}
				}
			}
	
			if(summaryColumnNameArray!=null) {
				for( int vi = 0; vi < summaryColumnNameArray.length; vi++ ) {
					columnNameClassList.add(new ColumnNameClass("$$$" + summaryColumnNameArray[vi]));
				}
			}
		}
		return columnNameClassList;
	}
  /**
   * 比较大小
   */
  public static boolean contains(int px, int py, int sx, int sy, int dx, int dy){
       // OR-ing the two sizes gives a negative result exactly when at least one of them is
       // negative, since only then is the sign bit set.
       int ss = sx | sy;
       if (ss < 0) {
           // At least one of the dimensions is negative...
           return false;
       }
       // The point (dx, dy) must not lie before the origin (px, py).
       if(dx < px || dy < py){
           return false;
       }
       // farX and farY are exclusive far edges; a far edge smaller than its origin means the
       // addition overflowed, and the point is then accepted on that axis. Example: origin (0,0)
       // and size (10,10) with point (5,5) gives 10 > 5 on both axes, so true; point (10,5) gives
       // 10 > 10, false, so the far edge itself is outside.
       int farX = sx + px;
       int farY = sy + py;
       return ((farX  <  px  ||  farX  >  dx) &&
               (farY  <  py  ||  farY  >  dy));
   }

   /**
   * 判断区域 (px, py, sx, sy) 是否包含区域 (dx, dy, bx, by)
   */
  public static boolean contains(int px, int py, int sx, int sy, int dx, int dy, int bx, int by) {
       // Same sign-bit test as the point version, applied to all four sizes, so a negative size on
       // either rectangle yields false.
       int ss = sx | sy | bx | by;
       if (ss < 0) {
           // At least one of the dimensions is negative...
           return false;
       }
       if(dx < px || dy < py){
           return false;
       }
       // On each axis farX and farBX are the exclusive far edges of the outer and inner rectangle.
       // If the inner edge did not move past dx (zero size or overflow), the inner box passes only
       // when the outer edge overflowed as well and is not below it. Otherwise the inner edge must
       // not pass the outer edge unless the outer edge overflowed.
       int farX = sx + px;
       int farBX = bx + dx;
       if(farBX <= dx){
           // 考虑加法溢出的情况
           if(farX >= px || farBX > farX){
               return false;
           }
       } else if(farX >= px && farBX > farX){
           return false;
       }
       // The row axis repeats the column test. Example: outer (0,0,10,10) and inner (2,2,8,8) give
       // farX = farBX = 10, not greater, so true; inner (2,2,9,9) gives farBX 11 > 10, false;
       // inner (2,2,0,5) leaves farBX at dx while farX >= px, so a zero-width inner box is false.
       int farY = sy + py;
       int farBY = by + dy;
       if(farBY <= dy){
           if(farY >= py || farBY > farY){
               return false;
           }
       } else if(farY >= py && farBY > farY){
           return false;
       }
       return true;
   }
   
  /**
	 * 查看两个有宽和高的区域是否有相互重合的部分
	 *
	 * @param x1 区域1 的x坐标
	 * @param y1 区域1 的y坐标
	 * @param w1 区域1 的宽
	 * @param h1 区域1 的高
	 * @param x2 区域2 的x坐标
	 * @param y2 区域2 的y坐标
	 * @param w2 区域2 的宽
	 * @param h2 区域2 的高
	 */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		// Empty or negative-sized areas never intersect anything, which also keeps the overflow
		// tests below meaningful.
		if (w1 <= 0 || h1 <= 0 || w2 <= 0 || h2 <= 0) {
			return false;
		}
		// Each far edge is exclusive, and an edge smaller than its origin counts as overflowed and
		// therefore past any coordinate. Example: (0,0,5,5) and (4,4,2,2) give 6 > 0, 6 > 0, 5 > 4
		// and 5 > 4, so true; (0,0,5,5) and (5,0,5,5) fail on 5 > 5, so areas that only touch do
		// not intersect.
		int farX1 = x1 + w1;
		int farY1 = y1 + h1;
		int farX2 = x2 + w2;
		int farY2 = y2 + h2;
		return ((farX2 < x2 || farX2 > x1) && (farY2 < y2 || farY2 > y1)
				&& (farX1 < x1 || farX1 > x2) && (farY1 < y1 || farY1 > y2));
	}
	
	/**
	 * Treats the row range and the column range as intervals on one number line and reports
	 * whether they overlap, with both ends inclusive; a non-positive span gives false. Example:
	 * rows 2..4 (firstRow 2, rowSpan 3) and columns 4..5 (firstCol 4, colSpan 2) overlap at 4, so
	 * true; with firstCol 5 the columns start beyond row 4, so false.
	 */
	public static boolean cellRCAcross(int firstRow, int rowSpan, int firstCol,
			int colSpan){
		if(rowSpan <= 0 || colSpan <= 0)
			return false;
		int lastRow = firstRow + rowSpan - 1;
		int lastCol = firstCol + colSpan - 1;
		// min and max order each interval's ends, which changes the result only if adding the span
		// overflowed and made the last index smaller than the first.
		int r1 = Math.min(firstRow, lastRow);
		int r2 = Math.max(firstRow,lastRow);
		int c1 = Math.min(firstCol, lastCol);
		int c2 = Math.max(firstCol,lastCol);
		return (r1 <= c2 && r2 >= c1);
	}
	/**
	 * 查看一行中是否有相互交错的行
	 */
	public static boolean lineContains(int firstRow, int rowSpan, int f, int colSpan) {
		// One-axis form of the rectangle containment test: it asks whether [f, f + colSpan) lies
		// inside [firstRow, firstRow + rowSpan). Unlike the rectangle test, zero lengths pass this
		// guard.
		if(rowSpan < 0 || colSpan < 0 ) {
			return false;
		}
		if(f < firstRow ){
			return false;
		}
		
		// Example: firstRow 0, rowSpan 5, f 2 and colSpan 3 give farRow 5 and farcol 5, not past,
		// so true. colSpan 4 gives farcol 6 > 5, false. colSpan 0 leaves farcol equal to f, and
		// because farRow did not overflow the result is false.
		int farRow = firstRow + rowSpan;
		int farcol = f + colSpan ;
		if(farcol <= f) {
			// 考虑加法溢出的情况
			if(farRow >= firstRow || farcol > farRow) {
				return false;
			}
		} else if(farRow >= firstRow && farcol > farRow) {
			return false;
		}
		return true;
	}
	
	/**
	 * Runs the in-memory text through the same line scanner as the resource and stream overloads.
	 * Each input line is written with println, so the result ends with a line separator. An
	 * IOException is logged, and whatever was written so far is returned.
	 */
	public static String replaceWithText(String templateText, Hashtable modeValuesTable){
		StringWriter wt = new StringWriter();
		try{
			BufferedReader htmlSource= new BufferedReader(new StringReader(templateText));
			PrintWriter fistream = new PrintWriter(wt);
	    dealWithTemplate(htmlSource, fistream, modeValuesTable);
	    htmlSource.close();
	    wt.flush() ;
	   	wt.close() ;
		}catch(java.io.IOException ex){
			ExpManager.printStackTrace(ex);
		}	
		return wt.getBuffer().toString();
	} 
	
	/**
	 * Loads ch_htmln as a resource through BaseUtils.readResource and throws an IOException naming
	 * the path when nothing is found. The stream is closed after it has been expanded into writer.
	 */
	public static void  dealWithTemplate(String ch_htmln, PrintWriter writer, Map map) throws IOException{
		InputStream htmlSource = BaseUtils.readResource( ch_htmln);
		if(htmlSource == null) throw new IOException("Not found template: " + ch_htmln);
		dealWithTemplate(htmlSource, writer, map);
		htmlSource.close();		
	}
	
	public static void  dealWithTemplate( InputStream in, PrintWriter writer, Map map) throws IOException{
		// The reader decodes with the platform default charset, and closing it also closes the
		// caller's stream.
		BufferedReader htmlSource= new BufferedReader(new InputStreamReader(in));
		dealWithTemplate(htmlSource, writer, map);
		htmlSource.close();
	}


	/**替换模板中用 $( ) 包围的变量, 后跟 #(I) 的按国际化文本替换
	*/
	private static void dealWithTemplate(BufferedReader htmlSource, PrintWriter fistream, Map map)
                           throws IOException
	{
		String t;
		// Placeholders are handled left to right within a line. tr is the search start and is kept
		// just past each inserted text, so a value that contains "$(" is not expanded again.
		while ((t = htmlSource.readLine()) != null) {
            int tr = 0;
            while (true) {
                tr = t.indexOf("$(", tr);
                if (tr < 0) break;
                // A "$(" with no later ")" ends processing of this line, and the rest of the line
                // is left as it is.
                int tr1 = t.indexOf(')', tr + 1);
                if (tr1 <= tr) break;
                String xiang = t.substring(tr + 2, tr1);
                xiang = xiang.trim();
                // When "#(I)" directly follows the ")", the whole "$(name)#(I)" run, five
                // characters from the ")" onward, is replaced by CellInter.getLocText(name)
                // instead of a map value.
                if(t.indexOf("#(I)", tr1) == tr1 + 1){
               	 String str = CellInter.getLocText(xiang);
               	 int l = str.length();
               	 t = t.substring(0, tr) + str + t.substring(tr1 + 5);
               	 tr = tr + l;
               	continue;
                }
                // A key that is absent from the map, or mapped to null, becomes an empty string.
                // Example: "a $( x ) b" with x mapped to 1 trims the key to "x", yields "a 1 b"
                // and resumes scanning at index 3.
                Object obc = map.get(xiang);
                String s = null;
                if (obc == null)
                    s = "";
                else {
                    s = obc.toString();
                }
                t = t.substring(0, tr) + s + t.substring(tr1 + 1);
                tr += s.length();
            }
            // Each processed line is written with println, which adds a line separator. The reader
            // is closed here, before the public overloads close it again.
            fistream.println(t);
        }
        fistream.flush();
    	htmlSource.close() ;
   	}
  
   
  /**
   * copy a cell style
   */
  public static void applyCellStyle(Style fromstyle, Style tostyle, Style styleHasApplied){
	  
		// Applies the difference between fromstyle and tostyle to styleHasApplied. Each attribute
		// where tostyle differs from fromstyle gets tostyle's value, and equal attributes leave
		// styleHasApplied as it was. Example: border top 1 in fromstyle and 2 in tostyle sets 2;
		// with 1 in both, styleHasApplied keeps its own border.
		if(styleHasApplied == null) {
			return;
		}	
	
		// A null fromstyle or tostyle is compared as the context's default style.
		if(fromstyle == null) {
			fromstyle = FRContext.getFRContext().getDefaultValues().getStyle();
		}	
	
		if(tostyle == null) {
			tostyle = FRContext.getFRContext().getDefaultValues().getStyle();
		}	
	
		if(!ComparatorUtils.equals(tostyle.getFormat(), fromstyle.getFormat())){
			if(tostyle.getFormat() == null){
				styleHasApplied.setFormat(null);
			} else {
				// The format applied is a clone of tostyle's format rather than tostyle's own
				// instance.
				styleHasApplied.setFormat((Format)tostyle.getFormat().clone());
			}
		}
	
		if(!ComparatorUtils.equals(tostyle.getFRFont(), fromstyle.getFRFont())){
			// fontFrom holds tostyle's font and fontTo holds fromstyle's, so the values applied
			// below come from tostyle.
			FRFont fontFrom = tostyle.getFRFont();
			FRFont fontTo	= fromstyle.getFRFont();
          
            if (fontFrom == null) {
                styleHasApplied.setFRFont(null);
            } else if (fontTo == null) {
                // When fromstyle has no font, the whole tostyle font object is passed to
                // setFRFont.
                styleHasApplied.setFRFont(fontFrom);
            } else {
                // Name, style and size each install a new FRFont built from styleHasApplied's
                // current font. The setters from foreground onward modify whichever font is
                // installed at that moment.
                if (!ComparatorUtils.equals(fontFrom.getFontName(), fontTo.getFontName())) {
                    setReportFontName(styleHasApplied, fontFrom.getFontName());
                }
                if (fontFrom.getStyle() != fontTo.getStyle()) {
                    setReportFontStyle(styleHasApplied, fontFrom.getStyle());
                }
                if (fontFrom.getSize() != fontTo.getSize()) {
                    setReportFontSize(styleHasApplied, fontFrom.getSize());
                }
                if (!ComparatorUtils.equals(fontFrom.getForeground(), fontTo.getForeground())) {
                    setReportFontForeground(styleHasApplied, fontFrom.getForeground());
                }

                if (fontFrom.getUnderline() != fontTo.getUnderline()) {
                    setReportFontUnderline2(styleHasApplied, fontFrom.getUnderline());
                }
                if (fontFrom.isStrikethrough() != fontTo.isStrikethrough()) {
                    setReportFontStrikethrough(styleHasApplied, fontFrom.isStrikethrough());
                }
                if (fontFrom.isShadow() != fontTo.isShadow()) {
                    setReportFontShadow(styleHasApplied, fontFrom.isShadow());
                }
                if (fontFrom.isSuperscript() != fontTo.isSuperscript()) {
                    setReportSuperscript(styleHasApplied, fontFrom.isSuperscript());
                }
                if (fontFrom.isSubscript() != fontTo.isSubscript()) {
                    setReportSubscript(styleHasApplied, fontFrom.isSubscript());
                }
            }
		}

		if(!ComparatorUtils.equals(tostyle.getBackground(), fromstyle.getBackground())){
			if(tostyle.getBackground() == null){
				styleHasApplied.setBackground(null);
			} else {
				// A CloneNotSupportedException is logged, and styleHasApplied keeps its old
				// background.
				try{
					styleHasApplied.setBackground((Background)tostyle.getBackground().clone());
				} catch(CloneNotSupportedException ce){
					ExpManager.printStackTrace(ce);
				}
			}
		}

		// Borders, alignments, text style, image layout and rotation are compared with != rather
		// than through ComparatorUtils.equals.
		if(tostyle.getBorderTop() != fromstyle.getBorderTop()){
			styleHasApplied.setBorderTop(tostyle.getBorderTop());
		}
	
		if(tostyle.getBorderLeft() != fromstyle.getBorderLeft()){
			styleHasApplied.setBorderLeft(tostyle.getBorderLeft());
		}
	
		if(tostyle.getBorderBottom() != fromstyle.getBorderBottom()){
			styleHasApplied.setBorderBottom(tostyle.getBorderBottom());
		}
		
		if(tostyle.getBorderRight() != fromstyle.getBorderRight()){
			styleHasApplied.setBorderRight(tostyle.getBorderRight());
		}

		if(!ComparatorUtils.equals(tostyle.getBorderTopColor(), fromstyle.getBorderTopColor())){
			if(tostyle.getBorderTopColor() == null){
				styleHasApplied.setBorderTopColor(null);
			} else {
				styleHasApplied.setBorderTopColor(tostyle.getBorderTopColor());
			}
		}

		if(!ComparatorUtils.equals(tostyle.getBorderLeftColor(), fromstyle.getBorderLeftColor())){
			if(tostyle.getBorderLeftColor() == null){
				styleHasApplied.setBorderLeftColor(null);
			} else {
				styleHasApplied.setBorderLeftColor(tostyle.getBorderLeftColor());
			}
		}

		if(!ComparatorUtils.equals(tostyle.getBorderBottomColor(), fromstyle.getBorderBottomColor())){
			if(tostyle.getBorderBottomColor() == null){
				styleHasApplied.setBorderBottomColor(null);
			} else {
				styleHasApplied.setBorderBottomColor(tostyle.getBorderBottomColor());
			}
		}

		if(!ComparatorUtils.equals(tostyle.getBorderRightColor(), fromstyle.getBorderRightColor())){
			if(tostyle.getBorderRightColor() == null){
				styleHasApplied.setBorderRightColor(null);
			} else {
				styleHasApplied.setBorderRightColor(tostyle.getBorderRightColor());
			}
		}

		if(tostyle.getHorizontalAlignment() != fromstyle.getHorizontalAlignment()){
			styleHasApplied.setHorizontalAlignment(tostyle.getHorizontalAlignment());
		}

		if(tostyle.getVerticalAlignment() != fromstyle.getVerticalAlignment()){
			styleHasApplied.setVerticalAlignment(tostyle.getVerticalAlignment());
		}
	
		if(tostyle.getTextStyle() != fromstyle.getTextStyle()){
			styleHasApplied.setTextStyle(tostyle.getTextStyle());		
		}

		if(tostyle.getImageLayout() != fromstyle.getImageLayout()){
			styleHasApplied.setImageLayout(tostyle.getImageLayout());
		}

		if(tostyle.getRotation() != fromstyle.getRotation()){
			styleHasApplied.setRotation(tostyle.getRotation());
		}
  }

  /**
   * Builds a new FRFont with the given name and the current style and size, invokes
   * copyOtherAttributes_DEC on the old font with the new one, and installs the new font. A style
   * without a font starts from the context default font. Reflection failures are logged and the
   * new font is installed anyway, but a NoClassDefFoundError from classForName is not an Exception
   * and propagates.
   */
  public static void setReportFontName(Style sourceStyle, String name){

      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }

      FRFont newFont = new FRFont(name, hFont.getStyle(), hFont.getSize());
      // 把原字体的其他属性复制到新字体
      try {
          // The method is looked up on hFont's runtime class with a single FRFont parameter and
          // made accessible before it is invoked on hFont with newFont as the argument.
          Method c = Utils.getDeclaredMethod(hFont.getClass(), 
                                            "copyOtherAttributes_DEC", 
                                            new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  /**
   * Same pattern as setReportFontName, changing only the style bits.
   */
  public static void setReportFontStyle(Style sourceStyle, int style){
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }

      FRFont newFont = new FRFont(hFont.getFontName(), style, hFont.getSize());
      try {
          Method c = Utils.getDeclaredMethod(hFont.getClass(),
                                           "copyOtherAttributes_DEC",
                                           new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  public static void boldReportFont(Style sourceStyle) {
      innerBoldCellFont(sourceStyle, true);
  }

  public static void unBoldReportFont(Style sourceStyle){
      innerBoldCellFont(sourceStyle, false);
  }

  /**
   * Keeps the italic bit and sets or clears bold. Example: an italic font made bold gets BOLD |
   * ITALIC, value 3; a bold italic font unbolded gets ITALIC, value 2; a plain font unbolded stays
   * PLAIN, value 0.
   */
  private static void innerBoldCellFont(Style sourceStyle, boolean isBold) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }

      int style = Font.PLAIN;
      if (isBold) {
          if (hFont.isItalic()) {
              style = Font.BOLD | Font.ITALIC;
          } else {
              style = Font.BOLD;
          }
      } else {
          if (hFont.isItalic()) {
              style = Font.ITALIC;
          }
      }

      // The rebuilt font is completed through the same reflective copy as setReportFontName and is
      // installed even if that copy fails.
      FRFont newFont = new FRFont(hFont.getName(), style, hFont.getSize());

      try {
          Method c = Utils.getDeclaredMethod(hFont.getClass(),
                                           "copyOtherAttributes_DEC",
                                           new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  public static void italicReportFont(Style sourceStyle) {
      innerItalicCellFont(sourceStyle, true);
  }

  public static void unItalicReportFont(Style sourceStyle) {
      innerItalicCellFont(sourceStyle, false);
  }

  /**
   * Mirror of innerBoldCellFont: keeps the bold bit and sets or clears italic. Example: a bold
   * font made italic gets BOLD | ITALIC; a bold italic font made non-italic gets BOLD.
   */
  private static void innerItalicCellFont(Style sourceStyle, boolean isItalic) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }

      int style = Font.PLAIN;
      if (isItalic) {
          if (hFont.isBold()) {
              style = Font.BOLD | Font.ITALIC;
          } else {
              style = Font.ITALIC;
          }
      } else {
          if (hFont.isBold()) {
              style = Font.BOLD;
          }
      }

      FRFont newFont = new FRFont(hFont.getName(), style, hFont.getSize());

      try {
          Method c = Utils.getDeclaredMethod(hFont.getClass(),
                                          "copyOtherAttributes_DEC",
                                          new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  /**
   * Sets both bold and italic regardless of the current style, unlike the toggling helpers above.
   */
  public static void boldItalicReportFont(Style sourceStyle) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }
      int style = Font.BOLD | Font.ITALIC;
      FRFont newFont = new FRFont(hFont.getName(), style, hFont.getSize());
      try {
          Method c = Utils.getDeclaredMethod(hFont.getClass(),
                                         "copyOtherAttributes_DEC",
                                         new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  /**
   * Unlike the name, style and size setters, this one changes the installed font object in place.
   * When the style has no font, the context default font is installed first and then changed. The
   * shadow, script, underline and foreground setters follow the same pattern.
   */
  public static void setReportFontStrikethrough(Style sourceStyle, boolean isStrikethrough) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setStrikethrough(isStrikethrough);
  }

  public static void setReportFontShadow(Style sourceStyle, boolean isShadow) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setShadow(isShadow);
  }

  public static void setReportSuperscript(Style sourceStyle, boolean isSuperscript) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setSuperscript(isSuperscript);
  }

  public static void setReportSubscript(Style sourceStyle, boolean isSubscript) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setSubscript(isSubscript);
  }

  /**
   * Maps the flag to the underline codes noted below; setReportFontUnderline2 takes the code
   * directly.
   */
  public static void setReportFontUnderline(Style sourceStyle, boolean isUnderline) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      // 1: 单下划线, 0: 无下划线
      if(isUnderline)
          hFont.setUnderline(1);
      else
          hFont.setUnderline(0);
  }

  public static void setReportFontUnderline2(Style sourceStyle, int underline) {
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setUnderline(underline);
  }

  /**
   * Same pattern as setReportFontName, replacing only the size.
   */
  public static void setReportFontSize(Style sourceStyle, int size){
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
      }

      FRFont newFont = new FRFont(hFont.getName(), hFont.getStyle(), size);

      try {
          Method c = Utils.getDeclaredMethod(hFont.getClass(),
                                         "copyOtherAttributes_DEC",
                                         new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(hFont, new Object[]{newFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
      sourceStyle.setFRFont(newFont);
  }

  public static void setReportFontForeground(Style sourceStyle, Color color){
      FRFont hFont = sourceStyle.getFRFont();
      if (hFont == null) {
          hFont = FRContext.getFRContext().getDefaultValues().getFRFont();
          sourceStyle.setFRFont(hFont);
      }
      hFont.setForeground(color);
  }

  /**
   * Invokes copyOtherAttributes_DEC on sourceFont with targetFont as the argument. Failures are
   * logged and ignored, except a NoClassDefFoundError from classForName.
   */
  public static void copyReportFontAttributes(FRFont sourceFont, FRFont targetFont) {
      try {
          Method c = Utils.getDeclaredMethod(sourceFont.getClass(),
                                            "copyOtherAttributes_DEC",
                                            new Class[]{frFontClass == null ? (frFontClass = classForName("com.fr.base.FRFont")) : frFontClass});
          c.setAccessible(true);
          c.invoke(sourceFont, new Object[]{targetFont});
      } catch (Exception e) {
          ExpManager.printStackTrace(e);
      }
  }

  /**
   * Only the attributes the highlight marks as changed are applied. The foreground goes onto the
   * style's font in place, with the default font installed first when the style has none, and the
   * background is set as given.
   */
  public static void applyDefaultHightlightToStyle(Style style, DefaultHighlight defaultHighlight) {
      if (defaultHighlight == null || style == null) {
          return;
      }
      if (defaultHighlight.isForegroundChanged()) {
          FRFont ft = style.getFRFont();
          if (ft == null) {
              ft = FRContext.getFRContext().getDefaultValues().getFRFont();
              style.setFRFont(ft);
          }

          // Guards the case where the context supplies no default font either.
          if (ft != null) {
              ft.setForeground(defaultHighlight.getForeground());
          }
      }
      if (defaultHighlight.isBackgroundChanged()) {
        style.setBackground(defaultHighlight.getBackground());
      }
  }
  
  /**
   * 将整型数据转成 字符串显示 ABC
   */
  public static String convertIntToABC(int val) {
  	return BaseCoreUtils.convertIntToABC(val);
  } 
  
  /**
   * 当前的单元格是否可编辑 
   */
  public static boolean isEditableCellElement(Report r, CellElement ce) {
  	// A null cell follows the report-level editable flag.
  	if( ce == null ) {
  		return r.getReportGUIAttr().isEditable();
  	}
  	// 0: 未设置, 跟随报表; 2: 不可编辑
  	if( ce.getCellGUIAttr().getEditableState() == 0 ) {
  		return r.getReportGUIAttr().isEditable();
  	}else if( ce.getCellGUIAttr().getEditableState() == 2 ) {
  		return false;
  	}else {
  		// Any state other than 0 and 2 makes the cell editable.
  		return true;
  	}
  }
  
  /**
   * 得到校验器的表达式, 不含 "==" 时尝试按 "==" 拆分后重新拼接
   */
  public static String getNewExpression(ValueVerifier vr) {

  	// An expression that already contains "==" is returned as is. Otherwise it is split on "=="
  	// and rejoined only when the split gives exactly two parts; any other result returns the
  	// expression unchanged.
  	String expression = vr.getExpression();
  	
  	if(expression.indexOf("==")== -1) {
  		String[] eq = Utils.splitString(expression, "==");
  		if(eq == null || eq.length != 2) {
  			return expression;
  		}else {
  			return eq[0] + "==" + eq[1];
  		}
  	}	
  	
  	return expression;
  }
  
    /**
     * 按类名加载类
     */
    static Class classForName(String className){
        // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so the catch
        // (Exception) blocks around the reflective font calls do not intercept it.
        try{
            return Class.forName(className);
        } catch( ClassNotFoundException ex ) {
            //Exception loading specified class...
            throw new NoClassDefFoundError(ex.getMessage());
        }
  }

}
