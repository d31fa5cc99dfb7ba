package com.fr.data.util;

import java.io.Serializable;

/**
 * Sort order of a column: 0 not sorted, 1 ascending, 2 descending.
 */
public class SortOrder implements Serializable {

    private int order;

    /**
     * Any int is accepted; nothing here limits it to 0, 1 or 2.
     */
    public SortOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public boolean equals(Object obj) {
        // Equal by number only.
        return obj instanceof SortOrder && ((SortOrder)obj).getOrder() == this.getOrder();
    }
}
