/*
 * Holds an array of group values for use as a key. Two keys match when both arrays have the same
 * length and each pair of elements is equal under ComparatorUtils.equals.
 */
package com.fr.report.core;

import com.fr.base.core.ComparatorUtils;

/**
 * 分组对象
 *
 */

public class GroupObjectKey {

    private Object[] groupObjects;

    public GroupObjectKey(Object[] groupObjects) {
        this.groupObjects = groupObjects;
    }

    public Object[] getGroupObjects() {
        return groupObjects;
    }

    public void setGroupObjects(Object[] groupObjects) {
        this.groupObjects = groupObjects;
    }

    /**
     * The constant hash puts every key in one bucket, so a hash map tells keys apart by equals
     * alone.
     */
    public int hashCode() {
        return -1;
    }

    public boolean equals(Object obj) {

        if (!(obj instanceof GroupObjectKey)) {
            return false;
        }

        Object[] agroupObjects = ((GroupObjectKey) obj).getGroupObjects();
        if (agroupObjects.length != groupObjects.length) {
            return false;
        }

        for (int i = 0; i < agroupObjects.length; i++) {

            if (!ComparatorUtils.equals(agroupObjects[i], groupObjects[i])) {
                return false;
            }
        }
        return true;
    }
}
