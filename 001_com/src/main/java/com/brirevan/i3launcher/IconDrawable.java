/*
 * Base for animated app icons. Each instance takes its intrinsic width and height from the
 * animated icon size dimension. Subclasses supply play, which reports completion through
 * AnimListener, and bindTo, which attaches the icon to an icon view. The Drawable callbacks here
 * draw nothing and ignore alpha and color filters, so all visible output comes from subclasses.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.brirevan.themelib.server.icon.widget.AppIconImageView;

public abstract class IconDrawable extends Drawable {

    /**
     * Static, so it is shared by every subclass instance; it changes only through incrementCount.
     */
    protected static int instanceCount = 0;
    protected Context context;
    protected Resources resources;
    protected int width, height;
    protected Drawable iconDrawable;

    public IconDrawable(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Both sides read the same dimension, so the intrinsic size is always square.
        width = resources.getDimensionPixelSize(ResourceIds10.DimenRes.dimen_app_anim_icon_size);
        height = resources.getDimensionPixelSize(ResourceIds10.DimenRes.dimen_app_anim_icon_size);
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public abstract void play(IconDrawable.AnimListener listener);

    public abstract void bindTo(AppIconImageView iconImageView);

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent so views do not assume the drawable covers its whole bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public void release() {
    }

    public static void incrementCount() {
        instanceCount++;
    }

    /**
     * 准备数据
     */
    public void prepare() {
    }

    /**
     * 对外动画监听，播放完成
     */
    public interface AnimListener {
        void onFinish(IconDrawable iconImageView);
    }
}
