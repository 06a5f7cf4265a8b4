/*
 * Inflates a layout with an inner and an outer image and spins them together with one AnimatorSet.
 * The inner image turns counter-clockwise and the outer one clockwise, each taking 4 seconds per
 * turn and repeating forever. startAnimation and cancelAnimation work only on the set built in
 * init, so the two images always move together.
 */
package com.brirevan.faceunlock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources8;

/**
 * <p>{@link #startAnimation()} 动画未结束时，尽可以调用{@link #cancelAnimation()} 接口</p>
 */

public class CircleRotateView extends RelativeLayout {
    private ImageView   innerImage;
    private ImageView   outerImage;
    ObjectAnimator      innerAnimator;
    ObjectAnimator      outerAnimator;
    AnimatorSet         animatorSet;   //组合动画

    public CircleRotateView(Context context) {
        super(context);
        init();
    }

    public CircleRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this view as root, the inflated children are attached to it, so the findViewById
        // calls below find the two images.
        LayoutInflater.from(getContext()).inflate(AppResources8.layout.layout_face_unlock_animation, this);

        innerImage = (ImageView) findViewById(AppResources8.id.iv_unlock_inner_anim);
        outerImage = (ImageView) findViewById(AppResources8.id.iv_unlock_outer_anim);

        setupAnimators();
    }


    private void setupAnimators() {
        // 内圈逆时针
        innerAnimator = ObjectAnimator.ofFloat(innerImage, "rotation", 0f, -360f);
        // With infinite repeats the set never ends by itself; it stops only through
        // cancelAnimation or detaching from the window.
        innerAnimator.setDuration(4 * 1000);
        innerAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // 外圈顺时针
        outerAnimator = ObjectAnimator.ofFloat(outerImage, "rotation", 0f, 360f);
        outerAnimator.setDuration(4 * 1000);
        outerAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // An interpolator on the set applies to both child animators, which gives a constant
        // turning speed with no easing at each repeat.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(innerAnimator).with(outerAnimator);
    }

    public void startAnimation() {
        // Both images are set to 0 before starting, so a restart after a cancel, which leaves each
        // image at its current angle, begins from the same position.
        innerImage.setRotation(0);  // 重置旋转角度
        outerImage.setRotation(0);
        animatorSet.start();
    }

    public void cancelAnimation() {
        animatorSet.cancel();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

}
