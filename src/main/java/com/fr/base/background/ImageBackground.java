/*
 * Draws an image inside a shape using a layout code and an optional target width and height, and
 * serializes the image by hand because the Image field is transient. paint clips to the shape,
 * moves the origin to the shape's bounds so GraphHelper.paintImage works in local coordinates, and
 * restores both afterwards. writeObject stores the default fields followed by an ImageSerializable
 * only when an image exists, and readObject uses readOptionalObject to tell the two cases apart.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImageBackground extends AbstractBackground{
    private transient
            Image image=null;
    private int layout=3;
    /**
     * Passed to paintImage cast to int, so a fractional size such as 40.9 arrives as 40; -1 is the
     * value a new instance starts with.
     */
    private double specifiedImageWidth = -1;
    private double specifiedImageHeight = -1;

    public ImageBackground() {
        this(null);
    }

    public ImageBackground(Image image) {
        this(image,0);
    }

    public ImageBackground(Image image,int layout) {
        setImage(image);
        setLayout(layout);
    }

    public Image getImage() {
        return this.image;
    }

    public void setImage(Image image) {
        this.image=image;
    }

    public int getLayout() {
        return this.layout;
    }

    public void setLayout(int layout) {
        this.layout =layout;
    }

    public double getSpecifiedImageWidth() {
        return this.specifiedImageWidth;
    }

    public void setSpecifiedImageWidth(double width) {
        this.specifiedImageWidth=width;
    }

    public double getSpecifiedImageHeight() {
        return this.specifiedImageHeight;
    }

    public void setSpecifiedImageHeight(double height) {
        this.specifiedImageHeight=height;
    }

    public void paint(Graphics g, Shape s) {
        Image img=getImage();
        if (img==null)
            return;
        Rectangle2D bounds=s.getBounds2D();
        Graphics2D g2d=(Graphics2D)g;
        /* Saved old clip */
        Shape oldClip=g2d.getClip();
        /* Reset an new clip */
        g2d.clip(s);

        // Translating by the bounds' corner lets paintImage draw from (0,0): for a shape whose
        // bounds start at (30,20), the image lands at (30,20) in the caller's coordinates. The
        // width and height passed are truncated to whole pixels.
        g2d.translate(bounds.getX(),bounds.getY());

        GraphHelper.paintImage(
                g2d,
                (int)bounds.getWidth(),(int)bounds.getHeight(),
                getImage(),null,getLayout(),
                (int)getSpecifiedImageWidth(), (int)getSpecifiedImageHeight());

        /* Back to original */
        g2d.translate(-bounds.getX(),-bounds.getY());

        /* Restore the old clip */
        g2d.setClip(oldClip);
    }

    /**
     * Custom deserialization
     */
    private void readObject(ObjectInputStream in)throws ClassNotFoundException, IOException{
        in.defaultReadObject();
        // A null image writes no object, so meeting end of custom data here means there is no
        // image.
        Object firstObj = readOptionalObject(in);
        if (firstObj != null) {
        	ImageSerializable imgSeri=(ImageSerializable)firstObj;
        	image = imgSeri.getImage();
        }
    }
    /**
     * Custom serialization
     */
    private void writeObject(ObjectOutputStream out)throws IOException {
        // Writes layout and the two specified sizes; the transient image follows separately, and
        // only when it is not null.
        out.defaultWriteObject();
        if (image != null) {
            out.writeObject(new ImageSerializable(image));
        }
    }

    public boolean equals(Object obj) {
    	if (!(obj instanceof ImageBackground))
    		return false;
    	ImageBackground bg=(ImageBackground)obj;
    	// Layout and specified sizes are compared exactly, while images are compared through
    	// ComparatorUtils.imageEquals.
    	if (getLayout()!= bg.getLayout())
    		return false;
        boolean b = ComparatorUtils.imageEquals(getImage(), bg.getImage());
        if(b == false)
            return false;
        if(getSpecifiedImageWidth() != bg.getSpecifiedImageWidth())
            return false;
        if(getSpecifiedImageHeight() != bg.getSpecifiedImageHeight())
            return false;
        return true;
    }
}
