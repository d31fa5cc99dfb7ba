/*
 * Lets an Image travel through Java serialization: the image field is transient, and writeObject
 * and readObject carry it as PNG bytes written after the default fields.
 */
package com.fr.base.core.serializable;

import com.fr.base.core.GraphHelper;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * Serializable wrapper of an Image, written as PNG bytes (null for no image).
 */
public class ImageSerializable implements Serializable {
    private transient Image image;

    public ImageSerializable(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] bytes = null;
        if (image != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // ImageIO.write takes a rendered image, so the Image is converted through GraphHelper
            // first.
            ImageIO.write(GraphHelper.createBufferedImageFromImage(image), "png", bos);
            bytes = bos.toByteArray();
        }
        // A null array stands for no image, so readObject can tell the two cases apart.
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        // Reads the array at the place writeObject wrote it; the image comes back as whatever
        // ImageIO decodes from the PNG.
        image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }
}
