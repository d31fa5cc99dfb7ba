/*
 * Fills a shape with a tiled image texture, and offers a fixed set of built-in textures loaded
 * from classpath images when the class is initialised. paint does not hand the TexturePaint to the
 * graphics. It copies the paint's image into a temporary ARGB image the size of the shape's
 * bounds, one tile per anchor-sized step from the top-left, then draws that image clipped to the
 * shape. The paint is transient, so writeObject stores its anchor rectangle and then its image,
 * and readObject rebuilds a TexturePaint from them, with readOptionalObject marking a background
 * that has no paint.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.core.serializable.Rectangle2DSerializable;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TextureBackground extends AbstractBackground{
	/**
	 * Loads a classpath image through Utils.readImage and converts it to the BufferedImage that
	 * TexturePaint requires; it runs during static initialisation, once for each built-in texture
	 * below.
	 */
	private static BufferedImage createBufferedImage(String imageFile) {
		Image image = Utils.readImage(imageFile);
        return GraphHelper.createBufferedImageFromImage(image);
	}
	/**
	 * Shared anchor for every built-in texture. In paint its width and height become the tile
	 * step, so each tile is drawn 58 by 42 pixels whatever the size of the source image.
	 */
	private static final Rectangle2D embededImageRect = new Rectangle2D.Double(0,0,58,42);
    /**
     * Built-in textures are each created once, when the class is first initialised, and are shared
     * as static instances by every background that uses them.
     */
    public static final TexturePaint NewsprintTexturePaint = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Newsprint.gif"),
            embededImageRect);
    public static final TexturePaint RecycledPaperTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/RecycledPaper.gif"),
            embededImageRect);
    public static final TexturePaint ParchmentTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Parchment.gif"),
            embededImageRect);
    public static final TexturePaint StationeryTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Stationery.gif"),
            embededImageRect);
    public static final TexturePaint GreenMarbleTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/GreenMarble.gif"),
            embededImageRect);
    public static final TexturePaint WhiteMarbleTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/WhiteMarble.gif"),
            embededImageRect);
    public static final TexturePaint BrownMarbleTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/BrownMarble.gif"),
            embededImageRect);
    public static final TexturePaint GraniteTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Granite.gif"),
            embededImageRect);
    public static final TexturePaint BlueTissuePaperTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/BlueTissuePaper.gif"),
            embededImageRect);
    public static final TexturePaint PinkTissuePaperTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/PinkTissuePaper.gif"),
            embededImageRect);
    public static final TexturePaint PurpleMeshTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/PurpleMesh.gif"),
            embededImageRect);
    public static final TexturePaint BouquetTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Bouquet.gif"),
            embededImageRect);
    public static final TexturePaint PapyrusTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Papyrus.gif"),
            embededImageRect);
    public static final TexturePaint CanvasTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Canvas.gif"),
            embededImageRect);
    public static final TexturePaint DenimTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Denim.gif"),
            embededImageRect);
    public static final TexturePaint WovenMatTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/WovenMat.gif"),
            embededImageRect);
    public static final TexturePaint WaterDropletsTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/WaterDroplets.gif"),
            embededImageRect);
    public static final TexturePaint PaperBagTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/PaperBag.gif"),
            embededImageRect);
    public static final TexturePaint FishFossilTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/FishFossil.gif"),
            embededImageRect);
    public static final TexturePaint SandTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Sand.gif"),
            embededImageRect);
    public static final TexturePaint CorkTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Cork.gif"),
            embededImageRect);
    public static final TexturePaint WalnutTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Walnut.gif"),
            embededImageRect);
    public static final TexturePaint OakTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/Oak.gif"),
            embededImageRect);
    public static final TexturePaint MediumWoodTexturePaint  = new TexturePaint(
            createBufferedImage("/com/fr/base/background/images/MediumWood.gif"),
            embededImageRect);

    /**
     * Transient because writeObject and readObject store it by hand; null means paint draws
     * nothing.
     */
    private transient TexturePaint texturePaint=null;

    public TextureBackground() {
        this(null);
    }

    public TextureBackground(TexturePaint texturePaint) {
        setTexturePaint(texturePaint);
    }

    public void paint(Graphics g, Shape s) {
    	Graphics2D g2d = (Graphics2D)g;
        TexturePaint tp = getTexturePaint();
        if (tp==null)
            return;

        Rectangle2D bounds = s.getBounds2D();
        // Sizes are truncated before the check, so a shape 0.8 pixels wide is skipped rather than
        // creating a zero-width image, which BufferedImage rejects.
        if ((int)bounds.getWidth() <= 0 || (int)bounds.getHeight() <= 0)
            return;
        // The temporary image takes the shape's truncated bounds. Tiles that spill past its right
        // or bottom edge are cut off by the image itself, and the clip applied later trims the
        // result to the shape's outline.
        BufferedImage tempImage=new BufferedImage((int)bounds.getWidth(),(int)bounds.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics2D tempGraphics2D=tempImage.createGraphics();

    	BufferedImage img=tp.getImage();
    	Rectangle2D anchorRect=tp.getAnchorRect();

    	// Only the anchor's size is used; its x and y play no part, so tiling always starts at the
    	// bounds' top-left corner. For example, bounds of 120 by 50 with the 58 by 42 anchor give
    	// columns at 0, 58 and 116 and rows at 0 and 42, six tiles in all.
    	int stepW=(int) anchorRect.getWidth();
    	int stepH=(int) anchorRect.getHeight();

    	//stepW or stepH 为0时会无限循环
    	if(stepW > 0 && stepH > 0){
	    	for(int h = 0; h < bounds.getHeight(); h += stepH){
		    	for(int w = 0; w < bounds.getWidth(); w += stepW){
			    	tempGraphics2D.drawImage(img ,w, h, stepW, stepH, null); // 画底
		        }
	    	}
    	}
    	// Releases the temporary graphics once every tile is drawn; the finished image is then
    	// drawn onto the caller's graphics.
    	tempGraphics2D.dispose();

        /* Saved old clip */
        Shape oldClip=g2d.getClip();
        /* Reset to new clip */
        g2d.clip(s);
        // The translation is undone before the old clip is restored, so the saved clip, taken in
        // the caller's coordinates, goes back unchanged.
        g2d.translate(bounds.getX(), bounds.getY());
        g2d.drawImage(tempImage, 0, 0, null);
        g2d.translate(-bounds.getX(), -bounds.getY());
        /* Back to original */
        g2d.setClip(oldClip);
    }

    public TexturePaint getTexturePaint() {
        return this.texturePaint;
    }

    public void setTexturePaint(TexturePaint texturePaint) {
        this.texturePaint = texturePaint;
    }

    /**
     * Custom deserialization
     */
    private void readObject(ObjectInputStream in)throws ClassNotFoundException, IOException{
        // Reads the class's non-transient fields before the custom data, matching the
        // defaultWriteObject call in writeObject.
        in.defaultReadObject();
        // The anchor rectangle is read first when present; a null paint wrote nothing after the
        // default fields.
        Object rectObj = readOptionalObject(in);
        if (rectObj == null) {
            texturePaint = null;
            return;
        }
        Rectangle2D rect=((Rectangle2DSerializable)rectObj).getRectangle2D();
        Image image =null;
        // The image follows the rectangle and is converted to a BufferedImage, since TexturePaint
        // accepts only that type.
        Object obj=in.readObject();
        if (obj!=null)
        	image = GraphHelper.createBufferedImageFromImage (((ImageSerializable)obj).getImage());

        texturePaint=new TexturePaint((BufferedImage)image,rect);
    }

    /**
     * Custom serialization
     */
    private void writeObject(ObjectOutputStream out)throws IOException {
        out.defaultWriteObject();
        // A null paint writes only the default fields; readObject then leaves the paint null.
        if (texturePaint == null)
        	return;
        Rectangle2D rect=texturePaint.getAnchorRect();
        // The rectangle is wrapped in Rectangle2DSerializable and the image in ImageSerializable
        // so each can pass through the object stream. The rectangle goes first because readObject
        // expects it first.
        out.writeObject(new Rectangle2DSerializable(rect));
        BufferedImage img=texturePaint.getImage();
        if (img != null) {
	        out.writeObject(new ImageSerializable(img));
        }
    }

    public boolean equals(Object obj) {
    	if (!(obj instanceof TextureBackground))
    		return false;
    	TextureBackground bg=(TextureBackground)obj;
    	if (!texturePaintEquals(getTexturePaint(),bg.getTexturePaint()))
    		return false;
    	return true;
    }

    /**
     * TexturePaint has no value equality, so two paints match when both are null, or when their
     * anchor rectangles are equal and their images match under ComparatorUtils.imageEquals.
     */
    private boolean texturePaintEquals(TexturePaint tp1,TexturePaint tp2) {
    	if (tp1==null || tp2==null)
    		return (tp1==null && tp2==null);
    	if (!ComparatorUtils.equals(tp1.getAnchorRect(),tp2.getAnchorRect()))
    		return false;
    	if (!ComparatorUtils.imageEquals(tp1.getImage(),tp2.getImage()))
    		return false;
    	return true;
    }
}
