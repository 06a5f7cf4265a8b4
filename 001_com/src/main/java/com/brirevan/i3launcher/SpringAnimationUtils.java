/*
 * Supplies View property adapters for horizontal and vertical scale and vertical translation, and
 * builds spring-driven PropertyAnimators on them. Each adapter reads straight from the View but
 * writes through ViewUtils. createSpring ties a view, a property and a target value together and
 * tunes the spring. startAnimations starts a batch of such animators.
 */
package com.brirevan.i3launcher;

import android.view.View;

import com.brirevan.common.resource.util.ViewUtils;

/**
 * 弹簧动画工具类
 */
public class SpringAnimationUtils {

    private static final String TAG = "SpringAnimationUtils";

    public static final FloatPropertyAdapter<View> SCALE_X =
            new FloatPropertyAdapter<View>("scaleX") {
                @Override
                public void setValue(View object, float value) {
                    ViewUtils.setScaleX(object, value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScaleX();
                }
            };

    public static final FloatPropertyAdapter<View> SCALE_Y =
            new FloatPropertyAdapter<View>("scaleY") {
                @Override
                public void setValue(View object, float value) {
                    ViewUtils.setScaleY(object, value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScaleY();
                }
            };

    /**
     * 平移Y轴动画
     */
    public static final FloatPropertyAdapter<View> TRANSLATION_Y = new FloatPropertyAdapter<View>("translationY") {
        @Override
        public float getValue(View object) {
            return object.getTranslationY();
        }

        @Override
        public void setValue(View object, float value) {
            ViewUtils.setTranslationY(object, value, 0f);
        }
    };

    public static PropertyAnimator createSpring(View view,
            FloatPropertyAdapter<View> property, float value) {
        // Default tuning is a stiffness of 200 and a damping ratio of 1, for callers that need no
        // custom spring.
        return createSpring(view, property, value,
                200f, 1f);
    }

    public static PropertyAnimator createSpring(View view,
            FloatPropertyAdapter<View> property, float value,
            float stiffness, float dampingRatio) {
        PropertyAnimator animator = new PropertyAnimator(view, property, value);
        // The spring setters chain, so both values are applied to this animator's own spring; the
        // animator is returned unstarted.
        animator.getSpring()
                .setDampingRatio(dampingRatio)
                .setStiffness(stiffness);
        return animator;
    }

    public static void startAnimations(PropertyAnimator... animators) {
        // Starts the animators in argument order; a call with no arguments does nothing.
        for (PropertyAnimator animator : animators) {
            animator.start();
        }
    }
}
