/*
 * Holds the settings of one formatting style: a text Format, a font, a background, four border
 * style codes and colours, alignment, text layout mode, rotation and image layout. It converts
 * them to and from a <Style> XML element. readXML only overwrites values whose attribute or child
 * element is present, and writeXML leaves out values that still equal the field initializers, so
 * the defaults and the numbers checked in writeXML must be changed together. equals, hashCode and
 * clone treat the format, font and background as nested objects that are compared or deep-copied
 * by value.
 */
package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.Format;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Style implements Cloneable, Serializable, XMLObject
{
	/**
	 * Values for textStyle; isWrapText is true only for TextStyle_WrapText, and that is also the
	 * value writeXML leaves out.
	 */
	public static final int TextStyle_WrapText = 0;
	public static final int TextStyle_SingleLine = 1;
	public static final int TextStyle_SingleLineAdjustFont = 2;
	
    /**
     * Null means no format; writeXML then skips the Format child and clone skips copying it.
     */
    private Format format = null;

    private FRFont frFont = null;

    private Background background = null;

    /**
     * Border style codes start at 0; writeXML writes a side only when its code is non-zero or its
     * colour is not the shared default instance.
     */
    private int border_top = 0;

    private int border_left = 0;

    private int border_bottom = 0;

    private int border_right = 0;

    /**
     * All four colours start as the single Color.black instance, which writeXML relies on to
     * recognise a side whose colour was never set.
     */
    private Color border_top_color = Color.black;

    private Color border_left_color = Color.black;

    private Color border_bottom_color = Color.black;

    private Color border_right_color = Color.black;

    // defaults; writeXML omits attributes that still hold them
    private int horizontal_alignment = 5;

    private int vertical_alignment = 0;
    
    
    
    /**
     * Starts as TextStyle_WrapText, which matches the value that writeXML omits.
     */
    private int textStyle = 0;
    

    private int rotation = 0;

    private int imageLayout = 3;

    /**
     * Starts with the context's default font rather than null, so readXML replaces it only when a
     * font element is present.
     */
    public Style()
    {
        this.frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
    }

    public Format getFormat()
    {
        return this.format;
    }

    public void setFormat(Format format)
    {
        this.format = format;
    }

    public FRFont getFRFont()
    {
        return this.frFont;
    }

    public void setFRFont(FRFont frFont)
    {
        this.frFont = frFont;
    }

    public Background getBackground()
    {
        return this.background;
    }

    public void setBackground(Background background)
    {
        this.background = background;
    }

    public int getBorderTop()
    {
        return this.border_top;
    }

    public void setBorderTop(int border_top)
    {
        this.border_top = border_top;
    }

    public int getBorderLeft()
    {
        return this.border_left;
    }

    public void setBorderLeft(int border_left)
    {
        this.border_left = border_left;
    }

    public int getBorderBottom()
    {
        return this.border_bottom;
    }

    public void setBorderBottom(int border_bottom)
    {
        this.border_bottom = border_bottom;
    }

    public int getBorderRight()
    {
        return this.border_right;
    }

    public void setBorderRight(int border_right)
    {
        this.border_right = border_right;
    }

    public Color getBorderTopColor()
    {
        return this.border_top_color;
    }

    public void setBorderTopColor(Color border_top_color)
    {
        this.border_top_color = border_top_color;
    }

    public Color getBorderLeftColor()
    {
        return this.border_left_color;
    }

    public void setBorderLeftColor(Color border_left_color)
    {
        this.border_left_color = border_left_color;
    }

    public Color getBorderBottomColor()
    {
        return this.border_bottom_color;
    }

    public void setBorderBottomColor(Color border_bottom_color)
    {
        this.border_bottom_color = border_bottom_color;
    }

    public Color getBorderRightColor()
    {
        return this.border_right_color;
    }

    public void setBorderRightColor(Color border_right_color)
    {
        this.border_right_color = border_right_color;
    }

    public int getHorizontalAlignment()
    {
        return this.horizontal_alignment;
    }

    public void setHorizontalAlignment(int alignment)
    {
        this.horizontal_alignment = alignment;
    }

    public int getVerticalAlignment()
    {
        return this.vertical_alignment;
    }

    public void setVerticalAlignment(int alignment)
    {
        this.vertical_alignment = alignment;
    }
    
    
    /**
     * SingleLine and SingleLineAdjustFont both read as not wrapping.
     */
    public boolean  isWrapText(){
        return this.getTextStyle()==TextStyle_WrapText;
    }
    
    /**
     * Passing false always selects TextStyle_SingleLine, so a style in SingleLineAdjustFont mode
     * drops that mode here.
     */
    public void setWrapText(boolean isWrapText){
        if(isWrapText){
            this.setTextStyle(TextStyle_WrapText);
        }else{
            this.setTextStyle(TextStyle_SingleLine);
        }
    }

    public int getTextStyle(){
    	return this.textStyle;
    }

    public void setTextStyle(int style){
    	this.textStyle=style;
    }


    public int getRotation()
    {
        return this.rotation;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }


    public int getImageLayout()
    {
        return this.imageLayout;
    }

    public void setImageLayout(int imageLayout)
    {
        this.imageLayout = imageLayout;
    }



    /**
     * Compares every persisted field; null format, font or background are handled by
     * ComparatorUtils. hashCode uses a subset of these fields, so equal styles hash alike.
     */
    public boolean equals(Object obj)
    {
        // Null fails this check, and instances of any subclass pass it.
        if (!(obj instanceof Style)) {
            return false;
        }

        Style st = (Style) obj;
        return ComparatorUtils.equals(st.getFormat(), this.getFormat())
               && ComparatorUtils.equals(st.getFRFont(), this.getFRFont())
               && ComparatorUtils.equals(st.getBackground(), this.getBackground())
               && st.getBorderTop() == this.getBorderTop()
               && st.getBorderLeft() == this.getBorderLeft()
               && st.getBorderBottom() == this.getBorderBottom()
               && st.getBorderRight() == this.getBorderRight()
               && ComparatorUtils.equals(st.getBorderTopColor(), this.getBorderTopColor())
               && ComparatorUtils.equals(st.getBorderLeftColor(), this.getBorderLeftColor())
               && ComparatorUtils.equals(st.getBorderBottomColor(), this.getBorderBottomColor())
               && ComparatorUtils.equals(st.getBorderRightColor(), this.getBorderRightColor())
               && st.getHorizontalAlignment() == this.getHorizontalAlignment()
               && st.getVerticalAlignment() == this.getVerticalAlignment()
               && st.getTextStyle() == this.getTextStyle()
               && st.getRotation() == this.getRotation()
               && st.getImageLayout() == this.getImageLayout();
    }

    public int hashCode()
    {
        // Folds the border codes, border colours and layout ints with the usual 31 multiplier; a
        // null colour adds 0, so it cannot throw.
        int h = this.getBorderTop();
        h = 31 * h + this.getBorderLeft();
        h = 31 * h + this.getBorderBottom();
        h = 31 * h + this.getBorderRight();
        h = 31 * h + (this.getBorderTopColor() == null ? 0 : this.getBorderTopColor().hashCode());
        h = 31 * h + (this.getBorderLeftColor() == null ? 0 : this.getBorderLeftColor().hashCode());
        h = 31 * h + (this.getBorderBottomColor() == null ? 0 : this.getBorderBottomColor().hashCode());
        h = 31 * h + (this.getBorderRightColor() == null ? 0 : this.getBorderRightColor().hashCode());
        h = 31 * h + this.getHorizontalAlignment();
        h = 31 * h + this.getVerticalAlignment();
        h = 31 * h + this.getTextStyle();
        h = 31 * h + this.getRotation();
        h = 31 * h + this.getImageLayout();
        return h;
    }


    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field shallowly; the border colours can stay shared because
        // java.awt.Color is immutable, while the three mutable members are cloned below.
        Style style = (Style) super.clone();

        // A null member is already null in the shallow copy, so it is left alone.
        if (this.getFormat() != null) {
            style.setFormat((Format) this.getFormat().clone());
        }
        if (this.getFRFont() != null) {
            style.setFRFont((FRFont) this.getFRFont().clone());
        }
        if (this.getBackground() != null) {
            style.setBackground((Background) this.getBackground().clone());
        }

        return style;
    }


    /**
     * Updates this style in place: a missing attribute or child keeps the current value, so
     * reading into a fresh Style restores the defaults that writeXML omitted. A malformed number
     * makes Integer.parseInt throw NumberFormatException, which leaves the fields handled so far
     * already changed.
     */
    public void readXML(Element element)
    {
        String att;
        if ((att = BaseUtils.getAttrValue(element, "horizontal_alignment")) != null) {
            this.setHorizontalAlignment(Integer.parseInt(att));
        }
        if ((att = BaseUtils.getAttrValue(element, "vertical_alignment")) != null) {
            this.setVerticalAlignment(Integer.parseInt(att));
            
        }
        
        // writeXML never emits isWrapText, but readXML still accepts it; it is read before
        // textStyle so that a textStyle attribute on the same element wins. Any value other than
        // "true", ignoring case, gives TextStyle_SingleLine.
        if((att = BaseUtils.getAttrValue(element, "isWrapText")) != null){
            if(Boolean.valueOf(att).booleanValue()){
                this.setTextStyle(TextStyle_WrapText);
            }else{
                this.setTextStyle(TextStyle_SingleLine);
            }
        }
        
        
        if ((att = BaseUtils.getAttrValue(element, "textStyle")) != null) {
            this.setTextStyle(Integer.parseInt(att));
        }

        if ((att = BaseUtils.getAttrValue(element, "rotation")) != null) {
            this.setRotation(Integer.parseInt(att));
        }
        if ((att = BaseUtils.getAttrValue(element, "imageLayout")) != null) {
            this.setImageLayout(Integer.parseInt(att));
        }

        // Children are handled in document order: a repeated tag overwrites the earlier value, and
        // text nodes and unknown tags are skipped.
        NodeList sl = element.getChildNodes();
        for (int i = 0; i < sl.getLength(); i++) {
            Node node = sl.item(i);
            if (node instanceof Element) {
                Element ele = (Element) node;
                String tagName = ele.getNodeName();
                if (tagName.equals("Format")) {
                    this.setFormat(ReportXMLUtils.readFormat(ele));
                }
                else if (BaseXMLUtils.isFRFontTagName(tagName)) {
                    this.setFRFont(BaseXMLUtils.readReportFont(ele));
                }
                else if (tagName.equals("Background")) {
                    this.setBackground(BaseXMLUtils.readBackground(ele));
                }
                else if (tagName.equals("Border")) {
                    // Sides may come in any order or be absent; an absent side, or an absent
                    // attribute on a side, keeps the current code and colour.
                    NodeList nl = ele.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j++) {
                        Node nd = nl.item(j);
                        if (nd instanceof Element) {
                            Element elm = (Element) nd;
                            String tag = elm.getNodeName();
                            if (tag.equals("Top")) {
                                if ((att = BaseUtils.getAttrValue(elm, "style")) != null) {
                                    this.setBorderTop(Integer.parseInt(att));
                                }
                                if ((att = BaseUtils.getAttrValue(elm, "color")) != null) {
                                    // The attribute holds the ARGB int written by getRGB, and the
                                    // true flag keeps its alpha byte; for example opaque red is
                                    // stored as -65536 (0xFFFF0000) and parses back to the same
                                    // colour.
                                    this.setBorderTopColor(new Color(Integer.parseInt(att), true));
                                }
                            }
                            else if (tag.equals("Left")) {
                                if ((att = BaseUtils.getAttrValue(elm, "style")) != null) {
                                    this.setBorderLeft(Integer.parseInt(att));
                                }
                                if ((att = BaseUtils.getAttrValue(elm, "color")) != null) {
                                    this.setBorderLeftColor(new Color(Integer.parseInt(att), true));
                                }
                            }
                            else if (tag.equals("Bottom")) {
                                if ((att = BaseUtils.getAttrValue(elm, "style")) != null) {
                                    this.setBorderBottom(Integer.parseInt(att));
                                }
                                if ((att = BaseUtils.getAttrValue(elm, "color")) != null) {
                                    this.setBorderBottomColor(new Color(Integer.parseInt(att), true));
                                }
                            }
                            else if (tag.equals("Right")) {
                                if ((att = BaseUtils.getAttrValue(elm, "style")) != null) {
                                    this.setBorderRight(Integer.parseInt(att));
                                }
                                if ((att = BaseUtils.getAttrValue(elm, "color")) != null) {
                                    this.setBorderRightColor(new Color(Integer.parseInt(att), true));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes attributes only for values that differ from the field defaults, then the format and
     * font when non-null, then the background, then a Border element that is present even when it
     * is empty.
     */
    public void writeXML(PrintWriter writer)
    {
        writer.print("<Style");
        if (this.getHorizontalAlignment() != 5) {
            writer.print(" horizontal_alignment=\"" + this.getHorizontalAlignment() + "\"");
        }
        if (this.getVerticalAlignment() != 0) {
            writer.print(" vertical_alignment=\"" + this.getVerticalAlignment() + "\"");
        }
        // Only textStyle is written, so a style saved here is always read back through the
        // textStyle branch of readXML.
        if(this.getTextStyle() !=TextStyle_WrapText){
            writer.print(" textStyle=\"" + this.getTextStyle() + "\"");
        }

        if (this.getRotation() != 0) {
            writer.print(" rotation=\"" + this.getRotation() + "\"");
        }  
        
        if (this.getImageLayout() != 3) {
            writer.print(" imageLayout=\"" + this.getImageLayout() + "\"");
        }  

        writer.println(">");
        if (this.getFormat() != null) {
            ReportXMLUtils.writeFormat(writer, this.getFormat());
        }
        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        // This call is made even when the background is null; how null is written is up to
        // BaseXMLUtils.writeBackground.
        BaseXMLUtils.writeBackground(writer, this.getBackground());

        // Sides are written as Top, Bottom, Left, Right; readXML accepts any order.
        writer.print("<Border>");
        // != compares by reference, so only the shared Color.black default counts as unchanged; a
        // black colour read from XML is a new instance and gets a color attribute.
        if (this.getBorderTop() != 0 || this.getBorderTopColor() != Color.black) {
            writer.print("<Top");
            if (this.getBorderTop() != 0) {
                writer.print(" style=\"" + this.getBorderTop() + "\"");
            }
            if (this.getBorderTopColor() != Color.black) {
                // The colour goes out as getRGB's signed int, so the attribute value can be
                // negative.
                writer.println(" color=\"" + this.getBorderTopColor().getRGB() + "\"");
            }
            writer.print(" />");
        }
        if (this.getBorderBottom() != 0 || this.getBorderBottomColor() != Color.black) {
            writer.print("<Bottom");
            if (this.getBorderBottom() != 0) {
                writer.print(" style=\"" + this.getBorderBottom() + "\"");
            }
            if (this.getBorderBottomColor() != Color.black) {
                writer.println(" color=\"" + this.getBorderBottomColor().getRGB() + "\"");
            }
            writer.print(" />");
        }
        if (this.getBorderLeft() != 0 || this.getBorderLeftColor() != Color.black) {
            writer.print("<Left");
            if (this.getBorderLeft() != 0) {
                writer.print(" style=\"" + this.getBorderLeft() + "\"");
            }
            if (this.getBorderLeftColor() != Color.black) {
                writer.println(" color=\"" + this.getBorderLeftColor().getRGB() + "\"");
            }
            writer.print(" />");
        }
        if (this.getBorderRight() != 0 || this.getBorderRightColor() != Color.black) {
            writer.print("<Right");
            if (this.getBorderRight() != 0) {
                writer.print(" style=\"" + this.getBorderRight() + "\"");
            }
            if (this.getBorderRightColor() != Color.black) {
                writer.println(" color=\"" + this.getBorderRightColor().getRGB() + "\"");
            }
            writer.print(" />");
        }
        writer.println("</Border>");

        writer.println("</Style>");
    }
}
