/*
 * Stores one object per file with Java serialization and reads it back; the caller casts the
 * result.
 */
package com.fr.base.core.serializable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes objects to files by Java serialization and reads them back.
 */
public class SerializableUtil {

    public static void writeSerializable(File file, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(object);
        } finally {
            // Closing in finally releases the file even when writeObject throws; close also
            // flushes the buffer, without which the file could stay short.
            out.close();
        }
    }

    public static Object readSerializable(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } finally {
            // Closed in finally, both when readObject returns and when it throws.
            in.close();
        }
    }
}
