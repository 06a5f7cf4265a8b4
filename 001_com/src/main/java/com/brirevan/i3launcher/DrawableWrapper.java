/*
 * Forwards drawing, bounds, state, level, alpha, color filter, tint, hotspot, padding and size
 * queries to one wrapped Drawable, so the wrapper can stand in wherever a Drawable is expected. It
 * registers itself as the wrapped drawable's callback and re-raises that drawable's redraw and
 * scheduling requests as its own, which then reach whatever callback the wrapper has. Tint,
 * mirroring, hotspot and jump-to-state calls go through DrawableCompat, which handles differences
 * between platform versions.
 */
package com.brirevan.i3launcher;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback{

    /**
     * The current delegate. Most methods call it without a null check, so it must be non-null
     * whenever the wrapper is drawn, measured or updated.
     */
    private Drawable wrappedDrawable;

    public DrawableWrapper(Drawable drawable) {
        // Going through the setter also registers this wrapper as the drawable's callback.
        setWrappedDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The wrapped drawable gets the same bounds, so it draws in exactly the wrapper's
        // rectangle.
        wrappedDrawable.setBounds(bounds);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public boolean isStateful() {
        return wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        // The returned flag tells the framework whether the wrapped drawable changed appearance
        // and needs a redraw.
        return wrappedDrawable.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return wrappedDrawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(wrappedDrawable);
    }

    @Override
    public Drawable getCurrent() {
        return wrappedDrawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Redraw requests from the wrapped drawable are re-raised on the wrapper, since the host
        // only knows the wrapper through its own callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The runnable is scheduled under the wrapper's identity, whichever drawable asked.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Reports a change only when the wrapped drawable's level change did.
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrappedDrawable, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(wrappedDrawable);
    }

    /**
     * @param tint color
     */
    @Override
    public void setTint(int tint) {
        // Tinting acts on the wrapped drawable, not on the wrapper itself.
        DrawableCompat.setTint(wrappedDrawable, tint);
    }

    /**
     * @param tint colors
     */
    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(wrappedDrawable, tint);
    }

    /**
     * @param tintMode PorterDuff.Mode
     */
    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(wrappedDrawable, tintMode);
    }

    /**
     * @param x x
     * @param y y
     */
    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(wrappedDrawable, x, y);
    }

    /**
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(wrappedDrawable, left, top, right, bottom);
    }

    public Drawable getWrappedDrawable() {
        return wrappedDrawable;
    }

    /**
     * Sets the wrapped drawable.
     * @param drawable DrawableView
     */
    public void setWrappedDrawable(Drawable drawable) {
        // The old drawable's callback is cleared first, so it no longer invalidates this wrapper.
        // Passing null leaves the wrapper with no delegate.
        if (null != wrappedDrawable) {
            wrappedDrawable.setCallback(null);
        }

        wrappedDrawable = drawable;

        if (null != wrappedDrawable) {
            wrappedDrawable.setCallback(this);
        }
    }
}
