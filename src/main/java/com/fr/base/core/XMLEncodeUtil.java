package com.fr.base.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Encoding of binary data (images, serialized objects) in template XML: zip deflate, ASCII85,
 * and the escape of XML special characters.
 */
public class XMLEncodeUtil {
    // the entities, and below them their characters
    private static final String[][] SPECIAL_XML = {
        {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"},
        {"&", "<", ">", "\"", "'"}
    };

    /**
     * Replaces &amp; &lt; &gt; &quot; and ' with their entities.
     */
    public static String encodeSpecialXMLString(String str) {
        return BaseCoreUtils.encodeString(str, SPECIAL_XML);
    }

    /**
     * Turns the entities of encodeSpecialXMLString back into their characters.
     */
    public static String decodeSpecialXMLString(String str) {
        // With no '&' there is no entity to decode, so the same string is returned.
        if (str == null || str.indexOf('&') < 0) {
            return str;
        }
        StringBuffer sb = new StringBuffer(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            boolean replaced = false;
            if (c == '&') {
                for (int j = 0; j < SPECIAL_XML[0].length; j++) {
                    // An '&' that starts none of the five entities, such as a numeric character
                    // reference, is kept as a plain character.
                    if (str.startsWith(SPECIAL_XML[0][j], i)) {
                        sb.append(SPECIAL_XML[1][j]);
                        i += SPECIAL_XML[0][j].length();
                        replaced = true;
                        break;
                    }
                }
            }
            if (!replaced) {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * ASCII85 (base 85, '!' to 'u', 'z' for four zero bytes), without the &lt;~ ~&gt; marks.
     */
    public static byte[] encodeAscii85(byte[] bytes) {
        // Sized for five characters per four bytes, plus room for a short last group.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 5 / 4 + 5);
        byte[] chars = new byte[5];
        int i = 0;
        while (i < bytes.length) {
            int n = Math.min(4, bytes.length - i);
            long word = 0;
            for (int k = 0; k < 4; k++) {
                word <<= 8;
                if (k < n) {
                    // The missing bytes of a short last group count as zeros on the right. For
                    // example, 2 bytes fill the top 16 bits.
                    word |= bytes[i + k] & 0xff;
                }
            }
            i += n;
            // 'z' stands only for a full group of four zero bytes. A short zero group is written
            // out, so 2 zero bytes give "!!!".
            if (word == 0 && n == 4) {
                out.write('z');
                continue;
            }
            for (int k = 4; k >= 0; k--) {
                // Digits are taken from the right, so chars[0] holds the most significant one.
                chars[k] = (byte) ('!' + word % 85);
                word /= 85;
            }
            // a last group of n bytes gives n + 1 characters
            out.write(chars, 0, n + 1);
        }
        return out.toByteArray();
    }

    /**
     * Decodes ASCII85; white space is skipped, and a ~&gt; end mark ends the data.
     */
    public static byte[] decodeAscii85(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4 / 5 + 4);
        long word = 0;
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if (c == '~') {
                break;
            }
            // 'z' counts only between groups. Inside a group it falls outside '!' to 'u' and is
            // skipped below.
            if (c == 'z' && count == 0) {
                for (int k = 0; k < 4; k++) {
                    out.write(0);
                }
                continue;
            }
            // White space and every other byte outside '!' to 'u' are ignored.
            if (c < '!' || c > 'u') {
                continue;
            }
            word = word * 85 + (c - '!');
            count++;
            if (count == 5) {
                writeWord(out, word, 4);
                word = 0;
                count = 0;
            }
        }
        // A single leftover character holds no whole byte and is dropped.
        if (count > 1) {
            // pad the last group with 'u' and keep count - 1 bytes
            for (int k = count; k < 5; k++) {
                // Padding with the highest digit ('u' is 84) rounds the group up, so the truncated
                // bytes come out right. For example, 3 characters give 2 bytes.
                word = word * 85 + 84;
            }
            writeWord(out, word, count - 1);
        }
        return out.toByteArray();
    }

    private static void writeWord(ByteArrayOutputStream out, long word, int n) {
        for (int k = 0; k < n; k++) {
            // Byte k is taken from the top of the 32-bit word, so for n below 4 the low, padded
            // bytes are left out.
            out.write((int) (word >>> (24 - 8 * k)) & 0xff);
        }
    }

    /**
     * Compresses with zlib deflate.
     */
    public static byte[] zipDeflate(byte[] bytes) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(bytes);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(bytes.length / 2, 64));
        byte[] buf = new byte[4096];
        // finish() was called before this, so deflate flushes all the input and finished() becomes
        // true.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        // Frees zlib's native memory. The Deflater is not used again.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * Uncompresses zlib deflate data; on broken data, what was uncompressed so far.
     */
    public static byte[] zipInflate(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 2 + 64);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Without this check, truncated input or data that needs a preset dictionary would
                // make inflate return 0 forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // The error is only logged, and the bytes inflated before it are still returned.
            ExpManager.printStackTrace(e);
        }
        inflater.end();
        return out.toByteArray();
    }
}
