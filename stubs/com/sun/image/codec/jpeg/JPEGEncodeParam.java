/*
 * Replacement for the JDK's removed JPEG codec (com.sun.image.codec.jpeg): the encoding
 * parameters; the project only takes the defaults, which are javax.imageio's.
 */
package com.sun.image.codec.jpeg;

/**
 * Has no setters, unlike the real setQuality-bearing interface.
 */
public class JPEGEncodeParam {
}
