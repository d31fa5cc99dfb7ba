/*
 * Extends java.awt.Font with mutable report attributes, kept in fields beside the immutable name,
 * style and size that Font holds. Both constructors hand name, style and size to Font; the long
 * one sets the rest through the setters, so their rules apply there too. Equality checks the Font
 * part first and then every added attribute. clone gives a shallow copy that callers change in
 * place without touching the source font.
 */
package com.fr.base;

import com.fr.base.core.ComparatorUtils;

import java.awt.Color;
import java.awt.Font;

/**
 * A font of the report: a java.awt.Font with a foreground colour, an underline line style
 * (0 for none) and the strikethrough, shadow, superscript and subscript marks.
 */
public class FRFont extends Font implements Cloneable {

    private Color foreground = Color.black;
    private int underline = 0;
    private boolean isStrikethrough = false;
    private boolean isShadow = false;
    private boolean isSuperscript = false;
    private boolean isSubscript = false;

    public FRFont(String name, int style, int size) {
        super(name, style, size);
    }

    public FRFont(String name, int style, int size, Color foreground, int underline,
                  boolean isStrikethrough, boolean isShadow, boolean isSuperscript, boolean isSubscript) {
        super(name, style, size);
        setForeground(foreground);
        setUnderline(underline);
        setStrikethrough(isStrikethrough);
        setShadow(isShadow);
        setSuperscript(isSuperscript);
        setSubscript(isSubscript);
    }

    public Color getForeground() {
        return foreground;
    }

    /**
     * A null colour becomes black, so foreground is never null; hashCode calls
     * foreground.hashCode() and relies on this.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground == null ? Color.black : foreground;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public boolean isStrikethrough() {
        return isStrikethrough;
    }

    public void setStrikethrough(boolean isStrikethrough) {
        this.isStrikethrough = isStrikethrough;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean isShadow) {
        this.isShadow = isShadow;
    }

    public boolean isSuperscript() {
        return isSuperscript;
    }

    public void setSuperscript(boolean isSuperscript) {
        this.isSuperscript = isSuperscript;
    }

    public boolean isSubscript() {
        return isSubscript;
    }

    public void setSubscript(boolean isSubscript) {
        this.isSubscript = isSubscript;
    }

    /**
     * Copies the attributes that the constructor does not take onto font (called by reflection
     * from ReportUtils when a font is remade with another name, style or size).
     */
    private void copyOtherAttributes_DEC(FRFont font) {
        // Goes through the setters, so the target gets the same normalised values, and font keeps
        // its own name, style and size.
        font.setForeground(foreground);
        font.setUnderline(underline);
        font.setStrikethrough(isStrikethrough);
        font.setShadow(isShadow);
        font.setSuperscript(isSuperscript);
        font.setSubscript(isSubscript);
    }

    public int hashCode() {
        // Mixes in only foreground and underline; the boolean marks are left out, but equal fonts
        // still hash alike because equals compares these two as well.
        return super.hashCode() ^ foreground.hashCode() ^ underline;
    }

    /**
     * Equal when the fonts are equal and so are all the added attributes.
     */
    public boolean equals(Object obj) {
        // Font's own equality runs first, so fonts that differ in name, style or size are unequal
        // whatever their added attributes.
        if (!(obj instanceof FRFont) || !super.equals(obj)) {
            return false;
        }
        FRFont font = (FRFont) obj;
        return ComparatorUtils.equals(foreground, font.foreground)
                && underline == font.underline
                && isStrikethrough == font.isStrikethrough
                && isShadow == font.isShadow
                && isSuperscript == font.isSuperscript
                && isSubscript == font.isSubscript;
    }

    public String toString() {
        // Leaves out the strikethrough, shadow, superscript and subscript marks, so two unequal
        // fonts can print the same text.
        return "FRFont[name=" + getName() + ", style=" + getStyle() + ", size=" + getSize()
                + ", foreground=" + foreground + ", underline=" + underline + "]";
    }

    public Object clone() {
        try {
            // FRFont implements Cloneable, so Object.clone succeeds and the catch cannot run; the
            // copy shares the Color, which is immutable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
