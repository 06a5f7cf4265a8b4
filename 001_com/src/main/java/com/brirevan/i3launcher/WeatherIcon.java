package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.brirevan.themelib.server.icon.widget.AppIconImageView;

/**
 * 天气应用（com.brirevan.weather）的动态图标：显示应用图标，play 时图标缩放跳动一次后回调完成
 */
public class WeatherIcon extends IconDrawable {

    private static final String TAG = "WeatherIcon";
    private static final String PACKAGE_NAME = "com.brirevan.weather";
    private static final long PLAY_DURATION_MS = 600L;

    private AppIconImageView boundView;

    public WeatherIcon(Context context) {
        super(context);
        try {
            setIconDrawable(context.getPackageManager().getApplicationIcon(PACKAGE_NAME));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, PACKAGE_NAME + " not installed");
        }
    }

    /**
     * 应用已安装时才有动态图标
     */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void play(final IconDrawable.AnimListener listener) {
        if (boundView == null) {
            if (listener != null) {
                listener.onFinish(this);
            }
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(boundView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        animator.setDuration(PLAY_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish(WeatherIcon.this);
                }
            }
        });
        animator.start();
    }

    @Override
    public void bindTo(AppIconImageView iconImageView) {
        boundView = iconImageView;
        iconImageView.setImageDrawable(this);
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
