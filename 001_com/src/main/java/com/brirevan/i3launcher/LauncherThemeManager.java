/*
 * Holds the current launcher theme config, read as JSON from a theme content provider, and derives
 * file paths and colours from it for launcher items. The constructor registers a main-thread
 * ContentObserver first and then loads the config; each later notification replaces the config
 * when it carries JSON and always notifies the listeners. Image getters join the config's
 * directory with fixed file names: some check that the file exists and fall back to a second name,
 * others return the path unchecked. Every image and colour getter returns null until a config has
 * been loaded.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.themelib.common.launcherTheme.LauncherThemeConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>桌面主题API
 */
public class LauncherThemeManager {
    private final Context appContext;
    /**
     * Null until non-empty JSON arrives; getters test it on each call, so a later notification
     * changes their results with no other step.
     */
    private LauncherThemeConfig config;
    private static final String TAG = ThemeClientConstants.themeClientPrefix + "LauncherThemeApi";
    private static final AtomicReference<LauncherThemeManager> INSTANCE = new AtomicReference<>();
    /**
     * Created on first add as a CopyOnWriteArrayList, so a listener may add or remove listeners
     * during a callback without disturbing the loop.
     */
    private List<LauncherThemeListener> listeners;
    /**
     * Kept so getInstance can unregister the observer of an instance that lost the creation race.
     */
    private ContentObserver themeObserver;

    public LauncherThemeManager(Context context) {
        this.appContext = context.getApplicationContext();
        registerThemeObserver();
        loadConfig();
    }

    /**
     * Lock-free singleton: only the instance stored by compareAndSet is ever returned, and a
     * candidate that loses the race unregisters its theme observer.
     */
    public static LauncherThemeManager getInstance(Context context) {
        LauncherThemeManager launcherTheme = null;
        while (true) {
            launcherTheme = INSTANCE.get();
            if (launcherTheme != null) {
                return launcherTheme;
            }
            // Constructing registers an observer and reads the provider, so a losing candidate has
            // already done that work and must undo the registration.
            launcherTheme = new LauncherThemeManager(context);
            if (INSTANCE.compareAndSet(null, launcherTheme)) {
                return launcherTheme;
            }
            // After the losing observer is removed, the loop reads INSTANCE again, finds it set,
            // and returns the winner.
            launcherTheme.appContext.getContentResolver().unregisterContentObserver(launcherTheme.themeObserver);
        }
    }

    /**
     * 注册主题变更回调处理
     */
    private void registerThemeObserver() {
        appContext.getContentResolver().registerContentObserver(
                Uri.parse("content://com.brirevan.themelib.server.current_theme/launcherTheme"), true,
                themeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        String client = uri.getQueryParameter("config");
                        Logger.info(TAG, "桌面主题变更 config:" + client);
                        // An empty config parameter keeps the old config, yet the listeners below
                        // are still called.
                        if (!TextUtils.isEmpty(client)) {
                            config = JSONUtil.fromJSON(client, LauncherThemeConfig.class);
                        }
                        // Listeners are told on every notification, even when config did not
                        // change, so they should re-read the getters rather than assume new
                        // values.
                        if (listeners != null) {
                            for (LauncherThemeListener listener : listeners) {
                                try {
                                    listener.onLauncherThemeChange();
                                } catch (Exception e) {
                                    Logger.error(TAG, "桌面主题变更 回调异常", e);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载桌面主题配置
     */
    private void loadConfig() {
        String client = getThemeJson();
        Logger.info(TAG, "桌面主题初始化 client:" + client);
        if (!TextUtils.isEmpty(client)) {
            config = JSONUtil.fromJSON(client, LauncherThemeConfig.class);
        }
    }

    /**
     * 获取主题JSON
     *
     * @return json
     */
    public String getThemeJson() {
        // The JSON comes back as the MIME type string of the URI; ContentResolver.getType gives
        // null when no provider answers for it.
        return appContext.getContentResolver()
                .getType(Uri.parse("content://com.brirevan.themelib.server.current_theme/launcherTheme"));
    }


    /**
     * 添加桌面主题变更监听
     */
    public void addListener(LauncherThemeListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Duplicate adds are ignored, judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除桌面主题变更监听
     */
    public void removeListener(LauncherThemeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * With no config the result is null; otherwise the night image wins when its file exists, else
     * the day image, or "" when neither file exists.
     */
    public String getContactItemImage() {
        if (config == null) {
            return null;
        }
        // 夜间模式
        String file = resolveThemeFile("contact_item_night.png");
        if (!TextUtils.isEmpty(file)) {
            return file;
        }
        // 白天
        return resolveThemeFile("contact_item.png");
    }

    public String getWeChatSingleItemImage() {
        if (config == null) {
            return null;
        }
        String file = resolveThemeFile("weichat_single_item_night.png");
        if (!TextUtils.isEmpty(file)) {
            return file;
        }
        return resolveThemeFile("weichat_single_item.png");
    }

    public String getWeChatGroupItemImage() {
        if (config == null) {
            return null;
        }
        String file = resolveThemeFile("weichat_group_item_night.png");
        if (!TextUtils.isEmpty(file)) {
            return file;
        }
        return resolveThemeFile("weichat_group_item.png");
    }

    public String getDefaultShowItemImage() {
        // Same result as getShowTrItemImage.
        return getShowTrItemImage();
    }

    public String getShowTrItemImage() {
        if (config == null) {
            return null;
        }
        // show_tr_item.png takes priority and show_self_item.png is the fallback; "" means neither
        // exists.
        String file = resolveThemeFile("show_tr_item.png");
        if (!TextUtils.isEmpty(file)) {
            return file;
        }

        return resolveThemeFile("show_self_item.png");
    }

    /**
     * Any exception while checking counts as a missing file.
     */
    private boolean fileExists(String file) {
        try {
            return new File(file).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns "" rather than null for a missing file or name, so callers test with
     * TextUtils.isEmpty; e.g. directory /t and "a.png" give /t/a.png only if that file exists.
     */
    private String resolveThemeFile(String fileName) {
        if (config == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String path = new File(config.getPath(), fileName).getAbsolutePath();
        return fileExists(path) ? path : "";
    }

    public String getShowActivityItemImage() {
        if (config == null) {
            return null;
        }
        // Shares show_tr_item.png with getShowTrItemImage; only the fallback name differs.
        String file = resolveThemeFile("show_tr_item.png");
        if (!TextUtils.isEmpty(file)) {
            return file;
        }
        return resolveThemeFile("show_self_activity_item.png");
    }

    public String getContactVideoImage() {
        if (config != null) {
            // This and the following image getters return the path without checking that the file
            // exists.
            return new File(config.getPath(), "contact_video.png").getAbsolutePath();
        }
        return null;
    }

    public String getContactCallImage() {
        if (config != null) {
            return new File(config.getPath(), "contact_call.png").getAbsolutePath();
        }
        return null;
    }

    public String getContactCallVideoImage() {
        if (config != null) {
            return new File(config.getPath(), "contact_call_video.png").getAbsolutePath();
        }
        return null;
    }

    public String getUnreadDotImage() {
        if (config != null) {
            return new File(config.getPath(), "unread_dot.png").getAbsolutePath();
        }
        return null;
    }

    public String getUnreadManyDotImage() {
        if (config != null) {
            return new File(config.getPath(), "unread_many_dot.png").getAbsolutePath();
        }
        return null;
    }

    public String getBadgeBgImage() {
        if (config != null) {
            return new File(config.getPath(), "os_geniusshow_badge_bg.png").getAbsolutePath();
        }
        return null;
    }

    public String getFriendsListImage() {
        if (config != null) {
            return new File(config.getPath(), "os_geniusshow_friends_list.png").getAbsolutePath();
        }
        return null;
    }

    public String getGradeBubbleImage() {
        if (config != null) {
            return new File(config.getPath(), "os_grade_bubble.png").getAbsolutePath();
        }
        return null;
    }

    /**
     * Colour and label values come straight from the config object as strings.
     */
    public String getTextColor() {
        if (config != null) {
            return config.getTextColor();
        }
        return null;
    }

    public String getBtnBgColor() {
        if (config != null) {
            return config.getBtnBgColor();
        }
        return null;
    }

    public String getSignGg() {
        if (config != null) {
            return config.getSignGg();
        }
        return null;
    }

    public String getGradeLabelBg() {
        if (config != null) {
            return config.getGradeLabelBg();
        }
        return null;
    }

    public interface LauncherThemeListener {
        /**
         * 主题变更回调
         */
        void onLauncherThemeChange();
    }
}
