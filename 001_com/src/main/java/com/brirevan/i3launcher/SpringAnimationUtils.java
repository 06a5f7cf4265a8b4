package com.brirevan.i3launcher;

import android.view.View;

import com.brirevan.common.resource.util.ViewUtils;

/**
 * 弹簧动画工具类
 */
public class SpringAnimationUtils {

    private static final String TAG = "SpringAnimationUtils";

    /**
     * Writes go through ViewUtils, while reads come straight from the View.
     */
    public static final as<View> SCALE_X =
            new as<View>("scaleX") {
                @Override
                public void a(View object, float value) {
                    ViewUtils.setScaleX(object, value);
                }

                @Override
                public float a(View object) {
                    return object.getScaleX();
                }
            };

    public static final as<View> SCALE_Y =
            new as<View>("scaleY") {
                @Override
                public void a(View object, float value) {
                    ViewUtils.setScaleY(object, value);
                }

                @Override
                public float a(View object) {
                    return object.getScaleY();
                }
            };

    /**
     * 平移Y轴动画
     */
    public static final as<View> TRANSLATION_Y = new as<View>("translationY") {
        @Override
        public float a(View object) {
            return object.getTranslationY();
        }

        @Override
        public void a(View object, float value) {
            // Unlike the scale properties, this write passes an extra 0f argument to ViewUtils.
            ViewUtils.setTranslationY(object, value, 0f);
        }
    };

    /**
     * Uses stiffness 200 and damping ratio 1 by default. A damping ratio of 1 is the critically
     * damped, no-overshoot case.
     */
    public static av createSpring(View view,
            aq.d property, float value) {
        return createSpring(view, property, value,
                200f, 1f);
    }

    public static av createSpring(View view,
            aq.d property, float value,
            float stiffness, float dampingRatio) {
        av animator = new av(view, property, value);
        animator.a_9()
                .b(dampingRatio)
                .a(stiffness);
        return animator;
    }

    /**
     * Starts the animators in argument order. A call with no arguments does nothing.
     */
    public static void startAnimations(av... animators) {
        for (av animator : animators) {
            animator.a_4();
        }
    }
}
