package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbApp;

import java.util.List;

/**
 * App数据回调接口 (AppServeImpl)
 */
public interface AppCallbacks {

    /**
     * Result of a request on one app record.
     */
    interface AppResultCallback {

        void onSuccess(DbApp dbApp);

        void onFailure(String msg);
    }

    /**
     * Result of a request on several app records.
     */
    interface AppQueryCallback {

        void onSuccess(List<DbApp> dbApps);

        void onFailure(String msg);
    }

    /**
     * Told after each app list sync.
     */
    interface AppListCallback {

        void onSyncSuccess(List<DbApp> apps);

        void onSyncFailed(String msg);
    }

    /**
     * Told the loaded app list after each load.
     */
    interface AppSearchCallback {

        void onAppsLoaded(List<DbApp> apps);
    }
}
