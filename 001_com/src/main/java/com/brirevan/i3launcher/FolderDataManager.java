package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirevan.more.data.dao.DbApp;

/**
 * 文件夹与应用数据管理：应用被启动后清除它的未读红点
 */
public class FolderDataManager {

    private static final String TAG = "FolderDataManager";

    private static volatile FolderDataManager instance;

    private final Context context;

    private FolderDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FolderDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FolderDataManager.class) {
                if (instance == null) {
                    instance = new FolderDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动意图指向的 Activity 类名，没有指定组件时为 null
     */
    public static String getActivityClassName(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    /**
     * 清除应用的未读红点（AppServeImpl 保存后通知应用变化）
     */
    public void clearUnreadPointFor(final DbApp dbApp, String activity) {
        if (dbApp == null || !Boolean.TRUE.equals(dbApp.getUnreadPoint())) {
            return;
        }
        AppServeImpl.getInstance(context).setAppUnreadPoint(dbApp.getPackageName(), false, activity,
                new AppCallbacks.AppResultCallback() {
                    @Override
                    public void onSuccess(DbApp app) {
                        Logger.debug(TAG, "clearUnreadPointFor " + app.getPackageName());
                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.debug(TAG, "clearUnreadPointFor failed: " + msg);
                    }
                });
    }
}
