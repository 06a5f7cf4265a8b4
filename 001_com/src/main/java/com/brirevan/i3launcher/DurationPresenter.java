/*
 * Loads every stored app-time record off the main thread and hands the list to the attached
 * DurationView. loadData queries AppTimeRepository on the io scheduler and delivers the list on
 * the main thread. Any error becomes a logged message and an empty view, and results that arrive
 * after the view is gone are dropped.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class DurationPresenter extends BasePresenter<DurationView> {
    private static final String logTag = "[ANTI_ADD]DurationPresenter";

    public DurationPresenter(Context context) {
    }

    public void loadData(final Context context) {
        Observable.create((Observable.OnSubscribe<List<DbAppTime>>) subscriber -> fetchDurations(context, subscriber))
        .subscribeOn(RxSchedulers.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(dbAppTimes -> showDurations(dbAppTimes), throwable -> showError(throwable));
    }

    private void fetchDurations(Context context, Subscriber<? super List<DbAppTime>> subscriber) {
        List<DbAppTime> dbAppTimes = queryDurations(context);
        // Emits the whole list once and completes; an exception from the query is routed to the
        // error handler.
        subscriber.onNext(dbAppTimes);
        subscriber.onCompleted();
    }

    private void showDurations(List<DbAppTime> dbAppTimes) {
        if (getView() != null) {
            getView().showDurations(dbAppTimes);
        }
    }

    private void showError(Throwable throwable) {
        Logger.error(logTag, "init data error = " + throwable);
        if (getView() != null) {
            getView().showEmpty();
        }
    }

    /**
     * 获取当前设备上所有APP程序的使用时长
     */
    public List<DbAppTime> queryDurations(Context context) {
        // Runs synchronously on the calling thread; loadData is the asynchronous path.
        return AppTimeRepository.getInstance(context).getAllAppTimes();
    }
}
