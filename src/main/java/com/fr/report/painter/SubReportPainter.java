/*
 * Represents a sub-report cell by a reportlet path and optional parameters, and paints only a
 * fixed 16x16 icon in the centre of the cell. Equality and cloning take both the path and every
 * parameter into account.
 */
package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Image;

/**
 * 子报表 Painter
 */
public class SubReportPainter extends AbstractPainter {
    /**
     * Loaded once for the class and shared by all instances.
     */
    private static final Image paintImage
            = Utils.readImage("/com/fr/report/painter/images/SubReport.png");
    private String reportletPath = ""; //报表模版地址
    private Parameter[] parameters = null; //网页输入的参数

    public SubReportPainter() {

    }

    public SubReportPainter(String ReportletPath) {
        setReportletPath(ReportletPath);
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(final String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(final Parameter[] parameters) {
        this.parameters = parameters;
    }

    public void paint(final Graphics g, final double width, final double height, final Style style) {
        // Centres the icon: width 100 and height 40 give x = 84/2 = 42 and y = 24/2 = 12. Cells
        // smaller than 16 give negative offsets, so the icon overflows evenly on both sides.
        int x = (int) (width - 16) / 2;
        int y = (int) (height - 16) / 2;
        g.drawImage(paintImage, x, y, 16, 16, null);
    }

    public boolean equals(final Object o) {
        if (!(o instanceof SubReportPainter)) return false;
        SubReportPainter p = (SubReportPainter) o;

        if (!ComparatorUtils.equals(this.getReportletPath(), p.getReportletPath())) {
            return false;
        }

        Parameter[] ps1 = getParameters();
        Parameter[] ps2 = p.getParameters();

        // Two null parameter arrays are equal, but null against any non-null array, even an empty
        // one, is not.
        if (ps1 == null || ps2 == null) {   //判断有一个为null的情况
            return ps1 == null && ps2 == null;
        }

        if (ps1.length != ps2.length) {
            return false;
        }

        // Parameters must match pairwise in the same order.
        for (int i = 0; i < ps1.length; i++) {
            if (!ComparatorUtils.equals(ps1[i], ps2[i])) {
                return false;
            }
        }

        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        SubReportPainter t = (SubReportPainter) super.clone();

        if (parameters != null) {
            // Each parameter is cloned into a new array so the copy can be changed without
            // touching this painter's parameters.
            Parameter[] ps = new Parameter[parameters.length];
            for (int i = 0; i < ps.length; i++)
                ps[i] = (Parameter) parameters[i].clone();
            t.setParameters(ps);
        }

        return t;
    }
}
