/*
 * Plays two one-shot view animations, each reporting start and end through the optional
 * AnimationCallback. The scale animation shrinks a view group to half size and leaves it there.
 * The translate animation slides a shortcut view vertically and then snaps it back to its start.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.ViewGroup;

import com.brirevan.i3launcher.other.pullupshortcuts.view.BaseShortCutView;

/**
 * @description [view动画工具类]
 * <p>
 */
public class ViewAnimationUtil {

    /**
     * 缩放动画
     * @param viewGroup
     */
    public static void playScaleAnimation(final ViewGroup viewGroup,
                                          final AnimationCallback callback) {
        // Both axes go from 1.0 to 0.5 and play together in one AnimatorSet, so the set reports
        // one start and one end; this method does not restore the scale afterwards.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(viewGroup, "ScaleX",
                1.0F,0.5F);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(viewGroup, "ScaleY",
                1.0F,0.5F);

        animation1.setDuration(200);
        animation2.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // onAnimationEnd also fires after a cancel, so the callback's onEnd runs on cancel too.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (callback != null) {
                    callback.onStart();
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }

            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.play(animation1).with(animation2);
        animatorSet.start();
    }

    /**
     * 播放view的平移动画，结束后复位
     * @param view
     * @param distance
     * @param callback
     */
    public static void playTranslateAnimation(final BaseShortCutView view,
                                              float distance,
                                              final AnimationCallback callback) {
        // Example: a distance of 40 moves the view from translationY 0 to 40 over 300 ms.
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(view, "translationY", 0, distance);
        yAnimation.setDuration(300);
        yAnimation.setInterpolator(new FastOutSlowInInterpolator());
        yAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd runs while the view is still at distance; the snap back to 0 starts only
                // afterwards, as a 1 ms animation.
                if (callback != null) {
                    callback.onEnd();
                }

                ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(view, "translationY", 0,0);
                resetAnimator.setDuration(1);
                resetAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        yAnimation.start();
    }


    /** 动画回调监听  */
    public interface AnimationCallback {
        void onStart();
        void onEnd();
    }
}
