/*
 * Null-tolerant static helpers for comparing, hashing, checking and printing objects, in the
 * manner of java.util.Objects; none of them keeps state, and the private constructor blocks
 * instances.
 */
package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.Comparator;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * The same reference, including both null, returns 0 without calling the comparator; any other
     * pair, even with one null side, goes to the comparator as is.
     */
    public static <T> int compareWith(T self, T other, Comparator<? super T> comparator) {
        if (self == other) {
            return 0;
        }
        return comparator.compare(self, other);
    }

    /**
     * Arrays are compared by content only when both sides share one array type; an int[] against a
     * long[] falls through to equals, which for arrays is identity and so gives false.
     */
    public static boolean deepEquals(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2;
        }
        // Object[] also covers nested arrays, which Arrays.deepEquals walks recursively.
        if ((o1 instanceof Object[]) && (o2 instanceof Object[])) {
            return Arrays.deepEquals((Object[]) o1, (Object[]) o2);
        }
        if ((o1 instanceof boolean[]) && (o2 instanceof boolean[])) {
            return Arrays.equals((boolean[]) o1, (boolean[]) o2);
        }
        if ((o1 instanceof byte[]) && (o2 instanceof byte[])) {
            return Arrays.equals((byte[]) o1, (byte[]) o2);
        }
        if ((o1 instanceof char[]) && (o2 instanceof char[])) {
            return Arrays.equals((char[]) o1, (char[]) o2);
        }
        if ((o1 instanceof double[]) && (o2 instanceof double[])) {
            return Arrays.equals((double[]) o1, (double[]) o2);
        }
        if ((o1 instanceof float[]) && (o2 instanceof float[])) {
            return Arrays.equals((float[]) o1, (float[]) o2);
        }
        if ((o1 instanceof int[]) && (o2 instanceof int[])) {
            return Arrays.equals((int[]) o1, (int[]) o2);
        }
        if ((o1 instanceof long[]) && (o2 instanceof long[])) {
            return Arrays.equals((long[]) o1, (long[]) o2);
        }
        if ((o1 instanceof short[]) && (o2 instanceof short[])) {
            return Arrays.equals((short[]) o1, (short[]) o2);
        }
        return o1.equals(o2);
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Order matters: hashAll(a, b) and hashAll(b, a) usually differ, and each null entry counts as
     * 0.
     */
    public static int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }

    public static int hashOf(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Returns its argument so the check can sit inside an assignment or a call.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static String safeToString(Object o) {
        return o == null ? "null" : o.toString();
    }

    /**
     * Unlike safeToString, null yields the caller's default, which may itself be null.
     */
    public static String toStringOrDefault(Object o, String defaultValue) {
        return o != null ? o.toString() : defaultValue;
    }
}
