/*
 * Reads and replaces the last stored device location in a DbLocationBean table through the
 * inherited DatabaseDao helpers. The query runs synchronously on the caller's thread. The update
 * is deferred into an RxJava Observable and runs on the io scheduler.
 */
package com.brirevan.keyguard.earthquake.data;

import android.content.Context;

import com.brirevan.i3launcher.DatabaseDao;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 地震dao数据库
 */

public class LocationRxDao extends DatabaseDao<DbLocationBean> {
    public LocationRxDao(Context context, Class<DbLocationBean> entityType,
                         String dbName) {
        // entityType and dbName are passed unchanged to DatabaseDao, which selects the table and
        // database.
        super(context, entityType, dbName);
    }

    /**
     * 查询上次储存的位置信息
     */
    public DbLocationBean queryLastKnownLocation() {
        return queryForFirstColumnNotNull("latitude");
    }

    /**
     * 更新数据库中的最新位置信息
     */
    public Observable<Boolean> updateLastKnownLocation(DbLocationBean bean) {
        // update(bean) is evaluated only when the returned Observable is subscribed, on the
        // io scheduler.
        return Observable
                .fromCallable(() -> update(bean))
                .subscribeOn(Schedulers.io());
    }
}
