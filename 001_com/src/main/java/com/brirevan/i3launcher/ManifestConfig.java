/*
 * Reads two application meta-data values, the SYNC_APPKEY string and the SYNC_RID_TAG integer,
 * once at construction and keeps them for the getters. Each load looks up this app's own
 * ApplicationInfo with GET_META_DATA. A failed lookup is logged and rethrown as
 * ManifestConfigException, so construction stops and no half-filled instance is returned.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.exception.ManifestConfigException;
import com.brirevan.im.core.common.utils.ExceptionUtils;

/**
 * @describe :  AndroidManifest配置文件
 */
public class ManifestConfig {

    private static final String LOG_TAG = LogTag.tag("ManifestConfig");

    private String appKey;

    private int ridTag;

    public ManifestConfig(Context context) {
        loadAppKey(context);
        loadRidTag(context);
    }

    //读取 Meta-data 中的 SYNC_APPKEY
    private void loadAppKey(Context context) {
        try {
            // Bundle.getString yields null when the key is absent, so a missing app key does not
            // reach the catch below; only a failed package lookup does.
            appKey = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData
                    .getString("SYNC_APPKEY");
            Logger.info(LOG_TAG, "meta-data appkey:" + appKey);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtils.e(LOG_TAG, e);
            throw new ManifestConfigException("no found meta data of SYNC_APPKEY in AndroidManifest.xml");
        }
    }

    //读取 Meta-data 中的 SYNC_RID_TAG
    private void loadRidTag(Context context) {
        try {
            // Bundle.getInt yields 0 for an absent or non-integer key, so a missing tag shows up
            // as 0 rather than as an exception.
            ridTag = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData
                    .getInt("SYNC_RID_TAG");
            Logger.info(LOG_TAG, "meta-data rid_tag:" + ridTag);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(LOG_TAG, e);
            throw new ManifestConfigException("no found meta data of SYNC_RID_TAG in AndroidManifest.xml");
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public int getRidTag() {
        return ridTag;
    }
}
