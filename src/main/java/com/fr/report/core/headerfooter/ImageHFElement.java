/*
 * Holds an image for a header or footer, sized by the image's own pixels. Image is not
 * serializable, so the field is transient. writeObject appends an ImageSerializable wrapper, or
 * null, after the default fields, and readObject reads them back in that same order.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 图片
 */
public class ImageHFElement extends AbstractHFElement {
    private transient Image image;

    public ImageHFElement() {
        this(null);
    }

    public ImageHFElement(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * The image's own size; 0 x 0 without an image.
     */
    public Dimension2D getSize() {
        if (image == null) {
            return new Dimension(0, 0);
        }
        // This comes before the size is read, because Image.getWidth(null) and getHeight(null)
        // return -1 while the size is still unknown.
        GraphHelper.waitForImage(image);
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null is written even without an image, so readObject can always read exactly one
        // object here.
        out.writeObject(image == null ? null : new ImageSerializable(image));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object img = in.readObject();
        // A stored null leaves the field null, as the no-argument constructor does.
        if (img != null) {
            this.image = ((ImageSerializable) img).getImage();
        }
    }
}
