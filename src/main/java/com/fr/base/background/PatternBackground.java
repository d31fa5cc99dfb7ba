package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Fills a shape with an 8 by 8 pattern: the set bits in the foreground colour, the others in the
 * background colour. A null colour leaves those pixels transparent.
 */
public class PatternBackground extends AbstractBackground {
    /**
     * The patterns, one byte a row, the highest bit leftmost: percentages of 5 to 90, light and
     * dark horizontal, vertical and diagonal lines, grids, checkerboards and a diamond.
     */
    private static final int[][] PATTERNS = {
        {0x80, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00}, // 5%
        {0x80, 0x00, 0x08, 0x00, 0x80, 0x00, 0x08, 0x00}, // 10%
        {0x88, 0x00, 0x22, 0x00, 0x88, 0x00, 0x22, 0x00}, // 20%
        {0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22}, // 25%
        {0xAA, 0x11, 0xAA, 0x44, 0xAA, 0x11, 0xAA, 0x44}, // 30%
        {0xAA, 0x55, 0xAA, 0x11, 0xAA, 0x55, 0xAA, 0x44}, // 40%
        {0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55}, // 50%
        {0x55, 0xAA, 0x55, 0xEE, 0x55, 0xAA, 0x55, 0xBB}, // 60%
        {0x55, 0xEE, 0x55, 0xBB, 0x55, 0xEE, 0x55, 0xBB}, // 70%
        {0x77, 0xDD, 0x77, 0xDD, 0x77, 0xDD, 0x77, 0xDD}, // 75%
        {0x77, 0xFF, 0xDD, 0xFF, 0x77, 0xFF, 0xDD, 0xFF}, // 80%
        {0x7F, 0xFF, 0xF7, 0xFF, 0x7F, 0xFF, 0xF7, 0xFF}, // 90%
        {0xFF, 0x00, 0x00, 0x00, 0xFF, 0x00, 0x00, 0x00}, // light horizontal
        {0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88}, // light vertical
        {0xFF, 0xFF, 0x00, 0x00, 0xFF, 0xFF, 0x00, 0x00}, // dark horizontal
        {0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC}, // dark vertical
        {0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11}, // light downward diagonal
        {0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88}, // light upward diagonal
        {0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99}, // dark downward diagonal
        {0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99}, // dark upward diagonal
        {0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88}, // small grid
        {0xFF, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80}, // large grid
        {0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33}, // small checkerboard
        {0xF0, 0xF0, 0xF0, 0xF0, 0x0F, 0x0F, 0x0F, 0x0F}, // large checkerboard
        {0x80, 0x41, 0x22, 0x14, 0x08, 0x14, 0x22, 0x41}  // diamond
    };

    /**
     * Any int; createPatternImage maps it onto the table.
     */
    private int patternIndex = 0;
    private Color foreground = Color.black;
    private Color background = Color.white;

    public PatternBackground() {
    }

    public int getPatternIndex() {
        return this.patternIndex;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }

    public Color getForeground() {
        return this.foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return this.background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * The 8 by 8 tile of the pattern; an index out of range is taken modulo the pattern count.
     */
    private BufferedImage createPatternImage() {
        // Math.abs and the modulo keep the index within the 25 patterns; e.g. -1 gives pattern 1,
        // 27 gives 2.
        int[] rows = PATTERNS[Math.abs(patternIndex) % PATTERNS.length];
        // 0 is fully transparent in ARGB, so with a null colour whatever lies underneath shows
        // through.
        int fg = foreground == null ? 0 : foreground.getRGB();
        int bg = background == null ? 0 : background.getRGB();

        // ARGB, so transparent pixels stay transparent in the paint.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Bit 7 is column 0, and 0x80 >> x walks the row left to right; e.g. row 0x88 sets
                // columns 0 and 4.
                image.setRGB(x, y, (rows[y] & (0x80 >> x)) != 0 ? fg : bg);
            }
        }
        return image;
    }

    public void paint(Graphics g, Shape s) {
        Graphics2D g2d = (Graphics2D) g;
        // The caller's paint is restored after filling.
        Paint oldPaint = g2d.getPaint();
        // The tiles are anchored at the page origin, so neighbouring cells join seamlessly.
        g2d.setPaint(new TexturePaint(createPatternImage(), new Rectangle(0, 0, 8, 8)));
        GraphHelper.fill(g2d, s);
        g2d.setPaint(oldPaint);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PatternBackground))
            return false;
        PatternBackground bg = (PatternBackground) obj;
        return getPatternIndex() == bg.getPatternIndex()
                && ComparatorUtils.equals(getForeground(), bg.getForeground())
                && ComparatorUtils.equals(getBackground(), bg.getBackground());
    }
}
