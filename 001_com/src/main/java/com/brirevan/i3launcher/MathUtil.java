/*
 * Computes arithmetic means of int arrays or integer lists as doubles, with null input giving 0.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class MathUtil {

    public static double average(int[] array) {
        double sum = 0;
        if (array == null) {
            return 0;
        }
        for (int i : array) {
            sum += i;
        }
        // An empty array divides 0.0 by 0 and returns NaN, not 0; an empty list does the same.
        return sum / array.length;
    }

    public static double average(List<Integer> list) {
        double sum = 0;
        if (list == null) {
            return 0;
        }
        for (int i : list) {
            sum += i;
        }
        return sum / list.size();
    }
}
