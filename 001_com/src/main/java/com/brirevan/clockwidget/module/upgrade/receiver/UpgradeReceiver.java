/*
 * Turns a push message into a download request: the JSON string in the "message" extra is parsed
 * into an UpdatePushBean, and DownloadService is started with that bean only when it lists at
 * least one app.
 */
package com.brirevan.clockwidget.module.upgrade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.module.upgrade.bean.UpdatePushBean;
import com.brirevan.clockwidget.module.upgrade.service.DownloadService;
import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 描述 :接收软件更新的广播类
 * 升级推送以透传消息（com.brirevan.push.THIRD_MESSAGE，extra "message" 为 UpdatePushBean 的 JSON）到达，
 * 交给 DownloadService 静默下载（downloadOperateType 1）
 */
public class UpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = "UpgradeReceiver";
    private static final String EMPTY = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Logger.info(TAG, "onReceive message = " + message);
        // A missing extra is parsed as an empty string instead of null; a null result from
        // JSONUtil is then caught by the check below and means no update.
        UpdatePushBean bean = JSONUtil.fromJSON(message == null ? EMPTY : message, UpdatePushBean.class);
        if (bean == null || bean.getAppInfos() == null || bean.getAppInfos().isEmpty()) {
            Logger.info(TAG, "no app to update");
            return;
        }
        Intent service = new Intent(context, DownloadService.class);
        service.putExtra("UpdatePushBean", bean);
        service.putExtra("downloadOperateType", 1);
        context.startService(service);
    }
}
