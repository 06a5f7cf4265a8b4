/*
 * Bundles two BitmapDrawable references into one value whose final fields cannot be reassigned
 * after construction.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.BitmapDrawable;

public class DrawablePair {
    public final BitmapDrawable first;
    public final BitmapDrawable second;

    public DrawablePair(BitmapDrawable first, BitmapDrawable second) {
        this.first = first;
        this.second = second;
    }
}
