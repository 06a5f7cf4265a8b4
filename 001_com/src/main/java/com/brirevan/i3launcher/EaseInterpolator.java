/*
 * Adapts an Ease constant to Android's Interpolator so animations can use EaseCalculator curves.
 * The ease is fixed when the object is built.
 */
package com.brirevan.i3launcher;

import android.view.animation.Interpolator;

import com.brirevan.common.resource.base.Ease;

public class EaseInterpolator implements Interpolator {
    private final Ease ease;

    public EaseInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return EaseCalculator.applyEase(ease, input);
    }

    public Ease getEase() {
        return ease;
    }
}
