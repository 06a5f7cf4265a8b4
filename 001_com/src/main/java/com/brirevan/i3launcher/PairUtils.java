package com.brirevan.i3launcher;

import android.util.Pair;

/**
 * Pair 的构造
 */
public class PairUtils {

    public static <A, B> Pair<A, B> of(A first, B second) {
        return Pair.create(first, second);
    }
}
