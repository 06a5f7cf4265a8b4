/*
 * Full-screen guide overlay that plays a Lottie animation over a blurred image of the home screen.
 * A tap anywhere on it dismisses it through PopWindowManager.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.helper.HomeBlurProviderImpl;

public class HundredDialGuideLayout extends RelativeLayout {

    private static final String TAG = "Store_Dial_HundredDialGuideLayout";

    public HundredDialGuideLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_hundred_dial_guide, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    /**
     * Construction only inflates the layout, so this method must be called for the guide to
     * animate and respond to taps. Calling it again plays the animation again and replaces the
     * previous click listener.
     */
    public void showGuide(){

        RelativeLayout rootLayout = findViewById(R.id.rl_root);
        final LottieAnimationView lottieAnimationView = findViewById(R.id.lav_guide);

        lottieAnimationView.playAnimation();

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation is stopped before PopWindowManager hides the guide.
                lottieAnimationView.cancelAnimation();
                PopWindowManager.getInstance(getContext()).hideHundredDialGuide();
            }
        });

        // The shared blur is skipped when it is absent or its bitmap is already recycled.
        // Otherwise its pixels are copied into a new immutable ARGB_4444 bitmap, so this
        // background does not depend on the provider keeping its own bitmap alive. If copy returns
        // null, the background stays as it was.
        BitmapDrawable bitmapDrawable = HomeBlurProviderImpl.getInstance().getBlur();
        if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
            Bitmap bitmap = bitmapDrawable.getBitmap().copy(
                    Bitmap.Config.ARGB_4444, false);
            if (bitmap != null) {
                setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }

    }
}
