package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sprite made of child sprites (createSprites): it draws, starts and stops all of them, gives
 * each its own bounds and redraws when any child changes.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {

    private final Sprite[] sprites;
    private int color;

    public SpriteContainer(Context context) {
        super(context);
        sprites = createSprites();
        for (Sprite sprite : sprites) {
            sprite.setCallback(this);
        }
    }

    public abstract Sprite[] createSprites();

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChild(int index) {
        return sprites[index];
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        for (Sprite sprite : sprites) {
            sprite.setColor(color);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Sprite sprite : sprites) {
            sprite.setColorFilter(colorFilter);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        for (Sprite sprite : sprites) {
            sprite.setBounds(bounds);
        }
    }

    @Override
    protected void drawWithColor(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    public ValueAnimator createAnimators() {
        return null;
    }

    @Override
    public void start() {
        super.start();
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : sprites) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return super.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
