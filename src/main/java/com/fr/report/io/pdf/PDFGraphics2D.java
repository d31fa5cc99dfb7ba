/*
 * Passes every Graphics2D call, one to one, to a single inner Graphics2D. That inner object is
 * made once by PdfContentByte.createGraphics from the constructor's width, height and font mapper.
 * Report painting code can then draw into a PDF content byte as onto any AWT surface. All drawing
 * state lives in the inner object: transform, clip, paint, stroke, font, hints and background.
 * This class holds nothing but the reference to it. Callers paint first and call dispose last.
 */
package com.fr.report.io.pdf;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The Graphics2D a report page is painted on for PDF: every call goes to iText's own PDF
 * graphics, created by PdfContentByte.createGraphics with the page size in points and the font
 * mapper that turns AWT fonts into PDF fonts. Its origin is the page's top left corner, y going
 * down. dispose() writes the painted page into the content byte.
 */
public class PDFGraphics2D extends Graphics2D {
    /**
     * Set once in the constructor and never replaced, so every call shares one graphics state.
     */
    private Graphics2D g2d;

    public PDFGraphics2D(PdfContentByte cb, float width, float height, FontMapper fontMapper) {
        // Width and height are in PDF points. The mapper decides which PDF font each AWT font set
        // through setFont becomes.
        this.g2d = cb.createGraphics(width, height, fontMapper);
    }

    public void draw(Shape s) {
        g2d.draw(s);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // Each image call draws through the current transform of the inner graphics, so earlier
        // translate or scale calls move and size the image.
        return g2d.drawImage(img, xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        g2d.drawImage(img, op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        g2d.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        g2d.drawRenderableImage(img, xform);
    }

    public void drawString(String str, int x, int y) {
        // Text goes through the font mapper, so how a character comes out depends on the PDF font
        // the mapper picks for the current font.
        g2d.drawString(str, x, y);
    }

    public void drawString(String str, float x, float y) {
        g2d.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        g2d.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        g2d.drawString(iterator, x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        g2d.drawGlyphVector(g, x, y);
    }

    public void fill(Shape s) {
        g2d.fill(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // The test uses the current transform, stroke and clip of the inner graphics.
        return g2d.hit(rect, s, onStroke);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return g2d.getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
        g2d.setComposite(comp);
    }

    public void setPaint(Paint paint) {
        g2d.setPaint(paint);
    }

    public void setStroke(Stroke s) {
        g2d.setStroke(s);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        g2d.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return g2d.getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map hints) {
        g2d.setRenderingHints(hints);
    }

    public void addRenderingHints(Map hints) {
        g2d.addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
        return g2d.getRenderingHints();
    }

    public void translate(int x, int y) {
        // Transforms add up on the inner graphics and affect only later drawing, never what is
        // already painted.
        g2d.translate(x, y);
    }

    public void translate(double tx, double ty) {
        g2d.translate(tx, ty);
    }

    public void rotate(double theta) {
        g2d.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        g2d.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        g2d.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        g2d.shear(shx, shy);
    }

    public void transform(AffineTransform tx) {
        g2d.transform(tx);
    }

    public void setTransform(AffineTransform tx) {
        // This replaces the transform outright. A caller that changes it temporarily should put
        // back the value it got from getTransform, so that earlier translations are kept.
        g2d.setTransform(tx);
    }

    public AffineTransform getTransform() {
        return g2d.getTransform();
    }

    public Paint getPaint() {
        return g2d.getPaint();
    }

    public Composite getComposite() {
        return g2d.getComposite();
    }

    public void setBackground(Color color) {
        g2d.setBackground(color);
    }

    public Color getBackground() {
        return g2d.getBackground();
    }

    public Stroke getStroke() {
        return g2d.getStroke();
    }

    public void clip(Shape s) {
        // This intersects with the current clip; setClip replaces it.
        g2d.clip(s);
    }

    public FontRenderContext getFontRenderContext() {
        return g2d.getFontRenderContext();
    }

    /**
     * The copy is iText's own graphics on the same page; it is painted into the page when this
     * one is disposed.
     */
    public Graphics create() {
        // The result is not wrapped in this class, so calls on it go straight to the iText
        // graphics.
        return g2d.create();
    }

    public Color getColor() {
        return g2d.getColor();
    }

    public void setColor(Color c) {
        g2d.setColor(c);
    }

    public void setPaintMode() {
        g2d.setPaintMode();
    }

    public void setXORMode(Color c1) {
        g2d.setXORMode(c1);
    }

    public Font getFont() {
        return g2d.getFont();
    }

    public void setFont(Font font) {
        // Fonts set here become PDF fonts through the mapper passed to the constructor.
        g2d.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f) {
        return g2d.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return g2d.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        g2d.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        g2d.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return g2d.getClip();
    }

    public void setClip(Shape clip) {
        g2d.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        g2d.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // The int shape methods forward unchanged, so outlines use the stroke last set through
        // setStroke.
        g2d.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int width, int height) {
        g2d.drawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        g2d.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        // As in AWT, the area is filled with the color last set through setBackground.
        g2d.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g2d.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g2d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        g2d.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        g2d.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g2d.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g2d.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        g2d.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g2d.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g2d.fillPolygon(xPoints, yPoints, nPoints);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Coordinates are in the current user space of the inner graphics. The observer is passed
        // on as given.
        return g2d.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return g2d.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return g2d.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return g2d.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                             ImageObserver observer) {
        return g2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                             Color bgcolor, ImageObserver observer) {
        return g2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public void dispose() {
        // Ends the page's painting. Drawing calls made afterwards go to a disposed inner graphics.
        g2d.dispose();
    }
}
