/*
 * Single entry point for the init request host, delegating to ServerUrls with the given context.
 */
package com.brirevan.initservice.net.watch;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;

/**
 * 初始化网络请求的域名地址
 */
public class InitUrl {

    public static String getInitUrl(Context context) {
        return ServerUrls.getInitUrl(context);
    }
}
