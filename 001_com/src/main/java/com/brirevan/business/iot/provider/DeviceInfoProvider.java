/*
 * Shares locally stored IoT device records with other apps through ContentProvider.call(). The
 * query, insert, update, delete and getType methods are stubs that return null or 0. A caller
 * invokes call with method getDeviceInfoList and a device model as arg. The provider checks the
 * calling package, looks the model up via IotDeviceInfoDao, and returns the record as JSON under
 * key deviceInfo in a Bundle. onCreate must store the application context before any lookup.
 */
package com.brirevan.business.iot.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.i3launcher.IotDeviceInfoDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.encode.JSONUtil;

/**
 * @desc 设备信息对外提供
 */

public class DeviceInfoProvider extends ContentProvider {
    private static final String TAG = "DeviceInfoProvider";
    private static final String PACKAGE_PREFIX = "com.brirevan.";
    private static final String PROVIDER_NAME =
            "com.brirevan.business.iot" + "."+TAG;
    private static final String METHOD_GET_DEVICE_INFO_LIST = "getDeviceInfoList";
    private static final String KEY_DEVICE_INFO = "deviceInfo";
    /**
     * Passed to IotDeviceInfoDao.getInstance for each lookup; set in onCreate.
     */
    private Context appContext;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            Logger.warning(TAG,"onCreate: context is null!");
            // Returning false reports a failed start, and appContext stays null.
            return false;
        }
        appContext = context.getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String callingPackage = getCallingPackage();
        Logger.info(TAG, "method:" + method + ", arg : " + arg +
                ", callingPackage : " + callingPackage);
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callingPackage)) {
            Logger.error(TAG, "method is null");
            return null;
        }
        // only callers from com.brirevan. packages are served
        if (!callingPackage.startsWith(PACKAGE_PREFIX)) {
            Logger.error(TAG, "callingPackage is not valid");
            return null;
        }
        Bundle bundle = new Bundle();
        // Only getDeviceInfoList is handled; any other method name yields null rather than an
        // empty Bundle.
        switch (method) {
            case METHOD_GET_DEVICE_INFO_LIST:
                bundle.putString(KEY_DEVICE_INFO, getDeviceInfoJson(arg));
                break;
            default:
                return null;
        }
        return bundle;
    }

    private String getDeviceInfoJson(String model) {
        if (TextUtils.isEmpty(model)) {
            // An empty string, not null, is stored under deviceInfo when the model is empty or
            // unknown. Callers get a Bundle either way and must test for empty text.
            return "";
        }
        DbIotDeviceInfo dbBle =
                IotDeviceInfoDao.getInstance(appContext).queryByModel(model);
        if (dbBle == null) {
            return "";
        }
        return JSONUtil.toJSON(dbBle);
    }
}
