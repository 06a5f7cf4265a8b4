/*
 * Keeps session and device values in static fields, so one copy is shared by the whole process and
 * no instance is ever created. Each setter compares the new value with the cached one and assigns
 * only on a change; Objects.equals lets null appear on either side without throwing. Only the
 * setters for userExtend, extendJudgment, status and rooted log a change, and they log the old and
 * new values before assigning. The other setters change their values silently.
 */
package com.brirevan.i3launcher;

import java.util.Objects;

/**
 * 部分信息的缓存
 */

public class CacheInfo {
    private static final String TAG = "CacheInfo";

    private static String userId;
    private static String deviceType;
    private static String appVersion;
    private static String channelId;
    private static String region;
    private static String account;
    private static String token;
    private static String userExtend;
    private static String extendJudgment;
    /**
     * Both ints start at Java's default of 0, so calling setStatus(0) or setRooted(0) before any
     * other call neither assigns nor logs.
     */
    private static int status;
    private static int rooted;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        // Objects.equals treats two nulls as equal, so setUserId(null) on a fresh cache does
        // nothing.
        if (!Objects.equals(CacheInfo.userId, userId)) {
            CacheInfo.userId = userId;
        }
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        if (!Objects.equals(CacheInfo.deviceType, deviceType)) {
            CacheInfo.deviceType = deviceType;
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        if (!Objects.equals(CacheInfo.appVersion, appVersion)) {
            CacheInfo.appVersion = appVersion;
        }
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        if (!Objects.equals(CacheInfo.channelId, channelId)) {
            CacheInfo.channelId = channelId;
        }
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String region) {
        if (!Objects.equals(CacheInfo.region, region)) {
            CacheInfo.region = region;
        }
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        if (!Objects.equals(CacheInfo.account, account)) {
            CacheInfo.account = account;
        }
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        if (!Objects.equals(CacheInfo.token, token)) {
            CacheInfo.token = token;
        }
    }

    public static String getUserExtend() {
        return userExtend;
    }

    public static void setUserExtend(String userExtend) {
        if (!Objects.equals(CacheInfo.userExtend, userExtend)) {
            // The message is built before the assignment, so it shows the previous value first and
            // the incoming one after it.
            Logger.debug(TAG, "CacheInfo.userExtend = " + CacheInfo.userExtend + " , new = " + userExtend);
            CacheInfo.userExtend = userExtend;
        }
    }

    public static String getExtendJudgment() {
        return extendJudgment;
    }

    public static void setExtendJudgment(String extendJudgment) {
        if (!Objects.equals(CacheInfo.extendJudgment, extendJudgment)) {
            Logger.debug(TAG, "CacheInfo.extendJudgment = " + CacheInfo.extendJudgment + " , new = " + extendJudgment);
            CacheInfo.extendJudgment = extendJudgment;
        }
    }

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int status) {
        // The same check stops repeated calls with an unchanged status from filling the log.
        if (CacheInfo.status != status) {
            Logger.debug(TAG, "CacheInfo.status = " + CacheInfo.status + " , new = " + status);
            CacheInfo.status = status;
        }
    }

    public static int getRooted() {
        return rooted;
    }

    public static void setRooted(int rooted) {
        if (CacheInfo.rooted != rooted) {
            Logger.debug(TAG, "CacheInfo.rooted = " + CacheInfo.rooted + " , new = " + rooted);
            CacheInfo.rooted = rooted;
        }
    }
}
