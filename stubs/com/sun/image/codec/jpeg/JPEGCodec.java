/*
 * Replacement for the JDK's removed JPEG codec (com.sun.image.codec.jpeg): only the members
 * this project calls, encoding through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
