/*
 * Opens the compose-dial editor for a previewed dial only when a network connection is available.
 * Otherwise it shows a toast and returns. Before starting, it reports the click with the dial's
 * name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 跳转编辑拼图表盘界面, 需要网络连接
 */
public class DialEditLauncher {
    public static void openDialEditor(Context context, DialPreviewData data) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, context.getString(R.string.network_disconnect));
            return;
        }
        final String dialId = data.getDialConfig().getSourceName();
        LauncherBehavior.sendDialEditClick(context, data.getDialConfig().getDialName());
        // IS_USING is true only when the dial's use state equals 1. NEW_TASK with CLEAR_TASK
        // starts the editor in a fresh task, so the call also works from a non-activity context.
        Intent intent = new Intent("com.brirevan.theme.action.edit_compose_dial")
                .putExtra("EXTRA_DIAL_ID", dialId)
                .putExtra("IS_USING", data.getDialConfig().getUseState() == 1)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }

}
