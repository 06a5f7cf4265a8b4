/*
 * Initializer that resets the traffic warning flag, sets the system property for the mobile data
 * switch, requests traffic settings for this watch from the server, then broadcasts that mobile
 * data should be opened.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.NetWorkControlUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * Description :初始上报流量数据 和打开开关
 */
public class TrafficInitializer implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        TrafficSettings.saveWarningByte(context, false);
        //setting 开启移动流量开关
        SystemProperties.setBoolean("persist.sys.trafclosenet", false);
        NetWorkControlUtil.initTrafficDataFromServer(context, WatchUtil.getWatchId(), true);
        //重启流量恢复 push 开机开启流量
        TrafficPushDataHelper.sendOpenMobileDataBroadcast(context);
    }
}
