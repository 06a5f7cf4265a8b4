/*
 * Animates a view into a shrunken, dimmed pressed state and back again. press and release each
 * start a 150 ms animation on the view's property animator, covering only the scale and alpha
 * properties that the constructor enabled. Both methods use view.animate(), which returns the
 * view's single animator. A release that arrives mid-press therefore starts from the values the
 * view has reached at that moment.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class ViewPressAnimator {

    private static final float PRESSED_SCALE = 0.95f;
    private static final float PRESSED_ALPHA = 0.8f;

    public static final float NORMAL_SCALE = 1.0f;
    public static final float NORMAL_ALPHA = 1.0f;

    private View view;
    private float pressScale = PRESSED_SCALE;
    private float pressAlpha = PRESSED_ALPHA;
    private Interpolator pressInterpolator;
    private Interpolator releaseInterpolator;

    private boolean animateAlpha;
    private boolean animateScale;

    public ViewPressAnimator(View targetView, boolean alpha, boolean scale) {
        view = targetView;
        animateAlpha = alpha;
        animateScale = scale;
        // PathInterpolator exists only from Lollipop onwards. Below that, both interpolators stay
        // null and the animator keeps its default curve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The points (0,0) and (0.58,1) give an ease-out when pressing. Release uses (0.42,0)
            // and (1,1), which gives an ease-in.
            pressInterpolator = new PathInterpolator(0f, 0.0f, 0.58f, 1f);
            releaseInterpolator = new PathInterpolator(0.42f, 0.0f, 1f, 1f);
        }
    }

    /**
     * A new value takes effect on the next press; release still returns the scale to 1.
     */
    public void setPressScale(float scale) {
        pressScale = scale;
    }

    public void setPressAlpha(float alpha) {
        pressAlpha = alpha;
    }

    public void press() {
        ViewPropertyAnimator animator = view.animate().setDuration(150);
        if (animateScale) {
            animator.scaleX(pressScale).scaleY(pressScale);
        }

        if (animateAlpha) {
            animator.alpha(pressAlpha);
        }

        if (pressInterpolator != null){
            animator.setInterpolator(pressInterpolator);
        }
        animator.start();
    }

    public void release() {
        ViewPropertyAnimator animator = view.animate().setDuration(150);
        if (animateScale) {
            // Release restores the literal value 1, which equals NORMAL_SCALE and NORMAL_ALPHA,
            // and not whatever value the view had before it was pressed.
            animator.scaleX(1f).scaleY(1f);
        }

        if (animateAlpha) {
            animator.alpha(1f);
        }

        if (releaseInterpolator != null) {
            animator.setInterpolator(releaseInterpolator);
        }
        animator.start();
    }
}
