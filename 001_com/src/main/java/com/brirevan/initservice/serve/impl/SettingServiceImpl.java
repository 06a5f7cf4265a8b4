/*
 * Asks the settings app's WiFi service to either sync WiFi settings for a given user id or start a
 * WiFi scan. Both requests are explicit service Intents with the same action and package, sent
 * through ServiceStarter.startServiceSafely. The sync request goes out only while the device's
 * bind-status property is true; the scan request is sent without any check.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ServiceStarter;
import com.brirevan.initservice.serve.ISettingService;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * <p>设置应用发通知
 *
 */
public class SettingServiceImpl implements ISettingService {

    private static final String TAG = "SettingServiceImpl";

    /**
     * <p>同步设置信息</p>
     */
    @Override
    public void sendSyncWiFiNotify(Context context, String weChatUserId) {
        // A missing property reads as false, so an unbound device sends no sync request at all.
        boolean isWorn = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        if (!isWorn) {
            return;
        }
        Logger.info(TAG, "同步WiFi设置");
        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        intent.setPackage("com.brirevan.setting");
        // request_type selects the service's action: this call passes 1 and the scan passes 4.
        // watch_id is added only for the sync request.
        intent.putExtra("request_type", 1);
        intent.putExtra("watch_id", weChatUserId);
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * wifi扫描
     */
    @Override
    public void sendScanWiFiNotify(Context context) {
        Logger.info(TAG, "请求WiFi扫描");
        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        intent.setPackage("com.brirevan.setting");
        intent.putExtra("request_type", 4);
        ServiceStarter.startServiceSafely(context, intent);
    }
}
