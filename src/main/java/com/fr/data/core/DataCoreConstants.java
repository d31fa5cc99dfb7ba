package com.fr.data.core;

import java.awt.Image;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Type codes of table data columns and parameters: 0 text, 1 integer, 2 decimal number,
 * 3 floating point number, 4 boolean, 5 date, 6 image.
 */
public class DataCoreConstants {

    /**
     * The type code of a Java class; text (0) for null and every class not listed above.
     */
    public static int getClassType(Class cls) {
        if (cls == null) {
            return 0;
        }
        // The whole-number classes are tested before Number. They are Numbers too, and would
        // otherwise fall into type 3.
        if (Integer.class.isAssignableFrom(cls) || Long.class.isAssignableFrom(cls)
                || Short.class.isAssignableFrom(cls) || Byte.class.isAssignableFrom(cls)
                || BigInteger.class.isAssignableFrom(cls)) {
            return 1;
        }
        // BigDecimal is also a Number, so it must be tested before the general check.
        if (BigDecimal.class.isAssignableFrom(cls)) {
            return 2;
        }
        if (Number.class.isAssignableFrom(cls)) {
            return 3;
        }
        if (Boolean.class.isAssignableFrom(cls)) {
            return 4;
        }
        // java.sql.Date and Timestamp extend java.util.Date, so they count as dates too.
        if (Date.class.isAssignableFrom(cls)) {
            return 5;
        }
        if (Image.class.isAssignableFrom(cls)) {
            return 6;
        }
        return 0;
    }
}
