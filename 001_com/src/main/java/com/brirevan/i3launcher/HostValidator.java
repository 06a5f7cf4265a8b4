package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * IM 服务器地址校验："host:port" 中的主机名或 IP 与端口
 */
public class HostValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** 域名：字母数字与连字符组成的标签，以点分隔 */
    private static final Pattern HOST_NAME = Pattern.compile(
            "^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");

    public static boolean isIpAddress(String host) {
        return !TextUtils.isEmpty(host) && IPV4.matcher(host).matches();
    }

    /**
     * 主机为 IP 或合法域名，端口在 1~65535 之间
     */
    public static boolean isValidHostPort(String host, int port) {
        if (TextUtils.isEmpty(host) || port <= 0 || port > 65535) {
            return false;
        }
        return isIpAddress(host) || HOST_NAME.matcher(host).matches();
    }
}
