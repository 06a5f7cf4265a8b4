package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     新手引导提示sp管理
 * <p>
 */
public class GuideSharedPrefs {
    /**
     * These names are the stored keys; renaming one makes values saved under the old name
     * unreachable.
     */
    private static final String KEY_VIEW_DISMISS = "viewDismiss";
    private static final String KEY_EVENT_RUNNING = "eventRunning";
    private static final String KEY_BIND_TIMES = "bindTimes";
    private static final String KEY_TOUCH_TIMES = "touchTimes";
    private static final String KEY_START_GUIDE_TIMES = "startGuideTimes";
    private static final String KEY_USER_CLOSE_GUIDE = "userCloseGuide";
    private static final String KEY_IOT_GUIDE_SHOW = "iotGuideShow";
    private static final String KEY_MODEL_LIST = "modelList";
    private static final String KEY_CONFIG_DB_VERSION = "configDbVersion";
    private static final String KEY_IS_PULL_UP_FRAGMENT = "isPullUpFragment";
    private static final String KEY_SYNC_CONFIG_TIME = "syncConfigTime";
    private static final String KEY_NEW_CATEGORY_BOUND = "newCategoryBound";

    /**
     * 获取当前提示是否被关闭
     *
     * @param context 上下文
     * @return 是否被关闭
     */
    public static boolean isViewDismissed(Context context) {
        // Every accessor calls getApplicationContext on context, so context must be non-null, and
        // SharedManager gets the application context rather than an Activity. Reads give false
        // when nothing has been saved.
        return SharedManager.getInstance(context.getApplicationContext()).getBoolean(KEY_VIEW_DISMISS, false);
    }

    /**
     * 设置提示被关闭的状态
     *
     * @param context 上下文
     * @param isDismissed 是否被关闭
     */
    public static void setViewDismissed(Context context, boolean isDismissed) {
        SharedManager.getInstance(context.getApplicationContext()).saveBoolean(KEY_VIEW_DISMISS, isDismissed);
    }

    /**
     * 事件是否正在进行
     *
     * @param context 上下文
     * @return 是否正在进行
     */
    public static boolean isEventRunning(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getBoolean(KEY_EVENT_RUNNING, false);
    }

    /**
     * 设置当前事件是否正在进行
     *
     * @param context 上下文
     * @param isRunning 是否正在进行
     */
    public static void setEventRunning(Context context, boolean isRunning) {
        SharedManager.getInstance(context.getApplicationContext()).saveBoolean(KEY_EVENT_RUNNING, isRunning);
    }

    /**
     * 获取当前绑定的次数
     *
     * @param context 上下文
     * @return 绑定的次数
     */
    public static int getBindTimes(Context context) {
        // Counts read back as 0 until first saved.
        return SharedManager.getInstance(context.getApplicationContext()).getInt(KEY_BIND_TIMES, 0);
    }

    /**
     * 设置当前绑定的次数
     *
     * @param context 上下文
     * @param times 绑定的次数
     */
    public static void setBindTimes(Context context, int times) {
        SharedManager.getInstance(context.getApplicationContext()).saveInt(KEY_BIND_TIMES, times);
    }

    /**
     * 获取触摸的次数
     *
     * @param context 上下文
     * @return 触摸的次数
     */
    public static int getTouchTimes(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getInt(KEY_TOUCH_TIMES, 0);
    }

    /**
     * 设置触摸次数
     *
     * @param context 上下文
     * @param times 触摸次数
     */
    public static void setTouchTimes(Context context, int times) {
        SharedManager.getInstance(context.getApplicationContext()).saveInt(KEY_TOUCH_TIMES, times);
    }

    /**
     * 获取启动引导的次数
     *
     * @param context 上下文
     * @return 启动引导的次数
     */
    public static int getStartGuideTimes(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getInt(KEY_START_GUIDE_TIMES, 0);
    }

    /**
     * 记录当前启动引导的次数
     *
     * @param context 上下文
     * @param times 启动引导的次数
     */
    public static void setStartGuideTimes(Context context, int times) {
        SharedManager.getInstance(context.getApplicationContext()).saveInt(KEY_START_GUIDE_TIMES, times);
    }

    /**
     * 获取用户是否关闭了引导
     *
     * @param context 上下文
     * @return 是否关闭了引导
     */
    public static boolean isUserCloseGuide(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getBoolean(KEY_USER_CLOSE_GUIDE, false);
    }

    /**
     * 记录用户是否关闭了引导
     *
     * @param context 上下文
     * @param isCloseGuide 是否关闭了引导
     */
    public static void setUserCloseGuide(Context context, boolean isCloseGuide) {
        SharedManager.getInstance(context.getApplicationContext()).saveBoolean(KEY_USER_CLOSE_GUIDE,
                isCloseGuide);
    }

    /**
     * 获取当前新手指引是否显示
     *
     * @param context 上下文
     * @return 是否展示
     */
    public static boolean isIotGuideShow(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getBoolean(KEY_IOT_GUIDE_SHOW, false);
    }

    /**
     * 记录当前新手指引是否显示
     *
     * @param context 上下文
     * @param isShow 是否显示
     */
    public static void setIotGuideShow(Context context, boolean isShow) {
        SharedManager.getInstance(context.getApplicationContext()).saveBoolean(KEY_IOT_GUIDE_SHOW,
                isShow);
    }

    /**
     * 是否已经绑定过新品类设备（首绑之后再绑定其他机型时记录一次，并重置新手指引计数）
     *
     * @param context 上下文
     * @return 是否已绑定新品类
     */
    public static boolean isNewCategoryBound(Context context) {
        return SharedManager.getInstance(context.getApplicationContext()).getBoolean(KEY_NEW_CATEGORY_BOUND, false);
    }

    /**
     * 记录是否已经绑定过新品类设备
     *
     * @param context 上下文
     * @param isBound 是否已绑定新品类
     */
    public static void setNewCategoryBound(Context context, boolean isBound) {
        SharedManager.getInstance(context.getApplicationContext()).saveBoolean(KEY_NEW_CATEGORY_BOUND,
                isBound);
    }

    /**
     * 获取保存的机型列表
     *
     * @param context 上下文
     * @return 机型列表，未保存时为 null
     */
    public static List<String> getModelList(Context context) {
        // An empty string means no list: both "never saved" and "saved an empty list" return null
        // here.
        String json = SharedManager.getInstance(context.getApplicationContext()).getString(KEY_MODEL_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // ArrayList with String elements is passed to JSONUtil; the cast to List<String> is
        // unchecked.
        return (List<String>) JSONUtil.toCollection(json, ArrayList.class, String.class);
    }

    /**
     * 保存机型列表
     *
     * @param context 上下文
     * @param list 机型列表
     */
    public static void setModelList(Context context, List<String> list) {
        String json = "";
        // list must be non-null. An empty list is stored as "", so getModelList returns null for
        // it, not an empty list.
        if (list.size() > 0) {
            json = JSONUtil.toJSON(list);
        }
        SharedManager.getInstance(context.getApplicationContext()).saveString(KEY_MODEL_LIST, json);
    }

    /**
     * 获取配置数据库版本
     *
     * @param context 上下文
     * @return 配置数据库版本
     */
    public static int getConfigDbVersion(Context context) {
        // 0 until first saved, so 0 means no version has been recorded.
        return SharedManager.getInstance(context.getApplicationContext()).getInt(KEY_CONFIG_DB_VERSION, 0);
    }

    /**
     * 设置配置数据库版本
     *
     * @param context 上下文
     * @param version 配置数据库版本
     */
    public static void setConfigDbVersion(Context context, int version) {
        SharedManager.getInstance(context.getApplicationContext()).saveInt(KEY_CONFIG_DB_VERSION, version);
    }

    /**
     * 设置最后一次同步配置的时间
     *
     * @param context 上下文
     * @param syncTime 最后一次同步配置的时间
     */
    public static void setSyncConfigTime(Context context, long syncTime) {
        // The unit is whatever callers pass; nothing here converts it.
        SharedManager.getInstance(context.getApplicationContext()).saveLong
                (KEY_SYNC_CONFIG_TIME, syncTime);
    }

    /**
     * 获取最后一次同步配置的时间
     *
     * @param context 上下文
     * @return 最后一次同步配置的时间
     */
    public static long getSyncConfigTime(Context context) {
        // 0 when no sync time has been saved yet.
        return SharedManager.getInstance(context.getApplicationContext()).getLong(KEY_SYNC_CONFIG_TIME, 0);
    }

}
