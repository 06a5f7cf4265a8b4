/*
 * Opens the device screen by sending an implicit activity intent with the device-app action. The
 * H5 path copies the fields of a StartH5Bean into named extras and, for device type 0, first
 * queues a config sync through ConfigTaskManager using the stored config version. Both paths start
 * the activity only when the package manager resolves a default activity, and otherwise only log
 * an error.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.brirevan.business.iot.bean.StartH5Bean;

public class IotDeviceLauncher {

    private static final String TAG = "StartIotActivityUtil";

    /**
     * configBean must not be null, since getDeviceType() is called on it before any intent work.
     */
    public static void startDeviceH5(Context context, StartH5Bean configBean) {
        Logger.debug(TAG, "startDeviceH5: "+configBean);
        //启动H5拉取下配置表数据
        if (configBean.getDeviceType() == 0) {
            // Queued only for device type 0; the intent below is built and sent whether or not
            // this sync has finished.
            ConfigTaskManager.getInstance(context).dispatchTask(GuideSharedPrefs.getConfigDbVersion(context));
        }
        Intent intent = new Intent();
        intent.setAction("xtc.iot.intent.action.DEVICE_APP");
        intent.putExtra("intent_flag", configBean.getIntentFlag());
        intent.putExtra("device_id", configBean.getId());
        intent.putExtra("device_name", configBean.getDeviceName());
        intent.putExtra("url", configBean.getUrl());
        intent.putExtra("key_mac", configBean.getMac());
        intent.putExtra("key_model", configBean.getModel());
        intent.putExtra("key_connect_state", configBean.getConnectState());
        intent.putExtra("key_firmware_version", configBean.getFirmwareVersion());
        intent.putExtra("key_type", configBean.getType());
        intent.putExtra("key_device_type", configBean.getDeviceType());
        intent.putExtra("key_major_device_class", configBean.getMajorDeviceClass());
        intent.putExtra("key_device_class", configBean.getDeviceClass());

        //查询是否符合条件的Activity
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
        //启动DeviceActivity
        if (activityInfo != null) {
            // Starting only when an activity resolves avoids an ActivityNotFoundException when no
            // app handles the action.
            Logger.info(TAG, "start DeviceActivity");
            context.startActivity(intent);
        } else {
            Logger.error(TAG, "target action is null");
        }
    }

    /**
     * Same launch as startDeviceH5 but with no extras and no config sync, so the target activity
     * gets no device details.
     */
    public static void startDeviceApp(Context context) {
        Intent intent = new Intent();
        intent.setAction("xtc.iot.intent.action.DEVICE_APP");
        //查询是否符合条件的Activity
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
        //启动DeviceActivity
        if (activityInfo != null) {
            Logger.info(TAG, "start DeviceActivity");
            context.startActivity(intent);
        } else {
            Logger.error(TAG, "target action is null");
        }
    }

}
