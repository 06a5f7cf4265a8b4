/*
 * Plays preset animations on views: a bounce that lifts a view through translationY and reports
 * its end, and several XML view animations loaded from AnimationResources ids. Every method
 * ignores a null view. Only the bounce reports completion, through the single listener set with
 * setListener.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

/**
 * 视图的动画
 */

public class ViewAnimationHelper {

    private AnimationEndListener listener;

    public void playBounce(View v) {
        if (null == v) {
            return;
        }
        WindowManager gearInClassModeWindowManager = (WindowManager)
                v.getContext().getSystemService("window");
        // The keyframes rise to -260 px, dip back to -240 and end at -260, giving a small settle;
        // the view stays shifted by -260 after the animation.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", 0f, -40f, -60f, -80f,
                -120f, -160f, -260f,-240f,-260F);
        oa.setDuration(800);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PathInterpolator needs API 21, so older devices keep the animator's default
            // interpolator.
            oa.setInterpolator(new PathInterpolator(0.f, 0f, 0.59f, 1f));
        }
        oa.setStartDelay(150);
        oa.start();
        // The listener field is read only when the animation ends, so setListener can be called
        // after playBounce and the new listener is still notified.
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setListener(AnimationEndListener listener) {
        // Holds a single listener: a new call replaces the previous one, and null turns
        // notification off.
        this.listener = listener;
    }

    public void playNameIn(View v) {
        if (null == v) {
            return;
        }
        // View animations like these change only how the view is drawn, not its layout position.
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_name_in));
    }

    public void playTimeMoveDown(View v) {
        if (null == v) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_time_move_down));
    }

    public void playTimeMoveUp(View v) {
        if (null == v) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_time_move_up));
    }

    /**
     * 播放呼出活动中用户名的向上动画
     * @param v
     */
    public void playOutGoingNameUp(View v) {
        if (null == v) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_out_going_name_up));
    }

    public void playOutGoingIndicatorUp(View v) {
        if (null == v) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_out_going_indicator_up));
    }

    public void playOutGoingBtnUp(View v) {
        if (null == v) {
            return;
        }
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), AnimationResources.AnimationResIds.anim_out_going_btn_up));
    }

    /**
     * Callback for the end of playBounce.
     */
    public interface AnimationEndListener {

        void onComplete();
    }
}
