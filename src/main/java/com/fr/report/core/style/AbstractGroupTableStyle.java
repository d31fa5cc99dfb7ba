/*
 * Holds one Style for each of the six regions of a grouped table, from title through group header,
 * detail and group footer to footer, and serves them through the GroupTableStyle getters.
 * Subclasses fill the fields by calling the matching set...CellStyle method, usually from their
 * constructor. A field left unset stays null, so its getter returns null. Each getter returns the
 * very object given to its setter, so later changes to that Style show through.
 */
package com.fr.report.core.style;

import com.fr.base.Style;

public abstract class AbstractGroupTableStyle implements GroupTableStyle {

    private Style titleStyle;
    private Style headerStyle;
    private Style groupHeaderStyle;
    private Style detailStyle;
    private Style groupFooterStyle;
    private Style footerStyle;

    public Style getTitleStyle() {
        return titleStyle;
    }

    public void setTitleCellStyle(Style titleStyle) {
        this.titleStyle = titleStyle;
    }

    public Style getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderCellStyle(Style headerStyle) {
        this.headerStyle = headerStyle;
    }

    public Style getDetailStyle() {
        return detailStyle;
    }

    public void setDetailCellStyle(Style detailStyle) {
        this.detailStyle = detailStyle;
    }

    public Style getFooterStyle() {
        return footerStyle;
    }

    public void setFooterCellStyle(Style footerStyle) {
        this.footerStyle = footerStyle;
    }

    public Style getGroupHeaderStyle() {
        return groupHeaderStyle;
    }

    public void setGroupHeaderCellStyle(Style groupHeaderStyle) {
        this.groupHeaderStyle = groupHeaderStyle;
    }

    public Style getGroupFooterStyle() {
        return groupFooterStyle;
    }

    public void setGroupFooterCellStyle(Style groupFooterStyle) {
        this.groupFooterStyle = groupFooterStyle;
    }


}
