/*
 * Immutable holder that pairs two BitmapDrawables, set once in the constructor and read directly
 * through the final fields.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.BitmapDrawable;

public class DrawablePair2 {
    public final BitmapDrawable firstDrawable;
    public final BitmapDrawable secondDrawable;
    public DrawablePair2(BitmapDrawable firstDrawable, BitmapDrawable secondDrawable) {
        this.firstDrawable = firstDrawable;
        this.secondDrawable = secondDrawable;
    }
}
