/*
 * Turns device radios off and back on: closeSystemSwitch saves Wi-Fi, Bluetooth and location
 * states to LauncherPrefs, then turns off mobile data, Wi-Fi, Bluetooth and location, and
 * restoreSystemSwitch applies the saved states. Both return early when the boot mode marks a
 * factory boot. Mobile data is not saved, so restore always requests it on unless the
 * persist.sys.mobile.hand.close property is true. Restore relies on an earlier close; without one
 * it applies whatever LauncherPrefs returns for unsaved values.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.telephony.TelephonyManagerEx;

/**
 * 描述：开启/关闭 系统开关 工具类
 */
public class SystemSwitchUtil {

    private static final String logTag = "SystemSwitchUtil";

    /**
     * 关闭 系统开关
     */
    public static void closeSystemSwitch(Context context) {
        // 生产模式
        if (isFactoryMode()) {
            return;
        }

        // The save must run before anything is switched off; reversed, the stored states would all
        // be off and restore would leave everything off.
        Logger.debug(logTag, "closeSystemSwitch");
        // 存储 原系统开关设置状态
        saveSystemSwitches(context);
        // 关闭数据流量、软wifi开关、蓝牙开关、gps开关
        setMobileDataEnabled(context, false);
        setWifiEnabled2(context, false);
        setBluetoothEnabled(context, false);
        setGpsEnabled(context, false);
    }

    /**
     * 存储 wifi开关 蓝牙开关 GPS开关 状态
     */
    public static void saveSystemSwitches(Context context) {
        // Reads live states, so calling this while the switches are closed overwrites the saved
        // states with off values.
        LauncherPrefs.setSystemSwitchWifi(context, isWifiEnabled2(context));
        LauncherPrefs.setSystemSwitchBluetooth(context, isBluetoothEnabled(context));
        LauncherPrefs.setSystemSwitchGps(context, isGpsEnabled(context));
    }

    /**
     * 恢复 系统开关
     */
    public static void restoreSystemSwitch(Context context) {
        // 生产模式
        if (isFactoryMode()) {
            return;
        }

        // Data is requested on whatever its state was before close; Wi-Fi, Bluetooth and location
        // take the saved values.
        Logger.debug(logTag, "restoreSystemSwitch");
        // 恢复数据流量、软wifi开关、蓝牙开关、gps开关
        setMobileDataEnabled(context, true);
        setWifiEnabled2(context, LauncherPrefs.getSystemSwitchWifi(context));
        setBluetoothEnabled(context, LauncherPrefs.getSystemSwitchBluetooth(context));
        setGpsEnabled(context, LauncherPrefs.getSystemSwitchGps(context));
    }


    private static boolean isFactoryMode() {
        String bootMode = SystemProperties.get("ro.bootmode", "unknown");
        // Any boot mode containing ffbm counts as factory mode; a null or empty value, or the
        // "unknown" default, gives false.
        if (!TextUtils.isEmpty(bootMode) && bootMode.contains("ffbm")) {
            Logger.debug(logTag, "do not deal SystemSwitch, bootmode = " + bootMode);
            return true;
        }
        return false;
    }

// 数据流量

    private static void setMobileDataEnabled(Context context, boolean enabled) {
        if (enabled) {
            // Only turning data on checks this property; turning it off always goes through.
            boolean isMobileHandClose = SystemPropertyHelper.getBoolean(
                    "persist.sys.mobile.hand.close", false);
            Logger.debug(logTag, "setMobileDataEnabled enabled true  ; isMobileHandClose = " + isMobileHandClose);
            if (isMobileHandClose) {
                return;
            }
        }
        TelephonyManagerEx.getInstance(context).setDataEnable(enabled);
    }


    // wifi

    private static boolean isWifiEnabled2(Context context) {
        boolean isWifiEnabled = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        Logger.info(logTag, "getWiFiEnabled: isWifiEnabled = " + isWifiEnabled);
        return isWifiEnabled;
    }

    private static void setWifiEnabled2(Context context, boolean enabled) {
        ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enabled);
    }

    // BT

    private static boolean isBluetoothEnabled(Context context) {
        boolean isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        Logger.info(logTag, "setBluetoothEnabled: isEnabled = " + isEnabled);
        return isEnabled;
    }


    private static void setBluetoothEnabled(Context context, boolean enabled) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (enabled) {
            // enable and disable only start the change; the adapter reaches its new state later.
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }


    // GPS

    private static boolean isGpsEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isGPSEnabled = true;
        // A missing setting reads as LOCATION_MODE_OFF; any other mode counts as enabled.
        int locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {   //gps关闭状态下
            isGPSEnabled = false;
        }
        Logger.info(logTag, "getGPSEnabled: isGPSEnabled = " + isGPSEnabled);
        return isGPSEnabled;
    }

    private static void setGpsEnabled(Context context, boolean enabled) {
        ContentResolver contentResolver = context.getContentResolver();
        int locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        // Turning on always picks LOCATION_MODE_HIGH_ACCURACY; since only a boolean is saved, an
        // earlier mode such as sensors-only comes back as high accuracy. The broadcast, limited to
        // receivers holding WRITE_SECURE_SETTINGS, announces the old and new modes before the
        // setting is written; if the mode already matches the request, nothing is sent or written.
        if (enabled && locationMode == Settings.Secure.LOCATION_MODE_OFF) {
            Intent broadcast = new Intent("com.android.settings.location.MODE_CHANGING");
            broadcast.putExtra("CURRENT_MODE", locationMode);
            broadcast.putExtra("NEW_MODE", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            context.sendBroadcast(broadcast, "android.permission.WRITE_SECURE_SETTINGS");
            // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission; without it
            // putInt throws SecurityException.
            Settings.Secure.putInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }

        if (!enabled && locationMode != Settings.Secure.LOCATION_MODE_OFF) {  //如果调用进来需要关gps，并且当前gps为某种可用模式中，才执行关gps操作。
            Intent broadcast = new Intent("com.android.settings.location.MODE_CHANGING");
            broadcast.putExtra("CURRENT_MODE", locationMode);
            broadcast.putExtra("NEW_MODE", Settings.Secure.LOCATION_MODE_OFF);
            context.sendBroadcast(broadcast, "android.permission.WRITE_SECURE_SETTINGS");
            Settings.Secure.putInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        }
    }


    private static void setMobileData(Context context, boolean value) {
        Logger.debug(logTag, "setMobileData value = " + value);
        // Writes the global mobile_data setting as 1 or 0 directly, apart from the
        // TelephonyManagerEx call that setMobileDataEnabled uses.
        Settings.Global.putInt(context.getContentResolver(), "mobile_data", value ? 1 : 0);
    }

    private static int getMobileData(Context context) throws Settings.SettingNotFoundException {
        // No default is given, so this throws SettingNotFoundException when mobile_data has never
        // been set.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data");
    }
}
