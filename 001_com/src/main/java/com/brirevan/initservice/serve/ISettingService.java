package com.brirevan.initservice.serve;

import android.content.Context;

/**
 * 系统设置有关的接口
 */
public interface ISettingService {
    /**
     * 同步wifi
     */
    public void sendSyncWiFiNotify(Context context, String message);

    /**
     * 请求wifi
     */
    public void sendScanWiFiNotify(Context context);
}
