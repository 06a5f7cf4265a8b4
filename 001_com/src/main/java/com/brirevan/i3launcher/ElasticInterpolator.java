/*
 * Maps animation progress to an overshooting, decaying oscillation that settles at 1.
 */
package com.brirevan.i3launcher;

import android.view.animation.Interpolator;

import com.badlogic.gdx.math.MathUtils;

public class ElasticInterpolator implements Interpolator {
    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine term is sin(-pi/2) = -1, giving 0; by input 1 the factor 2^-12 is
        // about 0.00024, so output is within that of 1.
        return (float) (Math.pow(2, -12 * input) * MathUtils.sin((float) ((input - period / 4) * (2 * Math.PI) / period)) + 1);
    }
}
