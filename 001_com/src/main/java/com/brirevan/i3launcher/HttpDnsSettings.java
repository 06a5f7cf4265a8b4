package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;

/**
 * HttpDNS 的超时设置与域名解析入口
 */
public class HttpDnsSettings {
    /**
     * HttpDNS 请求的连接/读取超时
     */
    private static final int TIMEOUT_MS = 5000;

    public static int getTimeout() {
        return TIMEOUT_MS;
    }

    public static long getTimeoutMs() {
        return TIMEOUT_MS;
    }

    public static long getDnsTimeout() {
        return TIMEOUT_MS;
    }

    /**
     * 通过 HttpDNS 解析域名，失败时返回 null
     */
    public static List<String> resolveIps(Context context, String domain) {
        return HttpDnsClient.getInstance().queryIps(context, domain);
    }
}
