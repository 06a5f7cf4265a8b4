/*
 * Drives a two-stage click animation for a temperature view, followed by a looping Lottie
 * animation. A view animation presses the target view in and then out; after that, the Lottie view
 * plays while it moves up and grows. The type given at construction (normal or fever) picks both
 * the Lottie asset folder and the horizontal direction of the move. The constructor loads the
 * Lottie file and both view animations. The animIn end listener starts animOut, and the animOut
 * end listener starts the move and tells the click listener the type. Playback is skipped when the
 * Lottie view is null.
 */
package com.brirevan.i3launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.airbnb.lottie.LottieAnimationView;

public class TemperAnimationController {

    private static final String TAG = "TemperLottieControl";

    /**
     * Any type other than these two loads no Lottie asset, moves nothing, and playAnimOut then
     * only calls playAnimation.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FEVER = 2;

    private Context context;
    private int type ;
    private LottieAnimationView lottieView;
    private View targetView;
    private Animation animIn;
    private Animation animOut;
    /**
     * Optional; called with the type once the whole in-then-out sequence has ended.
     */
    private OnClickAnimatorListener clickListener;

    public void setOnClickAnimatorListener(OnClickAnimatorListener listener) {
        this.clickListener = listener;
    }

    public interface OnClickAnimatorListener {
        void onAnimatorFinished(int animatorType);
    }

    /**
     * Needs a non-null context, since both view animations are loaded from it even when the views
     * are null.
     */
    public TemperAnimationController(Context ctx, LottieAnimationView lottieView, View targetView,  int type) {
        this.context = ctx;
        this.lottieView = lottieView;
        this.targetView = targetView;
        this.type = type;
        applyAnimationType();
        initAnimIn();
        initAnimOut();
    }

    private void applyAnimationType() {
        if (lottieView == null) {
            return;
        }
        switch (type) {
            case TYPE_NORMAL:
                setNormalLottie();
                break;
            case TYPE_FEVER:
                setFeverLottie();
                break;
        }
    }


    /**
     * Entry point for a click: only animIn is started here, and the rest of the sequence runs from
     * the animation listeners. Both views must be non-null for anything to happen.
     */
    public void playAnimIn() {
        if (lottieView == null) {
            return;
        }
        if (targetView != null) {
            targetView.startAnimation(animIn);
        }
    }

    private void initAnimIn() {
        animIn = AnimationUtils.loadAnimation(context, R.anim.anim_temp_click_in);
        // FillAfter keeps the view at animIn's end state until animOut takes over, so it does not
        // jump back between the two halves.
        animIn.setFillAfter(true);
        // This duration overrides the one in the XML resource. In and out take 200 ms each, so the
        // press cycle lasts about 400 ms.
        animIn.setDuration(200);
        animIn.setInterpolator(new FastOutSlowInInterpolator());
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.info(TAG, "animIn onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.info(TAG, "animIn onAnimationEnd");
                if (targetView != null) {
                    // Starting animOut from this callback is what chains the two halves; without
                    // it the sequence stops after the press-in.
                    targetView.startAnimation(animOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initAnimOut() {
        animOut = AnimationUtils.loadAnimation(context, R.anim.anim_temp_click_out);
        animOut.setFillAfter(true);
        animOut.setDuration(200);
        animOut.setInterpolator(new FastOutSlowInInterpolator());
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.info(TAG, "animOut onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.info(TAG, "animOut onAnimationEnd");
                // The Lottie move and playback start before the listener is notified, so the
                // listener sees them already running.
                playAnimOut();
                if (clickListener != null) {
                    clickListener.onAnimatorFinished(type);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Can be called directly to skip the press animation, but then clickListener is not notified.
     */
    public void playAnimOut() {
        if (lottieView == null) {
            return;
        }
        switch (type) {
            case TYPE_NORMAL:
                startNormalMoveAnimation();
                break;
            case TYPE_FEVER:
                startFeverMoveAnimation();
                break;
        }

        // Called for every type, so an unknown type still plays whatever animation the view
        // already holds.
        lottieView.playAnimation();
    }

    private void setNormalLottie() {
        lottieView.setImageAssetsFolder("normal/");
        lottieView.setAnimation("normal/normal.json");
        // Looping means the animation runs until stopped elsewhere; nothing in this class stops
        // it.
        lottieView.loop(true);
    }

    private void setFeverLottie() {
        lottieView.setImageAssetsFolder("temperature/");
        lottieView.setAnimation("temperature/fever.json");
        lottieView.loop(true);
    }

    /**
     * The view ends 85 px right and 120 px up at 1.3 times its size. X runs 600 ms and Y runs 500
     * ms; the scale animators keep ObjectAnimator's default of 300 ms. Every value starts from 0
     * or 1, so a repeat call snaps the view back before moving.
     */
    public void startNormalMoveAnimation() {
        ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(lottieView, View.TRANSLATION_X, 0f, 85);
        translateAnimatorX.setDuration(600);
        translateAnimatorX.setInterpolator(new LinearOutSlowInInterpolator());
        ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(lottieView, View.TRANSLATION_Y, 0f, -120);
        translateAnimatorY.setDuration(500);
        translateAnimatorY.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(lottieView, View.SCALE_X, 1f, 1.3f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(lottieView, View.SCALE_Y, 1f, 1.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimatorX, translateAnimatorY, scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
    }

    public void startFeverMoveAnimation() {
        // Same as the normal move, except the view goes 75 px left instead of 85 px right.
        ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(lottieView, View.TRANSLATION_X, 0f, -75);
        translateAnimatorX.setDuration(600);
        translateAnimatorX.setInterpolator(new LinearOutSlowInInterpolator());
        ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(lottieView, View.TRANSLATION_Y, 0f, -120);
        translateAnimatorY.setDuration(500);
        translateAnimatorY.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(lottieView, View.SCALE_X, 1f, 1.3f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(lottieView, View.SCALE_Y, 1f, 1.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimatorX, translateAnimatorY, scaleAnimatorX, scaleAnimatorY);
        animatorSet.start();
    }

}
