package com.brirevan.i3launcher;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Builds the repeating animator of a Sprite: keyframes of its scale at given fractions of the
 * duration.
 */
public class AnimatorBuilder {

    private final Sprite sprite;
    private PropertyValuesHolder values;
    private long duration = 2000L;

    public AnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * @param fractions keyframe positions (0 to 1)
     * @param scales    the sprite's scale at each fraction
     */
    public AnimatorBuilder setFloatValues(float[] fractions, float[] scales) {
        Keyframe[] keyframes = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            keyframes[i] = Keyframe.ofFloat(fractions[i], scales[i]);
        }
        values = PropertyValuesHolder.ofKeyframe("scale", keyframes);
        return this;
    }

    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite, values);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
