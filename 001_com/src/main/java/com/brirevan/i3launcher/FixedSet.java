package com.brirevan.i3launcher;

import java.util.Arrays;

/**
 * 不可变的整数集合(功能编码表)
 */
public final class FixedSet {

    private final int[] values;

    private FixedSet(int[] values) {
        this.values = values;
    }

    public static FixedSet of(int... values) {
        int[] sorted = values.clone();
        Arrays.sort(sorted);
        return new FixedSet(sorted);
    }

    public boolean contains(int value) {
        return Arrays.binarySearch(values, value) >= 0;
    }
}
