/*
 * Plays the AnimationDrawable set as the image, with start and stop as explicit calls; any other
 * drawable is left static.
 */
package com.brirevan.ui.widget.imageView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放波形动画的ImageView. 要求设置一个AnimationDrawable做为src.
 */
public class WaveImageView extends ImageView {

    private AnimationDrawable animationDrawable;

    public WaveImageView(Context context) {
        super(context);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    /**
     * Stores the drawable it started, so a later stop acts on that same instance; when the image
     * is not an AnimationDrawable the call does nothing.
     */
    public void startWaveAnimation() {
        if (getDrawable() != null && getDrawable() instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) getDrawable();
            animationDrawable.start();
        }
    }

    public void stopWaveAnimation() {
        // Does nothing if start never found an AnimationDrawable or the animation is already
        // stopped.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
