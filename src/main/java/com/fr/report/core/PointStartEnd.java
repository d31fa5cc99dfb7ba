package com.fr.report.core;

/**
 * 一段从start到end(都包含)的行或列区间
 */
public class PointStartEnd {
    private int start;
    private int end;

    public PointStartEnd(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Whether the two ranges share at least one point.
     */
    public boolean intersects(PointStartEnd p) {
        // Both ends are inclusive: (1,3) and (3,5) intersect, (1,2) and (3,5) don't.
        return p != null && this.start <= p.end && p.start <= this.end;
    }
}
