package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * 广播转 Observable：订阅时注册接收器，取消订阅时注销
 */
public class BroadcastObservables {

    private static final String TAG = "BroadcastObservables";

    public static Observable<Intent> fromIntentFilter(final Context context, final IntentFilter filter) {
        return Observable.create(new Action1<Emitter<Intent>>() {
            @Override
            public void call(final Emitter<Intent> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        emitter.onNext(intent);
                    }
                };
                context.registerReceiver(receiver, filter);
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        try {
                            context.unregisterReceiver(receiver);
                        } catch (IllegalArgumentException e) {
                            Logger.warning(TAG, "unregisterReceiver: " + e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
