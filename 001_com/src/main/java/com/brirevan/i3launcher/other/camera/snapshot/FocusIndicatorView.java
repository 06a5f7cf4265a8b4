/*
 * Draws a Lottie focus animation inside a RelativeLayout, centered on a point relative to this
 * layout. Callers store the point with setFocusPoint, then call show(). show() cancels any running
 * animation and hides the view, moves the animation so its center lands on the point, and plays it
 * once from the first frame. The view turns visible only when playback starts. resumeLoop switches
 * the same animation to looping and continues it, and hide cancels it and removes the view from
 * layout.
 */
package com.brirevan.i3launcher.other.camera.snapshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.R;

public class FocusIndicatorView extends RelativeLayout {

    /**
     * Passed as defStyleAttr, where 0 means no default style attribute.
     */
    private static final int DEFAULT_FLAG = 0;

    private static final String TAG = "FocusIndicatorView";

    private LottieAnimationView animationView;
    /**
     * Pixel coordinates kept by setFocusPoint and read only by centerOnFocus.
     */
    private int focusX, focusY;
    private int indicatorWidth, indicatorHeight;

    public FocusIndicatorView(Context context) {
        this(context, null);
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_FLAG);
    }

    public FocusIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_focus_indicator, this, true);
        animationView = findViewById(R.id.anim_focus_area);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            // hide() sets GONE, so this listener is what makes the view visible again on each
            // playback.
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画开始时可见
                setVisibility(VISIBLE);
            }
        });
        // Pixel sizes of the animation, used to offset its top-left corner by half its size.
        indicatorWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.focus_indicator_width);
        indicatorHeight =  getContext().getResources().getDimensionPixelOffset(R.dimen.focus_indicator_height);
    }

    public void setFocusPoint(int x, int y) {
        focusX = x;
        focusY = y;
    }

    public void hide() {
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        setVisibility(GONE);
    }

    public void show() {
        // Hiding first cancels a previous run, so repeated taps restart the animation instead of
        // stacking.
        hide();
        centerOnFocus();
        startAnimation();
    }

    private void startAnimation() {
        // Play once and rewind to frame 0, so every show() starts the animation from the
        // beginning.
        animationView.loop(false);
        animationView.setProgress(0);
        animationView.playAnimation();
    }

    public void resumeLoop() {
        animationView.loop(true);
        animationView.resumeAnimation();
    }

    private void centerOnFocus() {
        LayoutParams layoutParams = (LayoutParams) animationView.getLayoutParams();
        // Integer halves of the size shift the corner. For a 100x80 indicator at focus (300,400),
        // the margins are left 250 and top 360. Points near the top or left edge give negative
        // margins.
        layoutParams.setMargins(focusX - indicatorWidth / 2,
            focusY - indicatorHeight / 2, 0, 0);
        animationView.setLayoutParams(layoutParams);
    }
}
