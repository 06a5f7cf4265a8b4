/*
 * Shows an IconDrawable in an ImageView and holds back animation until the drawable reports that
 * it has loaded. setIconDrawable shows the static frame and starts loading through play. The
 * shared callback then binds the drawable to this view and, if startAnimation was called earlier,
 * calls prepare. iconLoaded and playPending carry that handshake and are reset for each new
 * drawable.
 */
package com.brirevan.themelib.server.icon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevan.i3launcher.IconDrawable;

/**
 * 应用图标界面，用于展示个性化的应用图标，内部封装了各种类型的应用图标，上层普通使用即可，不需要特殊处理。
 */
public class AppIconImageView extends ImageView {

    private static final String TAG = "AppIconImageView";

    //应用icon
    private volatile IconDrawable appIcon;

    //标志图标是否加载完成
    private boolean iconLoaded;

    //标志是否有等待动画播放请求，用于缓存图标尚未初始化完成前的播放需求
    private boolean playPending;

    public AppIconImageView(Context context) {
        this(context, null);
    }

    public AppIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置图标,首先设置图标的静态~第一帧,之后会触发各种类型图标的加载过程
     */
    public void setIconDrawable(IconDrawable iconDrawable) {
        this.appIcon = iconDrawable;
        iconLoaded = false;
        playPending = false;
        // The static first frame is shown at once, while the full icon loads in the background of
        // play.
        setImageDrawable(appIcon.getIconDrawable());
        loadIcon();
    }

    /**
     * 图标的加载过程
     */
    public void loadIcon() {
        if (appIcon == null) {
            return;
        }
        // Every load reports back to the same callback, which decides by identity whether the
        // result still applies.
        appIcon.play(iconLoadCallback);
    }

    /**
     * 释放图标大数据
     */
    public void clearIcon() {
        // Clearing the drawable makes any load callback still in flight fail the identity check
        // and do nothing.
        appIcon = null;
        iconLoaded = false;
        setImageDrawable(null);
    }

    /**
     * 图标加载完成之后的回调方法
     */
    private final IconDrawable.AnimListener iconLoadCallback = new IconDrawable.AnimListener() {
        @Override
        public void onFinish(IconDrawable iconDrawable) {
            // A callback from a drawable that has since been replaced or cleared is ignored, so a
            // late load never binds the wrong icon.
            if (appIcon != iconDrawable) {
                return;
            }
            iconLoaded = true;
            appIcon.bindTo(AppIconImageView.this);
            if (playPending) {
                // A start that was requested before loading finished runs here, once.
                appIcon.prepare();
                playPending = false;
            }
        }
    };

    /**
     * 开始播放图标动画
     */
    public void startAnimation() {
        if (!iconLoaded) {
            // Before loading finishes, the request is only recorded; the load callback starts it.
            playPending = true;
            return;
        }
        appIcon.prepare();
    }

    /**
     * 停止播放图标动画
     */
    public void stopAnimation() {
        // Any pending request is cleared first, so a stop issued before loading completes cancels
        // a start that was requested earlier.
        playPending = false;
        if (!iconLoaded) {
            return;
        }
        appIcon.release();
    }
}
