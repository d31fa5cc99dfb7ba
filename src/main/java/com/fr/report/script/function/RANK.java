/*
 * Ranks the number popped first among the numbers popped after it, counting from the largest
 * unless a trailing true asks for ascending order. Arguments are gathered into a list, copied into
 * an array, sorted, then scanned for the value. The result is a 1-based Integer, or 0 when the
 * value is not in the list.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class RANK extends AbstractFunction {

    public RANK() {

    }

    public Object run(Stack stack) {
        int size = stack.size();
        if (size < 3) {
            return "#NAME?";
        }
        boolean ascend = false;
        double x = 0;
        List doublets = new LinkedList();
        // Every argument is popped: index 0 is the value being ranked and index size-1 is the last
        // one popped. Booleans count as 1 or 0, and other middle arguments are skipped.
        for (int i = 0; !stack.isEmpty() && i < size; i++) {
            Object o = stack.pop();
            double numbert = 0d;
            if (o instanceof Number) {
                numbert = ((Number) o).doubleValue();
            } else if (o instanceof Boolean) {
                numbert = ((Boolean) o).booleanValue() ? 1f : 0f;
            } else {
                o = null;
            }

            if (i == 0) {
                if (o == null) {
                    return "#NAME?";
                }
                x = numbert;
            } else if (i == size - 1) {
                // a trailing boolean is the sort order flag
                if (o instanceof Boolean) {
                    ascend = numbert == 0 ? false : true;
                } else {
                    doublets.add(new Double(numbert));
                }
            } else {
                if (o != null) {
                    doublets.add(new Double(numbert));
                }
            }
        }

        int jlen = doublets.size();
        double[] series = new double[jlen];


        int i = 0;
        for (Iterator iterator = doublets.iterator(); iterator.hasNext();) {
            series[i] = ((Double) iterator.next()).doubleValue();
            i++;
        }
        // Sorting ascending lets a tie resolve by scan direction, so ascending takes the lowest
        // matching position and descending the highest.
        Arrays.sort(series);

        int ret = 0;
        if (ascend) {
            // Ascending: the first match gives the rank, so series {1,3,3,7} with x=3 stops at
            // i=2. Running off the end resets i to 0.
            for (i = 1; i < jlen + 1; i++) {
                if (x == series[i - 1]) {
                    break;
                } else {
                    continue;
                }
            }
            if (i == jlen + 1) {
                i = 0;
            }
            ret = i;
        } else {
            // Descending scans from the largest down; in the same series the match at i=3 gives
            // 4-3+1=2, and ret stays 0 if nothing matches.
            for (i = jlen; i > 0; i--) {
                if (x == series[i - 1]) {
                    ret = jlen - i + 1;
                    break;
                }
            }
        }
        return new Integer(ret);
    }
}
