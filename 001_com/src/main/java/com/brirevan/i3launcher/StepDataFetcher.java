/*
 * Reads the step count from MotionContract.STEP_URI on an io thread. A found value goes to
 * callback.onLoaded and the fetch time is recorded. callback.onChanged then runs on the main
 * thread.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reads the step count from the step content provider. It refetches at most every 5 minutes
 * (300,000 ms) under "com.brirevan.motion".
 */
public class StepDataFetcher extends DrawableDataFetcher<Integer> {

    private ContentResolver resolver;

    public StepDataFetcher(Context context, FetchCallback<Integer> callback) {
        super(context, TimeUnit.MINUTES.toMillis(5), "com.brirevan.motion", callback);
        // Keeps the resolver so queries run without looking it up again.
        resolver = context.getContentResolver();
    }

    @Override
    protected void getConfig() {
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return queryStep();
            }

            public Integer queryStep() {
                Integer step = null;
                // try-with-resources closes the cursor even when reading fails. A null cursor is
                // not closed and returns early.
                try (Cursor cursor = resolver.query(MotionContract.STEP_URI, null, null, null, null)) {
                    if (cursor == null) {
                        return null;
                    }
                    // Only the first row's "step" column is read. An empty cursor leaves step
                    // null.
                    if (cursor.moveToFirst()){
                        step = cursor.getInt(cursor.getColumnIndex("step"));
                    }
                }

                // onLoaded and markFetched run on the io thread and only when a value was found,
                // so a failed query leaves the time unchanged and the next refresh retries.
                if(step != null){
                    callback.onLoaded(step);
                    markFetched();
                }

                return step;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer step) {
                        onStepLoaded(step);
                    }

                    // A null step skips onChanged, so listeners are asked to refresh only after
                    // onLoaded ran.
                    public void onStepLoaded(Integer step) {
                        if (step == null) {
                            return;
                        }

                        callback.onChanged();
                    }
                });
    }
}
