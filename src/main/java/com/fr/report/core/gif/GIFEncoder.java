package com.fr.report.core.gif;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes an image as GIF on an output stream through javax.imageio. The GIF writer reduces the
 * colors to a palette of at most 256, keeping full transparency.
 */
public class GIFEncoder {
    private BufferedImage image;
    private OutputStream output;

    public GIFEncoder(BufferedImage image, OutputStream output) {
        this.image = image;
        this.output = output;
    }

    /**
     * Writes the image; the stream is left open for the caller to flush and close.
     */
    public void encode() throws IOException {
        // ImageIO returns false when no registered writer takes the image. That becomes an
        // IOException here instead of an empty stream passing silently.
        if (!ImageIO.write(image, "gif", output)) {
            throw new IOException("No GIF writer for this image.");
        }
    }
}
