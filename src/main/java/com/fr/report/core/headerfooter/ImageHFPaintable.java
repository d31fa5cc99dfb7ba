/*
 * Paints an ImageHFElement at its paint location at natural size; it does nothing when the element
 * has no image.
 */
package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * 绘制图片元素
 */
public class ImageHFPaintable extends HFPaintable {
    private ImageHFElement imageHFElement;

    public ImageHFPaintable(ImageHFElement imageHFElement) {
        this.imageHFElement = imageHFElement;
    }

    public HFElement getHFElement() {
        return imageHFElement;
    }

    public void paint(Graphics2D g2d) {
        Image image = imageHFElement.getImage();
        if (image == null) {
            return;
        }
        // The location is cut to whole pixels. With a null observer, an image that is not fully
        // loaded may be drawn only in part.
        g2d.drawImage(image, (int) getPaintLocation().getX(), (int) getPaintLocation().getY(), null);
    }
}
