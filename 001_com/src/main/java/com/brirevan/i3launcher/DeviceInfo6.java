package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import java.util.Locale;

/**
 * 机型、地区与设备能力查询，读自系统属性(ro.product.innermodel 等)
 */
public class DeviceInfo6 {

    private static final String TAG = "DeviceInfo6";

    /**
     * 机型(内部型号)，如 I25、ND03
     */
    public static String getModel() {
        return SystemProperties.get("ro.product.innermodel", "");
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getDeviceName() {
        return getModel();
    }

    public static boolean isModel(String model) {
        return getModel().equals(model);
    }

    public static boolean isInnerModel(String model) {
        return isModel(model);
    }

    public static boolean isSupported(String model) {
        return isModel(model);
    }

    public static boolean matchesModel(String model) {
        return isModel(model);
    }

    public static boolean matchesInnerModel(String model) {
        return isModel(model);
    }

    public static boolean updateSelfstartWhiteList(String model) {
        return isModel(model);
    }

    /**
     * 地区码，如 CN、HK、TW
     */
    public static String getCountryCode() {
        return SystemProperties.get("ro.product.locale.region", "");
    }

    public static boolean isRegion(String region) {
        return getCountryCode().equals(region);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 设备类型标识，即机型
     */
    public static String getDeviceId() {
        return getModel();
    }

    public static boolean isAppInstalled(String appPackage) {
        Context context = ContextHolder2.getAppContext();
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isImSupported() {
        return SystemProperties.getBoolean("ro.product.im.support", false);
    }

    /**
     * 新设备的通知大小图标不需调换
     */
    public static boolean isNewDevice() {
        return SystemProperties.getBoolean("ro.product.new.device", true);
    }

    public static boolean isSpecialDevice() {
        return SystemProperties.getBoolean("ro.product.special.device", false);
    }

    /**
     * GPS关闭上报需延迟确认的机型
     */
    public static boolean needsGpsDelay() {
        return SystemProperties.getBoolean("ro.product.gps.delay", false);
    }

    public static boolean isReleaseLossLockEnabled() {
        return SystemProperties.getBoolean("ro.product.release.losslock", false);
    }

    /**
     * 记录一次配置解析错误
     */
    public static void reportConfigError() {
        Logger.warning(TAG, "config parse error on model " + getModel());
    }
}
