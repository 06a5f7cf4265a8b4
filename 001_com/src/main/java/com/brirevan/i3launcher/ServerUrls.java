package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.domain.Domain;

/**
 * 服务器地址。所有后台服务的地址都取自一个设置：系统属性 persist.sys.i3launcher.server
 * （例如 http://localhost:8080/），未设置时指向本机。返回的地址都以 "/" 结尾。
 */
public class ServerUrls {
    public static final String SERVER_PROPERTY = "persist.sys.i3launcher.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static String server() {
        String url = SystemPropertyHelper.getString(SERVER_PROPERTY, DEFAULT_SERVER);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_SERVER;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl(Context context) {
        return server();
    }

    public static String getServerUrl(Context context) {
        return server();
    }

    public static String getHost(Context context) {
        return server();
    }

    public static String getWatchServerUrl(Context context) {
        return server();
    }

    public static String getWatchUrl(Context context) {
        return server();
    }

    public static String getDeviceServerUrl(Context context) {
        return server();
    }

    public static String getGuardServerUrl(Context context) {
        return server();
    }

    public static String getSafeServerUrl(Context context) {
        return server();
    }

    public static String getInitUrl(Context context) {
        return server();
    }

    public static String getTrafficBaseUrl(Context context) {
        return server();
    }

    public static String getLowTrafficBaseUrl(Context context) {
        return server();
    }

    public static String getAppStoreBaseUrl(Context context) {
        return server();
    }

    public static String getAppStoreUrl(Context context) {
        return server();
    }

    public static String getSchoolUrl(Context context) {
        return server();
    }

    public static String getHeadsetUrl(Context context) {
        return server();
    }

    public static String getSportHealthUrl(Context context) {
        return server();
    }

    public static String getSportServiceUrl(Context context) {
        return server();
    }

    public static String getLanguageUrl(Context context) {
        return server();
    }

    public static String getWatchLockedUrl(Context context) {
        return server();
    }

    public static String getOperationBaseUrl(Context context) {
        return server();
    }

    public static String getNotifyPhoneUrl(Context context) {
        return server();
    }

    public static String getIotServerUrl(Context context) {
        return server();
    }

    public static String getGreetUrl(Context context) {
        return server();
    }

    public static String getGdprSwitchUrl(Context context) {
        return server();
    }

    public static String getFindWatchUrl(Context context) {
        return server();
    }

    public static String getDomainHost(Context context) {
        return server();
    }

    public static String getRouteHost(Context context) {
        return server();
    }

    public static String getCrashGatewayDomain(Context context) {
        return server();
    }

    public static String getChargePlayBaseUrl(Context context) {
        return server();
    }

    public static String getApnNodeUrl(Context context) {
        return server();
    }

    public static String getAdvertiseBaseUrl(Context context) {
        return server();
    }

    /** 验证码、陌生人、低温提醒服务地址 */
    public static String getVerifyServerUrl(Context context) {
        return server();
    }

    /** 等级服务地址 */
    public static String getGradeServerUrl(Context context) {
        return server();
    }

    /** 按域名键取服务地址（同样取自 persist.sys.i3launcher.server） */
    public static String getUrl(Context context, Domain domain) {
        return server();
    }
}
