package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.status.SimLock.DbSimLock;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * SIM 卡 PIN 码表（i3launcher.db）的异步读写
 */
public class SimLockServiceImpl {

    private static volatile SimLockServiceImpl instance;

    private final DatabaseDao<DbSimLock> dao;

    private SimLockServiceImpl(Context context) {
        dao = new DatabaseDao<>(context, DbSimLock.class, "i3launcher.db");
    }

    public static SimLockServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (SimLockServiceImpl.class) {
                if (instance == null) {
                    instance = new SimLockServiceImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 按列查询第一条；没有时不发出数据直接完成
     */
    public Observable<DbSimLock> queryLock(final String columnName, final Object value) {
        return Observable.fromCallable(new Callable<DbSimLock>() {
            @Override
            public DbSimLock call() {
                return dao.queryForFirst(columnName, value);
            }
        }).filter(lock -> lock != null);
    }

    public Observable<Boolean> insertLock(final DbSimLock lock) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.insert(lock);
            }
        });
    }

    public Observable<Boolean> updateLock(final DbSimLock lock) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dao.update(lock);
            }
        });
    }
}
