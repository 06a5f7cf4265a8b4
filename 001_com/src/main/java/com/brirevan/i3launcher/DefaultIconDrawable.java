package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brirevan.themelib.server.icon.widget.AppIconImageView;

/**
 * 普通（无动画）应用图标：图标即处理后的静态图，无需加载，play 立即完成
 */
public class DefaultIconDrawable extends IconDrawable {

    public DefaultIconDrawable(Context context, Drawable drawable) {
        super(context);
        setIconDrawable(drawable);
    }

    @Override
    public void play(IconDrawable.AnimListener listener) {
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    @Override
    public void bindTo(AppIconImageView iconImageView) {
        iconImageView.setImageDrawable(getIconDrawable());
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getIconDrawable();
        if (drawable != null) {
            drawable.setBounds(getBounds());
            drawable.draw(canvas);
        }
    }
}
