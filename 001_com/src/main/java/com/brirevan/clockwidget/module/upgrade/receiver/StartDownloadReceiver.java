/*
 * Forwards a broadcast to DownloadService only when it carries a parcelable "UpdatePushBean"
 * extra, copying all of the broadcast's extras onto the service intent; any other broadcast is
 * ignored.
 */
package com.brirevan.clockwidget.module.upgrade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.module.upgrade.service.DownloadService;

/**
 * 开始下载：把广播里的 UpdatePushBean 和 downloadOperateType 交给 DownloadService，
 * 与它的 end/resume/cancel 广播同属 com.brirevan.upgrade.download
 */
public class StartDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getParcelableExtra("UpdatePushBean") == null) {
            return;
        }
        context.startService(new Intent(context, DownloadService.class).putExtras(intent));
    }

}
