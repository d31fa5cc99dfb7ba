package com.fr.report.core;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes report images (pages, cells, charts) as PNG through javax.imageio.
 */
public class PNGImageIO {
    /**
     * Only static methods, so it is never instantiated.
     */
    private PNGImageIO() {
    }

    /**
     * Writes the image to output in the given format ("png" for every caller); the stream is left
     * open. Returns false when no writer serves that format.
     */
    public static boolean write(RenderedImage image, String formatName, OutputStream output) throws IOException {
        // ImageIO throws IllegalArgumentException for a null image, format name or stream.
        return ImageIO.write(image, formatName, output);
    }
}
