/*
 * Reads the watch id on an RxJava io thread and hands it to BehaviorUtil for later behavior
 * reporting.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class BigdataCacheUtil {
    private static final String LOG_TAG = "BigdataUtil";

    /**
     * 缓存大数据手表信息
     */
    public static void initBigdataCache(Context context) {
        // No observeOn is applied, so onNext also runs on the io scheduler thread.
        Observable.just(true)
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        return WatchUtil.getWatchId();
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        Logger.info(LOG_TAG, "initBigdataCacheInfo: watchId: " + s);
                        // A null or empty id is only logged and leaves BehaviorUtil unchanged.
                        if (!TextUtils.isEmpty(s)) {
                            BehaviorUtil.setWatchId(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from getWatchId end the stream here and are only logged.
                        Logger.error(LOG_TAG, "initBigdataCacheInfo#onError: ", e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
