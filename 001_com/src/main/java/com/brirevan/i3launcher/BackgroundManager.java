/*
 * Keeps one shared background drawable in step with a theme content provider. On creation it
 * registers a main-thread ContentObserver, then reads the current config from the provider's
 * getType result, parses it as JSON and builds the drawable. Later change notifications carry the
 * config as a query parameter and rerun the same refresh, which then calls every registered
 * listener.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.themelib.common.background.BackgroundConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>背景API，基于主题库背景API，管理背景变更监听
 */
public class BackgroundManager {
    /**
     * Last parsed config; stays null until the provider returns non-empty JSON, and a later empty
     * notification leaves it unchanged.
     */
    private BackgroundConfig config;
    /**
     * Drawable handed out by getBackground; once set it is only ever replaced, never cleared, so a
     * failed decode keeps the previous image.
     */
    private Drawable background;
    /**
     * Created by the first registration; while null, refreshBackground skips notification.
     */
    private List<BackgroundChangeListener> listeners;
    private static final String TAG = ThemeClientConstants.themeClientPrefix + "BackgroundApi";
    /**
     * Holds the shared instance that getInstance creates once under its class lock.
     */
    private static final AtomicReference<BackgroundManager> INSTANCE = new AtomicReference<>();
    private Context appContext;

    public BackgroundManager(Context context) {
        // The application context is stored because the instance sits in a static field that is
        // never cleared.
        this.appContext = context.getApplicationContext();
        // The observer is registered before the first read, so a change published while loadConfig
        // runs still reaches refreshBackground.
        registerThemeObserver();
        loadConfig();
    }

    /**
     * A synchronized singleton: the first caller builds and stores the instance, and every caller
     * gets that one.
     */
    public static synchronized BackgroundManager getInstance(Context context) {
        BackgroundManager bg = INSTANCE.get();
        if (bg == null) {
            bg = new BackgroundManager(context);
            INSTANCE.set(bg);
        }
        return bg;
    }

    private void refreshBackground() {
        // A configured picture path is decoded from disk; if the file is missing or not an image,
        // decodeFile returns null and the earlier drawable stays.
        if (config != null && !TextUtils.isEmpty(config.getPicPath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(config.getPicPath());
            if (bitmap != null) {
                background = new BitmapDrawable(appContext.getResources(), bitmap);
            }
        }
        // The bundled drawable is used only when no picture has ever been decoded, e.g. on first
        // load with no config.
        if (background == null) {
            background = appContext.getResources().getDrawable(AppResources12.DrawableRes.bg_theme_youth_fragment);
        }
        Logger.info(TAG, "refreshBackground:");
        if (listeners != null) {
            for (BackgroundChangeListener listener : listeners) {
                // Each callback is wrapped on its own, so one throwing listener does not stop the
                // others from being told.
                try {
                    listener.onBackgroundChanged();
                } catch (Exception e) {
                    Logger.error(TAG, "背景变更 回调异常", e);
                }
            }
        }
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * 加载背景配置
     */
    private void loadConfig() {
        // The provider returns the config JSON as the MIME type string of this URI, not as a
        // cursor; a null or empty result leaves config null.
        String client = appContext.getContentResolver()
                .getType(Uri.parse("content://com.brirevan.themelib.server.current_theme/wallpaper"));
        Logger.info(TAG, "背景初始化 config:" + client);
        if (!TextUtils.isEmpty(client)) {
            config = JSONUtil.fromJSON(client, BackgroundConfig.class);
        }
        // Runs even without a config, so the fallback drawable is set before the constructor
        // returns.
        refreshBackground();
    }

    /**
     * 注册主题变更回调处理
     */
    private void registerThemeObserver() {
        appContext.getContentResolver().registerContentObserver(
                Uri.parse("content://com.brirevan.themelib.server.current_theme/wallpaper"), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        // Notifications carry the new JSON in the config query parameter; one
                        // without it triggers no refresh.
                        String client = uri.getQueryParameter("config");
                        Logger.info(TAG, "背景变更 config:" + client);
                        if (!TextUtils.isEmpty(client)) {
                            config = JSONUtil.fromJSON(client, BackgroundConfig.class);
                            refreshBackground();
                        }
                    }
                });
    }


    /**
     * 添加背景变更回调监听
     */
    public void registerBgListener(BackgroundChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除背景变更回调监听
     */
    public void unRegisterBgListener(BackgroundChangeListener listener) {
        if (listeners != null) {
            // Removing an unknown listener, or removing before any registration, changes nothing.
            listeners.remove(listener);
        }
    }

    public interface BackgroundChangeListener {
        void onBackgroundChanged();
    }
}
