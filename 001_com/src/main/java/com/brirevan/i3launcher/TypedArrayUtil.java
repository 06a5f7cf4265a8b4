/*
 * Reads a boolean attribute, returning the default when the TypedArray itself is null.
 */
package com.brirevan.i3launcher;

import android.content.res.TypedArray;

public class TypedArrayUtil {

    public static boolean getBooleanOrDefault(TypedArray array, int idx, boolean def) {
        return array == null ? def : array.getBoolean(idx, def);
    }
}
