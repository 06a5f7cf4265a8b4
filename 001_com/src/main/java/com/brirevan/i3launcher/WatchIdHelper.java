/*
 * Returns ServerUrls.getServerUrl(context) unchanged; WatchCommonRequest uses it as its service
 * base address.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 返回请求所用的服务器地址
 */

public class WatchIdHelper {
    public static String getWatchId( Context context){
        return ServerUrls.getServerUrl(context);
    }

}
