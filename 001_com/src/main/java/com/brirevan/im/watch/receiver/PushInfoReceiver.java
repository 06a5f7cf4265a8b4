/*
 * Reacts to push status changes. When the status code is 6, which its comment marks as a
 * successful push login, it asks IMWatch to send the third-party sync trigger and then the regular
 * sync trigger.
 */
package com.brirevan.im.watch.receiver;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.receiver.PushStatusReceiver;
import com.brirevan.im.watch.IMWatch;

import static com.brirevan.i3launcher.Logger.debug;
import static com.brirevan.i3launcher.Logger.info;

/**
 * 推送状态变化接收器
 */
public class PushInfoReceiver extends PushStatusReceiver {
    private static final String TAG = LogTag.tag("PushInfoReceiver");

    @Override
    public void onPushStatusChanged(Context context, int statusCode) {
        info(TAG, "push info changed,status:" + statusCode);
        //推送登录成功
        if (statusCode == 6) {
            debug(TAG, "push login successful,to send sync trigger");
            IMWatch.getInstance(context).sendThirdSyncTrigger();
            IMWatch.getInstance(context).sendSyncTrigger();
        }
    }
}
