/*
 * Looks up IoT device info by model in three tiers: a static in-memory map, then the database via
 * IotDeviceInfoDao, and when the database has no row it calls ConfigSyncUtils.syncDeviceConfig and
 * returns null. Database hits are copied into the map, so later lookups for that model skip the
 * database. The map is shared process-wide and nothing in this class removes entries.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoCache {
    private static final String LOG_TAG = "ConfigCacheUtils";

    private static final ConcurrentHashMap<String, DbIotDeviceInfo> deviceInfoCache = new ConcurrentHashMap<>();

    /**
     * 记录设备信息到缓存中
     *
     * @param model 型号
     * @param iotDeviceInfo 设备信息
     */
    public static void cacheIotDeviceInfo(String model, DbIotDeviceInfo iotDeviceInfo) {
        // ConcurrentHashMap rejects null keys and values, so a null model or info throws
        // NullPointerException here.
        deviceInfoCache.put(model, iotDeviceInfo);
    }

    public static DbIotDeviceInfo getIotDeviceInfo(Context context, String model) {
        if (context == null) {
            return null;
        }

        // 从缓存中读取
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        if (!deviceInfoCache.isEmpty() && deviceInfoCache.get(model) != null) {
            Logger.debug(LOG_TAG, "getIotDeviceInfo-> use cache");
            return deviceInfoCache.get(model);
        }

        // 从数据库种拿取
        IotDeviceInfoDao instance = IotDeviceInfoDao.getInstance(context.getApplicationContext());
        DbIotDeviceInfo iotDeviceInfo = instance.queryByModel(model);
        if (iotDeviceInfo == null) {
            Logger.debug(LOG_TAG, "getIotDeviceInfo-> use net");
            ConfigSyncUtils.syncDeviceConfig(context.getApplicationContext());
        } else {
            Logger.debug(LOG_TAG, "getIotDeviceInfo-> use db");
            deviceInfoCache.put(model, iotDeviceInfo);
        }

        return iotDeviceInfo;
    }

}
