/*
 * Draws the full-screen in-water and out-of-water screens: a black layout with a text label, a
 * background image and one Lottie animation per state. startAnimation shows the entering animation
 * with fully opaque text. playExitAnimation shows the leaving animation and attaches the caller's
 * listener. Once that animation's update value reaches 0.92, text and background fade out together
 * over 400 ms. Each method first cancels whatever the other started.
 */
package com.brirevan.i3launcher.module.inwater;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.InWaterContract;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;

public class InWaterViewImpl extends AndroidViewInWaterView implements InWaterContract.AnimatedView {

    private final ObjectAnimator textAlphaAnimator;
    private final TextView textView;
    private final AnimatorSet textAnimator;

    private final LottieAnimationView animationIn;
    private final LottieAnimationView animationOut;

    private static final String TAG = "InWaterViewImpl";
    /**
     * Listener currently attached to animationOut, kept so it can be removed before it is replaced
     * or cleared, so these methods leave at most one caller listener attached.
     */
    private Animator.AnimatorListener animatorListener;

    private final ObjectAnimator bgAlphaAnimator;
    private final ImageView bgImageView;

    // 这种情况下text & bg渐隐
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fade starts once the value reaches 0.92; the isRunning check keeps later frames
            // above that value from restarting a fade already in progress.
            float value = (float) animation.getAnimatedValue();
            if (value >= 0.92) {
                if (!textAnimator.isRunning()) {
                    Logger.info(TAG, "!textAnimator.isRunning");
                    textAnimator.start();
                }
            }
        }
    };


    public InWaterViewImpl(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_in_water, this);
        // The black is behind the layout, and only the text and the image fade, so black remains
        // on screen after the fade.
        setBackgroundColor(0xFF000000);
        textView = findViewById(R.id.text);
        textAlphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        textAlphaAnimator.setDuration(400);
        bgImageView = findViewById(R.id.bgImage);
        bgAlphaAnimator = ObjectAnimator.ofFloat(bgImageView, "alpha", 1f, 0f);
        bgAlphaAnimator.setDuration(400);
        textAnimator = new AnimatorSet();
        // Both alpha animators run as one 1-to-0 fade of 400 ms, which the update listener starts.
        textAnimator.playTogether(textAlphaAnimator, bgAlphaAnimator);


        animationIn = findViewById(R.id.animation_in);
        animationOut = findViewById(R.id.animation_out);

    }

    @Override
    public void startAnimation() {
        Logger.debug(TAG, "showInWater() called");
        animationIn.setVisibility(VISIBLE);
        animationOut.setVisibility(INVISIBLE);

        if (textAnimator.isRunning()) {
            Logger.info(TAG, "showInWater() textAnimator.isRunning()");
            textAnimator.cancel();
        }
        // Opacity is reset because a cancelled or finished fade leaves the views partly or fully
        // transparent.
        textView.setAlpha(1f);
        bgImageView.setAlpha(1f);
        textView.setText(R.string.in_water);

        if (animationIn.isAnimating()) {
            Logger.info(TAG, "showInWater() animationIn.isAnimating()");
            animationIn.cancelAnimation();
        }
        // Detaches and forgets the exit listener, so a caller of playExitAnimation is not called
        // back when the exit animation is cancelled below.
        animationOut.removeAnimatorListener(animatorListener);
        animatorListener = null;
        if (animationOut.isAnimating()) {
            Logger.info(TAG, "showInWater() animationOut.isAnimating()");
            animationOut.cancelAnimation();
        }
        animationIn.playAnimation();
    }

    @Override
    public void playExitAnimation(Animator.AnimatorListener animatorListener) {
        Logger.debug(TAG, "showOutWater() called with: animatorListener = [" + animatorListener + "]");
        animationIn.setVisibility(INVISIBLE);
        animationOut.setVisibility(VISIBLE);
        if (textAnimator.isRunning()) {
            Logger.info(TAG, "showOutWater() textAnimator.isRunning()");
            textAnimator.cancel();
        }
        textView.setAlpha(1f);
        bgImageView.setAlpha(1f);
        textView.setText(R.string.out_water);
        if (animationIn.isAnimating()) {
            Logger.info(TAG, "showOutWater() animationIn.isAnimating()");
            animationIn.cancelAnimation();
        }
        if (animationOut.isAnimating()) {
            Logger.info(TAG, "showOutWater() animationOut.isAnimating()");
            animationOut.cancelAnimation();
        }
        // Removal uses the old reference before the new listener is stored, so repeated exits do
        // not stack caller listeners.
        animationOut.removeAnimatorListener(this.animatorListener);
        this.animatorListener = animatorListener;
        animationOut.addAnimatorListener(this.animatorListener);

        // This listener watches the exit animation's progress and triggers the text and background
        // fade near its end.
        animationOut.addAnimatorUpdateListener(updateListener);

        animationOut.playAnimation();
    }

}
