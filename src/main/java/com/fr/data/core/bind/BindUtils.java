/*
 * Gives a column name a form that has no spaces and is not yet taken, for the name lists bindings
 * use to refer to columns.
 */
package com.fr.data.core.bind;

import com.fr.util.Utils;

import java.util.List;

/**
 * 一些数据绑定关系的工具类
 */
public class BindUtils {

    public static String getOnlyColumnName(List nameList, String name) {
        String dealName = Utils.replaceAllString(name, " ", "_");
        if (nameList.contains(dealName)) {
            // Spaces become underscores, then suffixes _2 to _1199 are tried: with "a_b" taken, "a
            // b" gives "a_b_2"; if all are taken, the taken name is returned.
            for (int i = 2; i < 1200; i++) {
                String newName = dealName + "_" + i;
                if (!nameList.contains(newName)) {
                    return newName;
                }
            }
            return dealName;
        } else {
            return dealName;
        }
    }

    public static String getOnlyColumnName(String[] nameArray, String name) {
        String dealName = Utils.replaceAllString(name, " ", "_");
        // Same rule, but each test uses Utils.binarySearch, where -1 means the name is absent.
        if (Utils.binarySearch(nameArray, dealName) != -1) {
            for (int i = 2; i < 1200; i++) {
                String newName = dealName + "_" + i;
                if (Utils.binarySearch(nameArray, newName) == -1) {
                    return newName;
                }
            }
            return dealName;
        } else {
            return dealName;
        }
    }
}
