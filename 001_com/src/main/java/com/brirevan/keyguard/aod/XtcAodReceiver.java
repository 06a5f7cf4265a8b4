/*
 * Takes always-on-display broadcasts and hands them to AodManager on the io scheduler, so
 * onReceive returns at once and any failure is only logged. One action pauses the display view,
 * and another passes a movement direction on.
 */
package com.brirevan.keyguard.aod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.AodManager;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;

/**
 * <p>处理息屏显示相关的广播</p>
 *
 */

public class XtcAodReceiver extends BroadcastReceiver {

    private static final String TAG = "AodReceiver";

    @Override
    public void onReceive(Context context, final Intent intent) {

        Observable.just(intent)
                .subscribeOn(RxUtils.getIoScheduler())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        onIntent(intent);
                    }

                    void onIntent(Intent intent) {
                        handleIntent(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    void logError(Throwable throwable) {
                        Logger.error(TAG, "onReceive error", throwable);
                    }
                });

    }

    /**
     * Null intents and empty actions are ignored; an unknown action falls through and does
     * nothing.
     */
    private void handleIntent(Intent intent) {

        if (null == intent) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info(TAG, "action = " + action);
        switch (action) {

            case "ACTION_CLOSE_A0D_DISPLAY_ALARM":
                AodManager.getInstance().pauseAodView();
                break;
            case "ACTION_LOOP_MOVE_5_PIXEL_IN_AOD":
                // A missing direction extra defaults to 0, which is passed to AodManager
                // unchanged.
                int direction = intent.getIntExtra("EXTRA_MOVE_DIRECTION", 0);
                AodManager.getInstance().setAodViewState(direction);
                break;
            default:
                break;

        }

    }
}
