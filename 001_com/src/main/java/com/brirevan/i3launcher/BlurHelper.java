/*
 * Contract for making a blurred drawable from a bitmap or a captured view, storing it, and pushing
 * DrawablePair2 updates to registered BlurObserver instances.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public interface BlurHelper {

    BitmapDrawable getBlur();

    void updateBlur(BitmapDrawable drawable);

    Bitmap blur(Context context, Bitmap bitmap);

    Bitmap getViewBitmap(Context context, View view);

    void addObserver(BlurObserver observer);

    void removeObserver(BlurObserver observer);

    /**
     * Takes an argument, so it overloads Object.notifyAll() rather than clashing with it.
     */
    void notifyAll(DrawablePair2 pair);

    void dispose();

    interface BlurObserver {
        void onBlurChanged(DrawablePair2 pair);
    }

}
