/*
 * Records each push status change in a public static field and rebroadcasts the status on the IO
 * scheduler to one target package.
 */
package com.brirevan.initservice.receiver;

import android.content.Context;
import android.content.Intent;

import rx.functions.Action0;
import com.brirevan.i3launcher.Logger;
import rx.Completable;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.im.core.common.receiver.PushStatusReceiver;

public class PushStatusChangedReceiver extends PushStatusReceiver {
    public static final String TAG = "PushStatusChangedReceiver";
    /**
     * Stays -1 until the first onPushStatusChanged call in this process.
     */
    public static int PUSH_STATUS = -1;

    @Override
    public void onPushStatusChanged(Context context, int status) {
        Logger.debug(TAG, "onPushStatusChanged: status = " + status);
        PUSH_STATUS = status;
        // The broadcast is sent off the calling thread; completion and errors are only logged.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                notifyWeichatPushInfoChanged(context, status);
            }
        }).subscribeOn(RxUtils.getIoScheduler())
                .subscribe(
                        RxUtils.logCompletion(TAG),
                        RxUtils.logError(TAG)
                );
    }

    private void notifyWeichatPushInfoChanged(Context context, int status) {
        Intent intent = new Intent("com.brirevan.im.core.push_info_changed");
        // Restricts delivery to the com.brirevan.weichat package.
        intent.setPackage("com.brirevan.weichat");
        // Carries the raw status value under the "push_status" extra.
        intent.putExtra("push_status", status);
        context.sendBroadcast(intent);
    }
}
