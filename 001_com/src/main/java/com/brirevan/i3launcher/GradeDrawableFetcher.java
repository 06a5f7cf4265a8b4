/*
 * Loads the personal grade level through an Rx chain. On an io thread it builds a watch-id and
 * device-id pair and asks GradeHttpProxy for the grade. It passes the level to callback.onLoaded
 * and records the fetch time. Finally it calls callback.onChanged on the main thread. An empty
 * watch id ends the chain with no emission, so no callback runs and no time is recorded.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.more.widget.grade.PersonalGradeResultBean;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Supplies the personal grade level for a launcher drawable. It refetches at most once a day under
 * the key "com.brirevan.grade".
 */
public class GradeDrawableFetcher extends DrawableDataFetcher<Integer> {

    private static final String TAG = "GradeDrawableDataFetcher";
    private GradeHttpProxy gradeSource;

    public GradeDrawableFetcher(Context context, FetchCallback<Integer> listener) {
        // One day is 86,400,000 ms, the minimum gap between network fetches unless an update is
        // pending.
        super(context, TimeUnit.DAYS.toMillis(1), "com.brirevan.grade", listener);
        gradeSource = new GradeHttpProxy(context);
    }

    @Override
    protected void getConfig() {
        Observable.fromCallable(new Callable<Pair<String, String>>() {
            @Override
            public Pair<String, String> call() throws Exception {
                return loadPair();
            }

            public Pair<String, String> loadPair() {
                String watchId = FeatureSwitch2.getWatchId(context);
                String deviceId = DeviceInfo6.getDeviceId();
                // Without a watch id the callable emits null instead of a pair; fetchGrade turns
                // that into an empty stream.
                if (TextUtils.isEmpty(watchId)){
                    return null;
                }

                return new Pair<>(watchId, deviceId);
            }
        }).flatMap(new Func1<Pair<String, String>, Observable<PersonalGradeResultBean>>() {
            @Override
            public Observable<PersonalGradeResultBean> call(Pair<String, String> pair) {
                return fetchGrade(pair);
            }

            public Observable<PersonalGradeResultBean> fetchGrade(Pair<String, String> pair) {
                // Observable.empty completes at once, so neither doOnNext nor the subscriber sees
                // an item.
                if (pair == null) {
                    return Observable.empty();
                }

                return gradeSource.fetchPersonalGrade(pair.first, pair.second);
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Action1<PersonalGradeResultBean>() {
                    @Override
                    public void call(PersonalGradeResultBean personalGradeResultBean) {
                        onGradeLoaded(personalGradeResultBean);
                    }

                    // Runs before observeOn, so onLoaded and markFetched happen off the main
                    // thread. markFetched follows onLoaded, so an exception in the callback leaves
                    // the time unrecorded.
                    public void onGradeLoaded(PersonalGradeResultBean gradeResultBean) {
                        if (gradeResultBean == null) {
                            return;
                        }
                        int grade = gradeResultBean.getLevel();
                        callback.onLoaded(grade);
                        markFetched();
                    }
                }).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<PersonalGradeResultBean>() {
                    @Override
                    public void call(PersonalGradeResultBean personalGradeResultBean) {
                        onGradeChanged(personalGradeResultBean);
                    }

                    // Runs on the main thread after onGradeLoaded has handled the same result, so
                    // listeners always get onLoaded before onChanged.
                    public void onGradeChanged(PersonalGradeResultBean gradeResultBean) {
                        if (gradeResultBean == null) {
                            return;
                        }

                        callback.onChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Errors from the id lookup, the request or onLoaded arrive here and are only
                    // logged. No time is marked, so the next refresh tries again.
                    public void onError(Throwable throwable) {
                        Logger.error(TAG,"call:",throwable);
                    }
                });
    }

}
