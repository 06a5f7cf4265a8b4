package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 应用升级数据管理，进程内单例（DownloadService 持有它，目前不调它的方法）
 */
public class UpdateDbManager {

    private static volatile UpdateDbManager instance;

    public static UpdateDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateDbManager.class) {
                if (instance == null) {
                    instance = new UpdateDbManager();
                }
            }
        }
        return instance;
    }
}
