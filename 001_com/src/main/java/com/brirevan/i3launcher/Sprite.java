package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * An animated drawable part of a spinner: it draws itself in its draw bounds, scaled around their
 * center, and redraws on every frame of the animator that createAnimators supplies.
 */
public abstract class Sprite extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable {

    protected final Context context;
    private int alpha = 255;
    private float scale = 1f;
    private int delay;
    private float initialFraction;
    private ValueAnimator animator;
    private Rect drawBounds = new Rect();

    public Sprite(Context context) {
        this.context = context;
    }

    public abstract int getColor();

    public abstract void setColor(int color);

    /**
     * Draws the sprite with its color; the canvas is already scaled.
     */
    protected abstract void drawWithColor(Canvas canvas);

    /**
     * The animator that drives this sprite, created on the first start; null for none.
     */
    public abstract ValueAnimator createAnimators();

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Start delay of the animation, in ms.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Fraction of the animation (0 to 1) at which it begins.
     */
    public void setInitialFraction(float fraction) {
        this.initialFraction = fraction;
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    public void setBoundsValues(int left, int top, int right, int bottom) {
        drawBounds = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.scale(scale, scale, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        drawWithColor(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = createAnimators();
            if (animator == null) {
                return;
            }
            animator.setStartDelay(delay);
            animator.setCurrentFraction(initialFraction);
        }
        if (animator.isStarted()) {
            return;
        }
        animator.addUpdateListener(this);
        animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animator != null && animator.isStarted()) {
            animator.removeAllUpdateListeners();
            animator.end();
        }
        scale = 1f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }
}
