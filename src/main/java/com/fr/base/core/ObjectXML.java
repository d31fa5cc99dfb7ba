/*
 * Converts images, serialized Java objects and raw byte arrays to and from text stored in XML
 * CDATA sections. Pixels are packed four bytes each, in R, G, B, A order. writeImage and
 * writeObject pass their bytes to writeByteArray, which deflates them, encodes them as Ascii85,
 * escapes special XML characters and prints lines of 100 characters. readImage and readObject undo
 * this through readByteArray. encodeImage and decodeImage do the same pixel packing without the
 * XML wrapper, so the caller must keep width and height.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.util.Utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;

import org.w3c.dom.Element;

public class ObjectXML {

    public static void writeImage(PrintWriter writer, Image image) {
        if(image == null) { return; }
        // Waiting first matters because AWT reports a width and height of -1 for an image that has
        // not finished loading.
        GraphHelper.waitForImage(image);

        int width = image.getWidth(null),
            height = image.getHeight(null);

        writer.println("<Image width=\"" + width + "\"" + " height=\"" + height + "\">");
        int pixels0[] = Utils.grabImagePixelsArray(image, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for(int i = 0; i < pixels0.length; i++) {
            int pixel = pixels0[i];
            // Each ARGB int becomes R, G, B, A; for example 0x80FF2010 writes FF, 20, 10, 80, the
            // order readImage expects.
            bytes.write((byte)((pixel & 0xff0000) >> 16));
            bytes.write((byte)((pixel & 0xff00) >> 8));
            bytes.write((byte)(pixel & 0xff));
            bytes.write((byte)((pixel & 0xff000000) >> 24));
        }
        writeByteArray(writer, bytes.toByteArray());
        writer.println("</Image>");
    }

    public static Image readImage(Element element) {
        int width = 0,
            height = 0;
        String tmp;
        // A missing attribute leaves that dimension at 0, which gives an empty pixel array and
        // reads no bytes.
        if((tmp = BaseUtils.getAttrValue(element, "width")) != null) {
            width = Integer.parseInt(tmp);
        }
        if((tmp = BaseUtils.getAttrValue(element, "height")) != null) {
            height = Integer.parseInt(tmp);
        }

        byte[] bytes = readByteArray(element);

        // The decoded bytes must hold at least 4 × width × height values; a 2×3 image reads 24
        // bytes.
        int pixels0[] = new int[width * height];
        int b = 0, i = 0;
        for(int _h = 0; _h < height; _h++) {
            for(int _w = 0; _w < width; _w++) {
                int r = bytes[b++] & 0x000000ff,
                    g = bytes[b++] & 0x000000ff,
                    _b = bytes[b++] & 0x000000ff,
                    a = bytes[b++] & 0x000000ff;

                // Alpha was written last, so it is shifted back into the high byte here to rebuild
                // the original ARGB int.
                pixels0[i++] = a << 24 | r << 16 | g << 8 | _b;
            }
        }

        // An offset of 0 and a scan size of width mean the rows lie one after another in pixels0.
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels0, 0, width));
    }

    /**
     * Uses the same byte layout as writeImage but returns the bytes without XML and without
     * recording width or height.
     */
    public static byte[] encodeImage(Image image) {
        GraphHelper.waitForImage(image);

        int width = image.getWidth(null),
            height = image.getHeight(null);

        int pixels0[] = Utils.grabImagePixelsArray(image, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for(int i = 0; i < pixels0.length; i++) {
            int pixel = pixels0[i];
            bytes.write((byte)((pixel & 0x00ff0000) >> 16));
            bytes.write((byte)((pixel & 0x0000ff00) >> 8));
            bytes.write((byte)(pixel & 0x000000ff));
            bytes.write((byte)((pixel & 0xff000000) >> 24));
        }
        return bytes.toByteArray();

    }

    /**
     * The width and height must be those of the image that encodeImage packed, or rows are
     * misaligned or the read runs past the array.
     */
    public static Image decodeImage(int width, int height, byte[] bytes) {
        int pixels0[] = new int[width * height];
        int b = 0, i = 0;
        for(int _h = 0; _h < height; _h++) {
            for(int _w = 0; _w < width; _w++) {
                int r = bytes[b++] & 0x000000ff,
                    g = bytes[b++] & 0x000000ff,
                    _b = bytes[b++] & 0x000000ff,
                    a = bytes[b++] & 0x000000ff;
                pixels0[i++] = a << 24 | r << 16 | g << 8 | _b;
            }
        }
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels0, 0, width));
    }

    /**
     * If serialization throws, the trace is printed and whatever bytes were buffered, possibly
     * none, are still written.
     */
    public static void writeObject(PrintWriter writer, Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectos = new ObjectOutputStream(bytes);
            objectos.writeObject(object);
            objectos.flush();
            objectos.close();
        } catch(Exception exp) {
            ExpManager.printStackTrace(exp);
        }
        writeByteArray(writer, bytes.toByteArray());
    }

    /**
     * Any failure, including a rejected class, is printed and yields null rather than an
     * exception.
     */
    public static Object readObject(Element element) {
        byte bytes[] = readByteArray(element);
        try {
            ObjectInputStream objectis = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                // only the classes that elements are made of are read, no other class of the bytes is loaded
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Strips leading '[' and an optional 'L', so "[Ljava.util.Date;" is checked as
                    // "java.util.Date;". Primitive arrays such as "[I" reduce to one character and
                    // pass the length test.
                    String name = desc.getName().replaceFirst("^\\[+L?", "");
                    // Only names under the listed package prefixes reach super.resolveClass; any
                    // other name aborts the read.
                    if (name.length() > 1 && !name.startsWith("com.fr.") && !name.startsWith("java.lang.")
                            && !name.startsWith("java.util.") && !name.startsWith("java.math.") && !name.startsWith("java.text.")
                            && !name.startsWith("java.awt.") && !name.startsWith("java.sql.")) {
                        throw new InvalidClassException(desc.getName(), "not read from a template");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object object = objectis.readObject();
            objectis.close();
            return object;
        } catch(Exception exp) {
            ExpManager.printStackTrace(exp);
        }

        return null;
    }

    public static void writeByteArray (PrintWriter writer, byte[] bytes) {
        writer.print("<![CDATA[");

        // Compression comes before Ascii85, so readByteArray must decode before it inflates.
        String byteString = new String(XMLEncodeUtil.encodeAscii85(XMLEncodeUtil.zipDeflate(bytes)));
        byteString = XMLEncodeUtil.encodeSpecialXMLString(byteString);
        // Splits the text into chunks of 100 characters; 250 characters print as 100, 100 and 50.
        for(int i = 0; i < byteString.length(); i += 100) {
            try {
                writer.println(byteString.substring(i, i + Math.min(byteString.length() - i, 100)));
            } catch(Exception exp) {
                ExpManager.printStackTrace(exp);
            }
        }
        writer.println("]]>");
    }

    public static byte[] readByteArray(Element element) {
        String byteString = BaseUtils.getElementValue(element);
        // Removes the line breaks that writeByteArray adds before the XML unescaping is reversed.
        byteString = Utils.replaceAllString(byteString, "\n", "");
        byteString = XMLEncodeUtil.decodeSpecialXMLString(byteString);
        // 清除byteString中的空白字符
        ByteArrayOutputStream tBos = new ByteArrayOutputStream();
        
        for (int i = 0;i < byteString.length();i++) {
        	char tempc = byteString.charAt(i);
        	if (Character.isWhitespace(tempc))
        		continue;
        	// Each remaining char is cast to byte, keeping only its low 8 bits, which holds for
        	// Ascii85 text.
        	tBos.write((byte)tempc);
        }
        // Reverses writeByteArray: Ascii85 decoding first, then inflation.
        return XMLEncodeUtil.zipInflate(XMLEncodeUtil.decodeAscii85(tBos.toByteArray()));

    }

}
