/*
 * Read-only view of the six styles a grouped table applies, one per region.
 */
package com.fr.report.core.style;

import com.fr.base.Style;

public interface GroupTableStyle {
    Style getTitleStyle();

    Style getHeaderStyle();

    Style getGroupHeaderStyle();

    Style getDetailStyle();

    Style getGroupFooterStyle();

    Style getFooterStyle();
}
