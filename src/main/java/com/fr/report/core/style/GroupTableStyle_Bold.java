/*
 * Builds a fixed group-table style: every region gets its own new Style with a black border of
 * line style 1 on all four sides. Every region except the detail rows also gets a bold report
 * font. Because the six Style objects are separate, changing one of them later leaves the others
 * untouched.
 */
package com.fr.report.core.style;

import com.fr.base.Style;
import com.fr.report.core.ReportUtils;

public class GroupTableStyle_Bold extends AbstractGroupTableStyle{
    public GroupTableStyle_Bold() {
        Style titleStyle = new Style();
        TableStyleUtil.applyBorder(titleStyle,1);
        ReportUtils.boldReportFont(titleStyle);
        setTitleCellStyle(titleStyle);

        Style headerStyle = new Style();
        TableStyleUtil.applyBorder(headerStyle,1);
        ReportUtils.boldReportFont(headerStyle);
        setHeaderCellStyle(headerStyle);

        Style groupHeaderStyle = new Style();
        TableStyleUtil.applyBorder(groupHeaderStyle,1);
        ReportUtils.boldReportFont(groupHeaderStyle);
        setGroupHeaderCellStyle(groupHeaderStyle);

        // Detail cells skip boldReportFont, so data rows keep the regular weight while all the
        // surrounding header and footer regions are bold.
        Style detailStyle = new Style();
        TableStyleUtil.applyBorder(detailStyle,1);
        setDetailCellStyle(detailStyle);

        Style groupFooterStyle = new Style();
        TableStyleUtil.applyBorder(groupFooterStyle,1);
        ReportUtils.boldReportFont(groupFooterStyle);
        setGroupFooterCellStyle(groupFooterStyle);

        Style footerStyle = new Style();
        TableStyleUtil.applyBorder(footerStyle,1);
        ReportUtils.boldReportFont(footerStyle);
        setFooterCellStyle(footerStyle);
    }
}
