/*
 * Static helpers that compare and test equality of loosely typed values. Nulls order before any
 * value, and Dates compare by millisecond time. When one side is a Number and the other is not,
 * the other side is parsed as a double, so 10 and "10" compare as numbers. Otherwise the values
 * fall back to string comparison or to a supplied Comparator. equals applies the same coercion,
 * equals_exactly does not, and imageEquals compares the images' ObjectXML-encoded bytes.
 */
package com.fr.base.core;

import java.awt.Image;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

public class ComparatorUtils {

    public static int compare(Object a, Object b) {
        if(a != null && b != null) {
            if((a instanceof Date) && (b instanceof Date)) {
                long t0 = ((Date)a).getTime();
                long t1 = ((Date)b).getTime();
                // Uses an explicit three-way test instead of returning a difference, because a
                // long difference cast to int could overflow and flip the sign.
                return t0 == t1?0:(t0 > t1?1:-1);
            } else {
                if(a instanceof Number && !(b instanceof Number)) {
                    try {
                        // A failed parse is swallowed and b keeps its type, so 5 against "abc"
                        // ends in the string comparison of "5" and "abc".
                        b = Double.valueOf(b.toString());
                    } catch (Throwable t) { }
                }

                if(b instanceof Number && !(a instanceof Number)) {
                    try {
                        a = Double.valueOf(a.toString());
                    } catch (Throwable t) { }
                }

                if((a instanceof Number) && (b instanceof Number)) {
                    // Worked example: 3 against "2.5" parses the string, d = 0.5, and the result
                    // is 1.
                    double d = ((Number)a).doubleValue() - ((Number)b).doubleValue();
                    return d == 0.0D?0:(d > 0.0D?1:-1);
                } else {
                    // Plain lexicographic order, so "10" sorts before "9" when neither value is a
                    // Number.
                    return a.toString().compareTo(b.toString());
                }
            }
        } else {
            // A null sorts below any non-null value, and two nulls are equal.
            return a == null && b == null?0:(a == null?-1:1);
        }
    }

    public static int compare(Comparator c, Object a, Object b) {
        if(a != null && b != null) {
            if((a instanceof Date) && (b instanceof Date)) {
                long t0 = ((Date)a).getTime();
                long t1 = ((Date)b).getTime();
                return t0 == t1?0:(t0 > t1?1:-1);
            } else {
                if(a instanceof Number && !(b instanceof Number)) {
                    try {
                        b = Double.valueOf(b.toString());
                    } catch (Throwable t) { }
                }

                if(b instanceof Number && !(a instanceof Number)) {
                    try {
                        a = Double.valueOf(a.toString());
                    } catch (Throwable t) { }
                }

                if((a instanceof Number) && (b instanceof Number)) {
                    double d = ((Number)a).doubleValue() - ((Number)b).doubleValue();
                    return d == 0.0D?0:(d > 0.0D?1:-1);
                } else {
                    // A Collator is given the two strings, because it compares text; any other
                    // comparator receives the original objects.
                    return c instanceof Collator?
                            c.compare(a.toString(), b.toString()):
                            c.compare(a, b);
                }
            }
        } else {
            return a == null && b == null?0:(a == null?-1:1);
        }
    }

    public static boolean equals(Object a, Object b) {
        if(a != null && b != null) {
            if((a instanceof Date) && (b instanceof Date)) {
                return ((Date)a).getTime() == ((Date)b).getTime();
            } else {
                if(a instanceof Number && !(b instanceof Number)) {
                    try {
                        b = Double.valueOf(b.toString());
                    } catch (Throwable t) { }
                }

                if(b instanceof Number && !(a instanceof Number)) {
                    try {
                        a = Double.valueOf(a.toString());
                    } catch (Throwable t) { }
                }

                // Numbers are matched by double value, so Integer 1 equals both Double 1.0 and the
                // string "1.0".
                return !((a instanceof Number) && (b instanceof Number))?
                        a.equals(b):
                        ((Number)a).doubleValue() == ((Number)b).doubleValue();
            }
        } else {
            return a == null && b == null;
        }
    }

    public static boolean equals_exactly(Object a, Object b) {
        if(a != null && b != null) {
            if((a instanceof Date) && (b instanceof Date)) {
                return ((Date)a).getTime() == ((Date)b).getTime();
            } else {
                // Without string coercion, Integer 1 and "1" differ, while Integer 1 and Double
                // 1.0 are still equal.
                return (a instanceof Number) && (b instanceof Number)?
                        ((Number)a).doubleValue() == ((Number)b).doubleValue():
                        a.equals(b);
            }
        } else {
            return a == null && b == null;
        }
    }

    public static boolean imageEquals(Image image1, Image image2) {
        if(image1 == null || image2 == null) {
            return image1 == null && image2 == null;
        } else {
            // Equality depends only on the encoded form, so two images count as equal exactly when
            // ObjectXML produces identical byte arrays for them.
            byte[] bytes1 = ObjectXML.encodeImage(image1);
            byte[] bytes2 = ObjectXML.encodeImage(image2);
            if(bytes1.length != bytes2.length) { return false; }

            for(int i = 0; i < bytes1.length; ++i) {
                if(bytes1[i] != bytes2[i]) {
                    return false;
                }
            }

            return true;
        }
    }
}
