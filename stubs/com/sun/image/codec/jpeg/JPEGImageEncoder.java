/*
 * Replacement for the JDK's removed JPEG codec (com.sun.image.codec.jpeg): writes a
 * BufferedImage as JPEG through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {
    private OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage img) {
        return new JPEGEncodeParam();
    }

    /**
     * Ignores param, unlike the real encoder, which applies its settings.
     */
    public void encode(BufferedImage img, JPEGEncodeParam param) throws IOException {
        // JPEG holds no indexed or alpha colours: draw the image onto a plain RGB one first.
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = rgb.createGraphics();
        g2d.drawImage(img, 0, 0, null);
        g2d.dispose();

        ImageIO.write(rgb, "jpeg", out);
    }
}
