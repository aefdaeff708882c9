/*
 * Stand-in for TimeSelector (org.feezu.liuli:timeselector), which no registry serves.
 * Its text helper: isEmpty is true for null and for "" only.
 */
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
