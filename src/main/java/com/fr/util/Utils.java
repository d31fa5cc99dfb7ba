package com.fr.util;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Common helpers: strings, reflection, files and streams, images, colours.
 */
public class Utils {

    // the replacements, and below them the characters they replace
    private static final String[][] HTML_SPECIAL = {
        {"&amp;", "&lt;", "&gt;", "&quot;"},
        {"&", "<", ">", "\""}
    };
    /**
     * Same layout: a quote becomes \' or \", a newline the two characters \n.
     */
    private static final String[][] JAVASCRIPT_SPECIAL = {
        {"\\\\", "\\'", "\\\"", "\\n", "\\r", "\\t"},
        {"\\", "'", "\"", "\n", "\r", "\t"}
    };

    private Utils() {
    }

    // ///////////////////////////// strings /////////////////////////////

    /**
     * Splits on every occurrence of the separator; empty parts are kept, so "a,,b" gives
     * "a", "", "b". A null or empty string gives an empty array.
     */
    public static String[] splitString(String str, String separator) {
        // An empty string gives no parts, while "," gives two empty parts.
        if (str == null || str.length() == 0) {
            return new String[0];
        }
        // No separator: the whole string is the only part.
        if (separator == null || separator.length() == 0) {
            return new String[]{str};
        }

        List list = new ArrayList();
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) != -1) {
            list.add(str.substring(start, index));
            // Searching resumes after the separator, so "aaa" split on "aa" gives "", "a".
            start = index + separator.length();
        }
        // The rest is always added, so "a," gives "a", "".
        list.add(str.substring(start));

        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] splitString(String str, char separator) {
        return splitString(str, String.valueOf(separator));
    }

    /**
     * Replaces every occurrence of oldStr (literal text, not a pattern).
     */
    public static String replaceAllString(String str, String oldStr, String newStr) {
        return replaceAllString(str, oldStr, newStr, -1);
    }

    /**
     * A negative time replaces every occurrence; otherwise only the time-th occurrence (from 1)
     * is replaced.
     */
    public static String replaceAllString(String str, String oldStr, String newStr, int time) {
        // Nothing to replace; a null str stays null.
        if (str == null || oldStr == null || oldStr.length() == 0) {
            return str;
        }
        // A null newStr removes the occurrences.
        if (newStr == null) {
            newStr = "";
        }

        StringBuffer sb = new StringBuffer();
        int start = 0;
        int count = 0;
        int index;
        while ((index = str.indexOf(oldStr, start)) != -1) {
            count++;
            sb.append(str.substring(start, index));
            // replaceAllString("a.b.c", ".", "-", 2) gives "a.b-c".
            if (time < 0 || count == time) {
                sb.append(newStr);
            } else {
                sb.append(oldStr);
            }
            // Occurrences do not overlap: "aaa" with "aa" to "b" gives "ba".
            start = index + oldStr.length();
            // A time of 0 never matches, so nothing is replaced.
            if (count == time) {
                break;
            }
        }
        sb.append(str.substring(start));

        return sb.toString();
    }

    /**
     * The index of key in the sorted array, or -1 when it isn't there.
     */
    public static int binarySearch(String[] array, String key) {
        if (array == null || key == null) {
            return -1;
        }
        // The array must be sorted in String order, which is case-sensitive; the insertion point
        // is given up for -1.
        int index = Arrays.binarySearch(array, key);
        return index < 0 ? -1 : index;
    }

    /**
     * Escapes the characters that are special in HTML.
     */
    public static String htmlEncode(String str) {
        return BaseCoreUtils.encodeString(str, HTML_SPECIAL);
    }

    /**
     * Escapes a string to sit inside a quoted JavaScript string literal.
     */
    public static String javascriptEncode(String str) {
        return BaseCoreUtils.encodeString(str, JAVASCRIPT_SPECIAL);
    }

    // ///////////////////////////// conversion /////////////////////////////

    /**
     * A double without exponent and without trailing zeros: 12.0 gives "12", 0.10 gives "0.1".
     */
    public static String doubleToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            // Returned as "NaN", "Infinity" or "-Infinity".
            return Double.toString(d);
        }
        // Zero, -0.0 included, gives "0" directly.
        if (d == 0) {
            return "0";
        }
        // Goes through Double.toString, not new BigDecimal(d), so 0.1 stays "0.1"; 1.0E10 gives
        // "10000000000".
        return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
    }

    /**
     * Text of a value: dates as "yyyy-MM-dd HH:mm:ss", floating numbers by doubleToString,
     * null as "".
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Date) {
            // A new format on each call, as SimpleDateFormat is not thread-safe; the default time
            // zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) obj);
        }
        if (obj instanceof Double || obj instanceof Float) {
            // Float is widened first, so 0.1f gives "0.10000000149011612".
            return doubleToString(((Number) obj).doubleValue());
        }
        if (obj instanceof BigDecimal) {
            // Without exponent: 1E+3 gives "1000".
            return ((BigDecimal) obj).toPlainString();
        }
        return obj.toString();
    }

    /**
     * CSS colour "#rrggbb"; null gives "".
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return "";
        }
        // Alpha is masked off and leading zeros padded back: blue gives "ff", so "#0000ff".
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return "#" + hex;
    }

    /**
     * The inverse colour, for XOR drawing that stays visible over any fill.
     */
    public static Color getXORColor(Color color) {
        if (color == null) {
            return Color.white;
        }
        // Alpha is not kept; (255, 0, 128) gives (0, 255, 127).
        return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
    }

    public static void swap(List list, int i, int j) {
        Collections.swap(list, i, j);
    }

    // ///////////////////////////// reflection /////////////////////////////

    /**
     * True if the class, one of its superclasses or one of their interfaces has this name.
     */
    public static boolean classInstanceOf(Class clazz, String className) {
        if (clazz == null || className == null) {
            return false;
        }
        if (className.equals(clazz.getName())) {
            return true;
        }
        // Interfaces are searched recursively, so superinterfaces count.
        Class[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (classInstanceOf(interfaces[i], className)) {
                return true;
            }
        }
        // Ends at a null superclass, after Object or an interface.
        return classInstanceOf(clazz.getSuperclass(), className);
    }

    /**
     * A field of the class or of a superclass, whatever its access.
     */
    public static Field getDeclaredField(Class clazz, String fieldName) throws NoSuchFieldException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // The closest class wins; private fields of superclasses are found too, but are
                // not made accessible here.
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * A method of the class or of a superclass, whatever its access.
     */
    public static Method getDeclaredMethod(Class clazz, String methodName, Class[] parameterTypes) throws NoSuchMethodException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly; a subtype does not match.
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    // ///////////////////////////// files and streams /////////////////////////////

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be read; a child left behind makes
            // the delete below fail.
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteFile(children[i]);
                }
            }
        }
        // Only this file's result is returned, not the children's.
        return file.delete();
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            // An existing plain file of that name gives false.
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    public static void copyBinaryTo(InputStream input, OutputStream output) throws IOException {
        // Neither stream is closed here.
        byte[] buf = new byte[4096];
        int len;
        while ((len = input.read(buf)) != -1) {
            output.write(buf, 0, len);
        }
        output.flush();
    }

    public static void copyCharTo(Reader reader, Writer writer) throws IOException {
        char[] buf = new char[4096];
        int len;
        while ((len = reader.read(buf)) != -1) {
            writer.write(buf, 0, len);
        }
        writer.flush();
    }

    /**
     * Opens resourceName under the directory dirPath, else from the class path; null when
     * found in neither.
     */
    public static InputStream createInputStream(String resourceName, String dirPath) throws IOException {
        if (resourceName == null) {
            return null;
        }
        if (dirPath != null) {
            File file = new File(dirPath, resourceName);
            // A directory of that name is ignored and the class path is tried.
            if (file.isFile()) {
                // The caller closes the stream.
                return new FileInputStream(file);
            }
        }
        return BaseUtils.readResource(resourceName);
    }

    /**
     * The local file a "file:" URL points to, with %-escapes decoded.
     */
    public static File analyzeURLtoCreateFile(URL url) throws UnsupportedEncodingException {
        String path = url.getFile();
        // keep '+' as it is, URLDecoder would turn it into a space
        path = URLDecoder.decode(replaceAllString(path, "+", "%2B"), "UTF-8");
        // The file is not checked to exist.
        return new File(path);
    }

    // ///////////////////////////// images /////////////////////////////

    /**
     * Reads an image from the class path; the path may start with "/" or not. A missing
     * resource throws IllegalArgumentException; one that is no image gives null.
     */
    public static Image readImage(String resourcePath) {
        InputStream in = BaseUtils.readResource(resourcePath);
        if (in == null) {
            // A missing resource throws, unlike an undecodable one.
            throw new IllegalArgumentException("Image not found: " + resourcePath);
        }
        return BaseUtils.readImage(in);
    }

    /**
     * Waits until the image is fully loaded.
     */
    public static void waitForImage(Image image) {
        GraphHelper.waitForImage(image);
    }

    /**
     * The ARGB pixels of the image, row by row.
     */
    public static int[] grabImagePixelsArray(Image image, int width, int height) {
        // Pixel (x, y) is at y * width + x.
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            grabber.grabPixels();
        } catch (InterruptedException e) {
            // The interrupt flag is set again; pixels not grabbed stay 0.
            Thread.currentThread().interrupt();
        }
        return pixels;
    }
}
