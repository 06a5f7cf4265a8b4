/*
 * Holds shared constant values for the device features: a log tag, signal-strength values, intent
 * actions, extras keys, activity class names, report field keys and small groups of integer flags.
 * Members of an interface are implicitly public static final, so the nested interfaces work as
 * namespaces read as, for example, IotConstants.StateFlags.stateOn.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public interface IotConstants {
    String iotTag = "Iot";  //用于记录通用标签

    /**
     * rssiThreshold, rssiFallback and rssiDefault are three separate constants that all hold -60;
     * changing one does not change the others.
     */
    int rssiThreshold = -60;

    String resourceBaseUri = "android.resource://";

    String touchGuideVideo = "iot_touch_guide.mp4";
    String touchStatusProperty = "persist.sys.touch.status";

    String iotServiceUuid = "58544301-a000-1000-a004-585443494f54";

    String connectedState = "connected";  //设备连接状态为：已连接
    String disconnectState = "disconnect";  //设备连接状态为：未连接
    String marketUri = "market://details.uri.activity?id=com.brirevan.devicemanager";  //市场地址
    int rssiFallback = -60;
    String devicemanagerPackage = "com.brirevan.devicemanager";
    String actionNegativeFragmentIsShow = "ACTION_NEGATIVE_FRAGMENT_IS_SHOW";
    String extraNegativeFragmentState = "EXTRA_NEGATIVE_FRAGMENT_STATE";

    int rssiDefault = -60;
    String keyIotConnectTime = "iot_connect_time";
    String keyIotTouchConnect = "iot_touch_connect";
    String keyIotBondIot = "iot_bond_iot";
    String keyUrl = "url";
    /**用于引导页界面跳转**/
    String guideActivityClass = "com.brirevan.devicemanager.view.activity.GuideActivity";
    String keyMac = "key_mac";
    /**用于h5页面界面跳转**/
    String deviceWebActivityClass = "com.brirevan.devicemanager.view.activity.DeviceWebActivity";
    String keyModel = "key_model";
    String keyDeviceName = "device_name";
    String keyDeviceId = "device_id";
    String keyIntentFlag = "intent_flag";
    String homeActivityClass = "com.brirevan.i3launcher.module.home.view.activity.HomeActivity";
    String keyConnectState = "key_connect_state";
    String actionPopDismiss = "xtc.iot.action.POP_DISMISS";
    String actionPopRestart = "xtc.iot.action.POP_RESTART";
    String actionConnectStateChange = "xtc.iot.action.CONNECT_STATE_CHANGE";
    /**
     * The reference is constant but the list is an ordinary ArrayList, so every user sees the same
     * five model codes and any change made to its contents.
     */
    ArrayList<String> iotModelCodes = new ArrayList<>(Arrays.asList("B001", "B002", "B003", "B004", "B005"));
    String keyFirmwareVersion = "key_firmware_version";
    String actionPopShow = "xtc.iot.action.POP_SHOW";
    String keyRandom = "key_random";
    String keyId = "key_id";
    String keyType = "key_type";
    String keyDeviceType = "key_device_type";
    String keyMajorDeviceClass = "key_major_device_class";
    String keyDeviceClass = "key_device_class";
    String keyStartH5Bean = "key_start_h5_bean";
    String keyPackageName = "key_packageName";
    String keyClassName = "key_className";
    String updateBindList = "updateBindList";
    String newDevice = "newDevice";
    String video = "video";
    /**广播**/
    String actionUnbindDevice = "xtc.iot.action.UNBIND_DEVICE";
    String actionBindDevice = "xtc.iot.action.BIND_DEVICE";
    String actionDeviceApp = "xtc.iot.intent.action.DEVICE_APP";
    /**
     * The same strings as the platform boot-completed and date-changed actions, written out as
     * literals.
     */
    String actionBootCompleted = "android.intent.action.BOOT_COMPLETED";
    String actionUnlockPasswordSuccess = "com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS";
    String actionUnlock = "com.brirevan.i3launcher.action.UNLOCK";
    String actionSyncText = "xtc.iot.action.SYNC_TEXT";
    String actionWorkStateChange = "ACTION_WORK_STATE_CHANGE";
    String actionSyncDataAlarm = "ACTION_SYNC_DATA_ALARM";
    String actionDateChanged = "android.intent.action.DATE_CHANGED";
    String actionTouchSwitchChanged = "xtc.iot.action.TOUCH_SWITCH_CHANGED";  //触碰连接开关改变广播码
    String actionBtHalfOn = "com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON";
    String actionBtOn = "com.brirevan.i3launcher.ACTION_IOT_BT_ON";
    String actionImNotificationClick = "xtc.iot.action.IM_NOTIFICATION_CLICK";
    String actionHeadsetStopScan = "com.brirevan.i3launcher.headset.STOP_SCAN";
    /**
     * These two reuse the platform BluetoothAdapter action strings, letting receivers take every
     * action from this one interface.
     */
    String actionBtConnectionStateChanged = BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED;
    String actionBtStateChanged = BluetoothAdapter.ACTION_STATE_CHANGED;

    /**
     * ConnectFlag and SwitchFlag share one encoding: 1 for enabled and 0 for disabled.
     */
    interface ConnectFlag{
        int enabled = 1;
        int disabled = 0;
    }

    interface SwitchFlag {
        int enabled = 1;
        int disabled = 0;
    }

    interface ScanType{
        int first = 0;
        int second = 1;
        int third = 2;
    }

    /**
     * -1 for unknown, then 0 to 3.
     */
    interface DeviceStatus{
        int unknown = -1;

        int none = 0;
        int one = 1;
        int two = 2;
        int three = 3;
    }

    /**
     * Two distinct codes, 101 and 102, so bind and unbind results can be told apart.
     */
    interface RequestCodes{
        int requestCodeBind = 101;
        int requestCodeUnbind = 102;
    }

    /**
     * The deviceModel and macAddress keys recur with the same strings in DeviceFields,
     * TouchConnectFields and ConnectReportFields.
     */
    interface DeviceFields {
        String deviceModelKey = "deviceModel";
        String macAddressKey = "macAddress";
        String deviceTypeKey = "deviceType";
        String isBondKey = "isBond";
    }

    interface PopupFlag {
        int shownValue = 1;
    }

    interface TouchConnectFields {
        String touchTimeKey = "touchTime";  //触碰时间
        String isConnectKey = "isConnect";  //是否连接
        String connectTimeKey = "connectTime";  //连接时间
        String deviceModelKey = "deviceModel";
        String macAddressKey = "macAddress";
        String isEnterDetailKey = "isEnterDetail";  //是否进入了设备详情界面
    }

    interface ConnectReportFields {
        String timeStampKey = "timeStamp";
        String connectResultKey = "connectResult";
        String seceneKey = "secene";
        String connectTimeUseKey = "connectTimeUse";
        String deviceModelKey = "deviceModel";
        String macAddressKey = "macAddress";
    }

    int noneValue = 0;
    int typeValue = 2;

    /**
     * BindDeviceDao.updateConnectState writes these values as a device's connect state, and
     * IotListRemoteViewsFactory.updateStateIcon reads them, drawing an icon only for stateOn and
     * stateOff. stateUnknown and stateNone share -1, so a stored value cannot tell them apart.
     */
    interface StateFlags {
        int stateOn = 1;
        int stateOff = 0;
        int stateUnknown = -1;
        int stateNone = -1;
    }

    /**
     * Runs from 1 to 3, unlike ScanType, which starts at 0.
     */
    interface ModeType {
        int typeOne = 1;
        int typeTwo = 2;
        int typeThree = 3;
    }
}
