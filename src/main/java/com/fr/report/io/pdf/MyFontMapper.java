package com.fr.report.io.pdf;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.util.Iterator;

/**
 * Maps the AWT fonts of a report to PDF fonts: the fonts found in the inserted directories by
 * name, and every other font to defaultFont when one is set, so text in other scripts (Chinese)
 * does not fall back to a Latin-only standard font. TrueType and OpenType fonts are written with
 * Identity-H, so any character they hold reaches the PDF.
 */
public class MyFontMapper extends DefaultFontMapper {
    /**
     * Set by PDFExporter from the fonts it found; null until then.
     */
    public static BaseFont defaultFont = null;

    /**
     * Looks the font up by face name, then by family name; without a match the default font, or
     * iText's standard font when there is none.
     */
    public BaseFont awtToPdf(Font font) {
        // Face name first, e.g. "Arial Bold", then the family name, e.g. "Arial".
        BaseFontParameters p = getBaseFontParameters(font.getFontName());
        if (p == null) {
            p = getBaseFontParameters(font.getFamily());
        }
        if (p == null) {
            if (defaultFont != null) {
                return defaultFont;
            }
            return super.awtToPdf(font);
        }
        try {
            return BaseFont.createFont(p.fontName, p.encoding, p.embedded, p.cached, p.ttfAfm, p.pfb);
        } catch (Exception e) {
            // awtToPdf cannot throw checked exceptions, so the failure is wrapped in a runtime
            // one.
            throw new ExceptionConverter(e);
        }
    }

    public int insertDirectory(String dir) {
        // The loop below covers every mapped font, including those from earlier directories.
        int count = super.insertDirectory(dir);
        Iterator i = getMapper().values().iterator();
        while (i.hasNext()) {
            BaseFontParameters p = (BaseFontParameters)i.next();
            // Lower-cased so ".TTF" matches as well.
            String name = p.fontName.toLowerCase();
            // ".ttc," matches a font inside a collection, named like "file.ttc,0"; a result above
            // 0 needs a name before it.
            if (name.endsWith(".ttf") || name.endsWith(".otf") || name.indexOf(".ttc,") > 0) {
                p.encoding = BaseFont.IDENTITY_H;
            }
        }
        return count;
    }
}
