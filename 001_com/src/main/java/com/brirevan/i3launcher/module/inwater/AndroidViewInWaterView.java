/*
 * Gives the in-water animation views a FrameLayout base: each constructor hands its arguments
 * straight to FrameLayout, and the class stays abstract so subclasses supply the
 * InWaterContract.AnimatedView methods.
 */
package com.brirevan.i3launcher.module.inwater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirevan.i3launcher.InWaterContract;

public abstract class AndroidViewInWaterView extends FrameLayout implements InWaterContract.AnimatedView {
    public AndroidViewInWaterView(Context context) {
        super(context);
    }

    public AndroidViewInWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidViewInWaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
