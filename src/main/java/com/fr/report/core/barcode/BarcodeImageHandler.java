/*
 * Renders a Barbecue barcode to an in-memory image and writes it to a stream as JPEG. getImage
 * draws the barcode onto a new image sized to it. The public JPEG output method delegates to
 * outputImage, which encodes that image with the JDK's com.sun JPEG codec.
 */
package com.fr.report.core.barcode;

import com.fr.base.core.ExpManager;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.output.OutputException;

public final class BarcodeImageHandler {
    private BarcodeImageHandler() {
    }

    public static BufferedImage getImage(final Barcode barCode) {
        // The image takes the barcode's own width and height and uses an indexed byte colour
        // model. The barcode is drawn at its origin.
        final BufferedImage img = new BufferedImage(barCode.getWidth(),
                                                    barCode.getHeight(),
                                                    BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g2d = img.createGraphics();
        try {
            barCode.draw(g2d, 0, 0);
        } catch (OutputException ex) {
            // The image is returned as far as it was drawn.
            ExpManager.printStackTrace(ex);
        }
        img.flush();
        return img;
    }

    public static void outputBarcodeAsJPEGImage(final Barcode barCode,
                                                OutputStream out) throws IOException {
        outputImage(barCode, out);
    }

    private static void outputImage(final Barcode barCode, OutputStream out) throws IOException {
        BufferedImage img = getImage(barCode);

        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);

        // Encoding uses the encoder's default parameters for this image. This method does not
        // close the stream, which stays the caller's to close.
        encoder.encode(img, param);
    }
}
