/*
 * Receives IM push login status changes and rebroadcasts the online state app-wide. It then passes
 * the raw status to the IMInterceptManager singleton, which may replay pending server syncs.
 */
package com.brirevan.initservice.other.mode.im;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.receiver.PushStatusReceiver;

/**
 * im推送状态信息监听器
 */
public class IMPushInfoReceiver extends PushStatusReceiver {
    /**
     * Action of the rebroadcast; the boolean extra push_status carries the online flag.
     */
    private static final String ACTION_IM_STATUS = "com.brirevan.i3launcher.action_im_status";
    public static final String TAG = "[im]IMPushInfoReceiver";

    @Override
    public void onPushStatusChanged(Context context, int loginStatus) {
        Logger.info(TAG, "push info changed,status:" + loginStatus);
        sendStatusChangedBroadCast(context, loginStatus);
        // Creates the manager on first use, which also registers it for mode changes.
        IMInterceptManager.getInstance(context).onPushStatusChanged(loginStatus);
    }

    /**
     * 发送im在线状态（6 为在线，103 为离线）
     */
    private void sendStatusChangedBroadCast(Context context, int loginStatus) {
        Intent intent = new Intent(ACTION_IM_STATUS);
        // Only 6 and 103 are broadcast, as push_status true and false; other statuses, such as 5,
        // send nothing.
        if (loginStatus == 6) {
            intent.putExtra("push_status", true);
            context.getApplicationContext().sendBroadcast(intent);
        } else if (loginStatus == 103) {
            intent.putExtra("push_status", false);
            context.getApplicationContext().sendBroadcast(intent);
        }
    }
}
