/*
 * Converts report objects (backgrounds, fonts, texture paints, rectangles and points) to and from
 * XML text. The read methods take a DOM Element, fetch attributes through BaseUtils.getAttrValue
 * and keep a default whenever an attribute is absent. The write methods print tags to a
 * PrintWriter using the same attribute names, so a change to one side must be mirrored on the
 * other. Image content inside backgrounds and texture paints is handed to ObjectXML. The class
 * also checks a registration code against an MD5 hash of the registration fields, and escapes
 * attribute values for XML.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Registration;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.background.TextureBackground;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.security.MessageDigest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base utilities for XML.
 *
 */

public class BaseXMLUtils { 
    
	/**
	 * Read an Background from given XML element.
	 * 
	 * @param elem XML元素.
	 * @return an Background object, or null if none can be determined.
	 */
    public static Background readBackground(Element elem) {
        // Chooses the concrete type in two stages: first by the short "name" attribute, then, if
        // that gave nothing, by a fully qualified "class" attribute.
        Background background = null;
        String nameValue;

        if ((nameValue = BaseUtils.getAttrValue(elem, "name")) != null) {
            if (nameValue.equals("ColorBackground")) {
                background = new ColorBackground();
            } else if (nameValue.equals("TextureBackground")) {
                background = new TextureBackground();
            } else if (nameValue.equals("PatternBackground")) {
                background = new PatternBackground();
            } else if (nameValue.equals("ImageBackground")) {
                background = new ImageBackground();
            }
        }
        
        String classValue;
        if (background == null && 
			(classValue = BaseUtils.getAttrValue(elem, "class")) != null) {
			// The literal text "null" in the class attribute means that no background was stored,
			// so the caller gets null without any lookup.
			if (classValue.equals("null")) {
			    return null;
			}
			   
			// Class names that use the com.fr.report.background package are moved to
			// com.fr.base.background before lookup, so both spellings load the same class.
			String className = Utils.replaceAllString(classValue, "com.fr.report.background", "com.fr.base.background");

			try {
			    Class backgroundClass = FRCoreContext.classForName(className);
			    // Only subclasses of Background are instantiated. Any other class, or a failure to
			    // load or construct one, leaves background null and so returns null below.
			    if (Background.class.isAssignableFrom(backgroundClass)) {
			        background = (com.fr.base.background.Background) backgroundClass.newInstance();
			    }
			}
			catch (Exception ex) {
			    ExpManager.printStackTrace(ex);
			}
        }

        if (background == null) {
            return background;
        }

        if (background instanceof ColorBackground) {
            ColorBackground colorBackground = (ColorBackground) background;
            String colorValue;

            // The color is stored as a signed ARGB int; the true flag keeps its alpha. For
            // example, opaque red is written as -65536, which parses back to alpha 255 and red
            // 255. Without a color attribute the method falls through and returns the background
            // with its default color.
            if ((colorValue = BaseUtils.getAttrValue(elem, "color")) != null) {
                colorBackground.setColor(
                    new Color(Integer.parseInt(colorValue), true));

                return background;
            }
            
       }
       else if (background instanceof TextureBackground) {
            TextureBackground textureBackground = (TextureBackground) background;
            NodeList children = elem.getChildNodes();

            // Every child TexturePaint element is read. If more than one is present, the last one
            // wins.
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);

                if (child instanceof Element) {
                    Element tagChild = (Element) child;
					
                    if (tagChild.getNodeName().equals("TexturePaint")) {
						textureBackground.setTexturePaint(
                            BaseXMLUtils.readTexturePaint(tagChild));
                    }
                }
            }
        } else if (background instanceof PatternBackground) {
            PatternBackground patternBackground = (PatternBackground) background;
            String patternIndexValue;
            
			// Each pattern attribute is optional, and a missing one leaves the PatternBackground's
			// own default in place. Colors use the same signed ARGB encoding as ColorBackground.
			if ((patternIndexValue = BaseUtils.getAttrValue(elem, 
						"patternIndex")) != null) {
                patternBackground.setPatternIndex(Integer.parseInt(
                        patternIndexValue));
			}
			
			String foreground;
			if ((foreground = BaseUtils.getAttrValue(elem, "foreground")) != null) {
                patternBackground.setForeground(new Color(Integer.parseInt(foreground), true));
			}
			
			String background1;
			if ((background1 = BaseUtils.getAttrValue(elem, "background")) != null) {
                patternBackground.setBackground(new Color(Integer.parseInt(background1), true));
			}
        } else if (background instanceof ImageBackground) {
            ImageBackground imageBackground = (ImageBackground) background;
            String specifiedImageWidth; 

			// Width and height are parsed as doubles because writeBackground prints them from
			// double getters, for example "120.0".
			if ((specifiedImageWidth = BaseUtils.getAttrValue(elem, 
							"specifiedImageWidth")) != null) {
                imageBackground.setSpecifiedImageWidth(Double.parseDouble(
                        specifiedImageWidth));   
			}
			
			String specifiedImageHeight;
			if ((specifiedImageHeight = BaseUtils.getAttrValue(elem, 
						"specifiedImageHeight")) != null) {
                imageBackground.setSpecifiedImageHeight(Double.parseDouble(
                        specifiedImageHeight));   
			}

        	String layoutValue;
			if ((layoutValue = BaseUtils.getAttrValue(elem, 
							"layout")) != null) {
                imageBackground.setLayout(Integer.parseInt(
                        layoutValue));                
			}
			
			NodeList children = elem.getChildNodes();
					
			// Only a child element named exactly "Image" is decoded. If several are present, the
			// last one replaces the earlier ones.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				if (child instanceof Element) {
					Element tagChild = (Element) child;

					if (tagChild.getNodeName().equals("Image")) {
						imageBackground.setImage(ObjectXML.readImage(tagChild));
					}
				}
			}
        }

        return background;
    }

	/**
	 * Write a Background to the given ostream.
	 * 
	 * @param pw the output stream to write Background data to.
	 * @param background the Background to write to output stream.
	 */
	public static void writeBackground(PrintWriter pw, Background background) {
		// A null background writes nothing at all, not even an empty tag; readBackground then sees
		// no element rather than class="null".
		if (background == null) {
		    return;
		}

		pw.print("<Background");
		
		if (background instanceof ColorBackground) {
			// The println calls put line breaks between attributes inside the opening tag. That is
			// valid XML whitespace, so the reader is not affected.
			pw.println(" name=\"ColorBackground\"");

			ColorBackground colorBackground = (ColorBackground) background;
			if (colorBackground.getColor() != null) {
		    	pw.println(" color=\"" + colorBackground.getColor().getRGB() + "\">");
			}
			else {
				pw.println(">"); 
			}
		} else if (background instanceof TextureBackground) {
		    pw.println(" name=\"TextureBackground\"");

		    TextureBackground textureBackground = (TextureBackground) background;

		    // The opening tag is closed before the nested TexturePaint element is written, so the
		    // paint becomes a child that readBackground finds in the element's child nodes.
		    pw.println(">");

			if (textureBackground.getTexturePaint() != null) {
				writeTexturePaint(pw, textureBackground.getTexturePaint());		
			}
		} else if (background instanceof PatternBackground) {
		    pw.println(" name=\"PatternBackground\"");

		    PatternBackground patternBackground = (PatternBackground) background;
		    // patternIndex is always written, but the colors are written only when they are set; a
		    // missing color attribute makes the reader keep its default.
		    pw.print(" patternIndex=\"" + 
		    		patternBackground.getPatternIndex() + "\"");
		    		
		    if (patternBackground.getForeground() != null) {
				pw.print(" foreground=\"" + 
					patternBackground.getForeground().getRGB() + "\"");
		    }
		    
		    if (patternBackground.getBackground() != null) {
		    	pw.print(" background=\"" + 
		    		patternBackground.getBackground().getRGB() + "\"");
			}
		    
		    pw.println(">");
		}  else if (background instanceof ImageBackground) {
			pw.println(" name=\"ImageBackground\"");

	    	ImageBackground imageBackground = (ImageBackground) background;

	    	pw.println(" specifiedImageWidth=\"" + 
	    		imageBackground.getSpecifiedImageWidth() + "\"");

			pw.println(" specifiedImageHeight=\"" + 
				imageBackground.getSpecifiedImageHeight() + "\"");
				  		    		
        	// layout closes the opening tag, so the optional Image child that follows becomes
        	// nested content.
        	pw.println(" layout=\"" + 
        		imageBackground.getLayout() + "\">");

	    	if (imageBackground.getImage() != null) {
	    		ObjectXML.writeImage(pw, imageBackground.getImage());
			} 
		} else {
		    // Any other Background subclass is written by its class name only, with none of its
		    // properties; readBackground rebuilds it through its no-argument constructor.
		    pw.println(" class=\"" + background.getClass().getName() + "\">");
		}

		pw.println("</Background>");
	}
	
	/**
	 * Read an FRFont object from an Element
	 * 
	 * @param elem 创建FRFont的对象
	 * @return	一个FRFont对象
	 */
	public static FRFont readReportFont(Element elem) {
		// The defaults are an empty name and style and size 0. They apply when an attribute is
		// missing, for example in elements written without that field.
		String fontName = "";
		int style = 0;
		int size = 0;

		String value;

		if ((value = BaseUtils.getAttrValue(elem, "name")) != null) {
			fontName = value;
		}

		String styleValue;

		if ((styleValue = BaseUtils.getAttrValue(elem, "style")) != null) {
			style = Integer.parseInt(styleValue);
		}

		String sizeValue;

		if ((sizeValue = BaseUtils.getAttrValue(elem, "size")) != null) {
			size = Integer.parseInt(sizeValue);
		}

		FRFont reportFont = new FRFont(fontName, style, size);

		String foregroundValue;

		if ((foregroundValue = BaseUtils.getAttrValue(elem, "foreground")) != null) {
			// The foreground is set only when the attribute is present. writeFRFont omits it for
			// black, so the font's own default foreground applies on reading.
			reportFont.setForeground(new Color(Integer.parseInt(foregroundValue), true));
		}

		//标记字体高级属性:下划线或删除线

		String underlineValue;

		if ((underlineValue = BaseUtils.getAttrValue(elem, "underline")) != null) {
			reportFont.setUnderline(Integer.parseInt(underlineValue));
		}

		String strikeValue;

		if ((strikeValue = BaseUtils.getAttrValue(elem, "isStrikethrough")) != null) {
			// Boolean.valueOf reads "true" in any letter case as true and any other text as false.
			// writeFRFont writes these flags only when they are true.
			reportFont.setStrikethrough(Boolean.valueOf(strikeValue));
		}

		//标记字体高级属性:阴影
		String shadowValue;

		if ((shadowValue = BaseUtils.getAttrValue(elem, "isShadow")) != null) {
			reportFont.setShadow(Boolean.valueOf(shadowValue));
		}

		String superscriptValue;

		if ((superscriptValue = BaseUtils.getAttrValue(elem, "isSuperscript")) != null) {
			reportFont.setSuperscript(Boolean.valueOf(superscriptValue));
		}

		String subscriptValue;

		if ((subscriptValue = BaseUtils.getAttrValue(elem, "isSubscript")) != null) {
			reportFont.setSubscript(Boolean.valueOf(subscriptValue));
		}

		return reportFont;
	}
    
	/**
	 * Write a FRFont to the given ostream.
	 * 
	 * @param pw the output stream to write FRFont data to.
	 * @param font the FRFont to write to output stream.
	 */   
	public static void writeFRFont(PrintWriter pw,FRFont font){
		pw.print("<FRFont");
		pw.print(" name=\"" + font.getName() + "\"");
		pw.print(" style=\"" + (font.getStyle()) + "\"");
		pw.print(" size=\"" + (font.getSize()) + "\"");
				
		// The foreground attribute is left out when the color equals Color.black, which keeps
		// common fonts short. This call needs a non-null foreground.
		if (!(font.getForeground().equals(Color.black))) {
			pw.print(" foreground=\"" + 
					 font.getForeground().getRGB() + "\"");
		}


		//标记字体高级属性:下划线或删除线
		if(font.getUnderline() != 0){
			pw.print(" underline=\""+(font.getUnderline())+"\"");		
		}
		
		if(font.isStrikethrough()){
			pw.print(" isStrikethrough=\""+(font.isStrikethrough())+"\"");		
		}
		
		if(font.isShadow()){
			pw.print(" isShadow=\""+(font.isShadow())+"\"");
		}

		if(font.isSuperscript()){
			pw.print(" isSuperscript=\""+(font.isSuperscript())+"\"");
		}
		
		if(font.isSubscript()){
			pw.print(" isSubscript=\""+(font.isSubscript())+"\"");
		}		
		
		pw.println(" />");
	}
	
	/**
	 * 检查是否读取该tag对应的FRFont属性.
	 * 
	 * @param tagName 需要判断的tag名.
	 * @return 是否读取.
	 */
	public static boolean isFRFontTagName(String tagName) {
		if (tagName == null) {
			return false;
		}
		
		// The three tag names are accepted as the same FRFont format, so callers can use
		// readReportFont for any of them. A null tag name is simply not a match.
		return ("CellFont".equals(tagName) || "ReportFont".equals(tagName) || "FRFont".equals(tagName));
    }
	
	/**
	 * 把纹理写出.
	 * 
	 * @param pw 输出流.
	 * @param paint 纹理.
	 */
	public static void writeTexturePaint(java.io.PrintWriter pw, TexturePaint paint) {
		pw.println("<TexturePaint>");

		// Only the anchor rectangle and the image are written. readTexturePaint rebuilds the paint
		// from exactly these two children.
		Rectangle2D rectangle2D = paint.getAnchorRect();

		pw.println("<Rectangle2D x=\"" + rectangle2D.getX() + "\" y=\"" + rectangle2D.getY() + "\""
				   + " width=\"" + rectangle2D.getWidth() + "\" height=\"" + rectangle2D.getHeight() + "\" />");
		ObjectXML.writeImage(pw, paint.getImage());
		pw.println("</TexturePaint>");
	}
	
	/**
	 * Reads a TexturePaint written by writeTexturePaint by scanning the children for one
	 * Rectangle2D element and one Image element. If either child is missing, its value stays null
	 * when the paint is built.
	 */
	public static TexturePaint readTexturePaint(Element elem) {
		Rectangle2D.Double rectangle2D = null;

		BufferedImage image = null;

		NodeList children = elem.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child instanceof Element) {
				Element tagChild = (Element) child;

				String tagName = tagChild.getNodeName();

				if (tagName.equals("Rectangle2D")) {
					// Missing coordinates default to 0. For example, an element with only
					// width="16" and height="16" gives a 16×16 anchor at the origin.
					double x = 0;
					double y = 0;
					double width = 0;
					double height = 0;

					String valueX;
					if ((valueX = BaseUtils.getAttrValue(tagChild, "x")) != null) {
						x = Double.parseDouble(valueX);
					}

					String valueY;
					if ((valueY = BaseUtils.getAttrValue(tagChild, "y")) != null) {
						y = Double.parseDouble(valueY);
					}

					String valueWidth;
					if ((valueWidth = BaseUtils.getAttrValue(tagChild, "width")) != null) {
						width = Double.parseDouble(valueWidth);
					}

					String valueHeight;
					if ((valueHeight = BaseUtils.getAttrValue(tagChild, "height")) != null) {
						height = Double.parseDouble(valueHeight);
					}

					rectangle2D = new Rectangle2D.Double(x, y, width, height);
				} else if (tagName.equals("Image")) {
					// The image that ObjectXML returns is converted to a BufferedImage, because
					// TexturePaint requires that type.
					image = GraphHelper.createBufferedImageFromImage(ObjectXML.readImage(tagChild));
				}
			}
		}

		return new TexturePaint(image, rectangle2D);
	}
	/**
	 * Read an Rectangle from a "x,y,width,height" string.
	 * 
	 * @param rectangleStr 边界.
	 * @return an Rectangle object.
	 */
	public static Rectangle readRectangle(String rectangleStr) {
		Rectangle rectangle = new Rectangle();

		String[] arr = Utils.splitString(rectangleStr, ",");
		// Only an input of exactly four comma-separated parts is parsed. For example,
		// "10,20,300,40" gives x=10, y=20, width=300 and height=40. Any other number of parts
		// leaves an all-zero Rectangle, while a part that is not a number throws
		// NumberFormatException.
		if (arr != null && arr.length == 4) {
		  	rectangle.x = Integer.parseInt(arr[0]);
		  	rectangle.y = Integer.parseInt(arr[1]);
		 	rectangle.width = Integer.parseInt(arr[2]);
		 	rectangle.height = Integer.parseInt(arr[3]);
		}
		
		return rectangle;
	}

	/**
	 * Produces the "x,y,width,height" form that readRectangle parses, so the two methods
	 * round-trip each other.
	 */
	public static String getRectangleText(Rectangle rectangle){
		StringBuffer sb = new StringBuffer();
		sb.append(rectangle.x);
		sb.append(",");
		sb.append(rectangle.y);
		sb.append(",");
		sb.append(rectangle.width);
		sb.append(",");
		sb.append(rectangle.height);
		
		return sb.toString();
	}

    /**
	 * 读取指点信息.
	 * 
	 * @param elem XML元素.
	 * @return 点.
	 */
	public static Point readPoint(Element elem) {
		// Each missing attribute leaves its coordinate at 0, so an element without x or y reads as
		// (0,0).
		Point point = new Point();
		String pointX = null;
		if ((pointX = BaseUtils.getAttrValue(elem, "x")) != null) {
			point.x = Integer.parseInt(pointX);
		}
		
		String pointY = null;
		if ((pointY = BaseUtils.getAttrValue(elem, "y")) != null) {
			point.y = Integer.parseInt(pointY);
		}
		
		return point;
	}
	
    /**
     * 输出.
     * 
     * @param pw 输出
     * @param point 点
     */
    protected void writePoint(PrintWriter pw, Point point) {
        // A null point writes nothing. The tag is named "point", and readPoint reads x and y from
        // whatever element it is given.
        if (point != null) {
            pw.println("<point x=\"" + point.x + "\" "
                       + "y=\"" + point.y + "\" />");            
        }
    }
    
	/**
	 * 读取Font信息.
	 * 
	 * @param elem XML元素.
	 * @return Font.
	 */
	public static Font readFont(Element elem) {
		String fontName = "";
		int style = 0;
		// The size default is 12, unlike readReportFont where it is 0, so a font element without a
		// size still gives a usable 12-point Font.
		int size = 12;
		
		String value;
				
		if ((value = BaseUtils.getAttrValue(elem, "name")) != null) {
			fontName = value;
		}

		String styleValue;
				
		if ((styleValue = BaseUtils.getAttrValue(elem, "style")) != null) {
			style = Integer.parseInt(styleValue);
		}

		String sizeValue;
				
		if ((sizeValue = BaseUtils.getAttrValue(elem, "size")) != null) {
			size = Integer.parseInt(sizeValue);
		}

		return new Font(fontName, style, size);
	}
	
    /**
	 * 输出字体信息.
	 * 
	 * @param writer 输出流.
	 * @param font 字体.
	 */
    public static void writeFont(PrintWriter writer, Font font) {
        // Writes the name, style and size attributes that readFont reads back. The tag is "font",
        // in lower case.
        writer.println("<font name=\"" + font.getName() + "\" "
                       + "style=\"" + font.getStyle() + "\" "
                       + "size=\"" + font.getSize() + "\" />");        
    }
    
	/**
	 * 检查注册.
	 * 
	 * @param registration 注册.
	 * @return 注册码是否合法.
	 */
	public static boolean checkRegistration(Registration registration) {
		// The registration fields that are present are joined, trimmed and without separators,
		// into the key that checkKey hashes.
		StringBuffer buf = new StringBuffer();

		if (registration.getUserName() != null) {
			buf.append(registration.getUserName().trim());
		}

		if (registration.getProjectName() != null) {
			buf.append(registration.getProjectName().trim());
		}

		if (registration.getUserEmail() != null) {
			buf.append(registration.getUserEmail().trim());
		}

		if (registration.getSessionNumber() == -1) {
			if ((registration.getSessionNumber() == 3) &&
				(registration.getSessionNumber() == 8)) {
				buf.append(-1);
			} else {
				buf.append(registration.getSessionNumber());
			}
		}

		// The registration code is trimmed before the comparison, so surrounding whitespace in the
		// stored code does not matter. This call needs a non-null code.
		return checkKey(buf.toString(), registration.getRegistrationCode()
				.trim());
	}
	
	/**
	 * Builds the expected code from selected bytes of the MD5 digest of the key and compares it
	 * exactly with rcode. A null argument or any exception gives false.
	 */
	private static boolean checkKey(String key, String rcode) {
		if ((key == null) || (rcode == null)) {
			return false;
		}
		
		// getBytes uses the platform's default charset, so keys with non-ASCII characters can hash
		// differently on different systems.
		byte[] keyData = key.getBytes();
		StringBuffer buf = new StringBuffer();

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			
			md.update(keyData);

			byte[] pwd = md.digest();
			if (pwd.length != 16) {
				return false;
			}
				
			buf.append((char) (((int) (pwd[2] & 0xff)) % 25 + 'A'));
			buf.append((char) (((int) (pwd[3] & 0xff)) % 25 + 'A'));
			buf.append((char) (((int) (pwd[4] & 0xff)) % 25 + 'A'));
			buf.append((char) (((int) (pwd[5] & 0xff)) % 25 + 'A'));
			buf.append('-');
			buf.append(((int) (pwd[7] & 0xff)) % 10);
			buf.append(((int) (pwd[8] & 0xff)) % 10);
			buf.append(Integer.toHexString(((int) (pwd[9] & 0xff)) % 16));
			buf.append(((int) (pwd[10] & 0xff)) % 10);
			buf.append(((int) (pwd[11] & 0xff)) % 10);
			buf.append('-');
			buf.append((char) (((int) (pwd[15] & 0xff)) % 25 + 'A'));
			buf.append(((int) (pwd[14] & 0xff)) % 10);
			buf.append(((int) (pwd[13] & 0xff)) % 10);
			buf.append(((int) (pwd[12] & 0xff)) % 10);
			buf.append(Integer.toHexString(((int) (pwd[6] & 0xff)) % 16));
			buf.append(Integer.toHexString(((int) (pwd[5] & 0xff)) % 16));
			buf.append(Integer.toHexString(((int) (pwd[4] & 0xff)) % 16));
			buf.append(Integer.toHexString(((int) (pwd[3] & 0xff)) % 16));
			
			buf.append('-');
			buf.append(((int) (pwd[4] & 0xff)) % 10);
			buf.append(((int) (pwd[3] & 0xff)) % 10);
			buf.append(((int) (pwd[2] & 0xff)) % 10);
			buf.append(((int) (pwd[1] & 0xff)) % 10);

			// The comparison is exact and case-sensitive, so the code must match the built text
			// character for character.
			if (rcode.equals(buf.toString())) {
				return true;
			} 
				
			return false;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * 对xml attribute中的若干字符进行encode.
	 * 
	 * @param value 需要encode的值.
	 * @return encode之后的值.
	 */
	public static String xmlAttrEncode(String value) {
		// encodeString looks up each input character in row 1 of decodeArray and writes the
		// matching entry from row 0. For example, a<b&c becomes a&lt;b&amp;c. Output is never
		// scanned again, so an ampersand is escaped only once. A null value gives an empty string.
		return BaseCoreUtils.encodeString(value, decodeArray);
	}
	
	/**
	 * The two rows must stay the same length and in the same order. Row 1 holds the single
	 * characters to find and row 0 holds their entity replacements.
	 */
	private final static String[][] decodeArray = {
		{"&amp;", "&lt;", "&gt;", "&apos;", "&quot;"},
		{"&", "<", ">", "\'", "\""}
	};
}
