package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

/**
 * 手表身份信息：绑定号码(终端机唯一标识)、绑定码、序列号、固件版本等，读自系统属性；读不到时为"unkown"
 */
public class DeviceInfo5 implements BuildInfoProvider {

    private static final String UNKNOWN = "unkown";
    /**
     * 路由服务按账号查数据中心：账号类型 1 = 绑定号码
     */
    private static final int ACCOUNT_TYPE_BIND_NUMBER = 1;

    private final Context context;

    public DeviceInfo5(Context context) {
        this.context = context;
    }

    /**
     * 绑定号码，终端机唯一标识
     */
    public String getBindNumber() {
        return SystemProperties.get("ro.boot.bindnumber", UNKNOWN);
    }

    public String getImei() {
        return getBindNumber();
    }

    @Override
    public String getDeviceId() {
        return getBindNumber();
    }

    /**
     * 手表上显示给家长绑定用的绑定码
     */
    public String getBindCode() {
        return SystemProperties.get("ro.boot.bindcode", "");
    }

    /**
     * 二维码内容：设备的IMEI，读不到时为空
     */
    public String getDeviceCode() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? "" : manager.getImei();
        } catch (SecurityException e) {
            Logger.error("DeviceInfo5", e);
            return "";
        }
    }

    @Override
    public String getSerialNumber() {
        return SystemProperties.get("ro.serialno", UNKNOWN);
    }

    public Integer getAccountType() {
        return ACCOUNT_TYPE_BIND_NUMBER;
    }

    public String getAccountInfo() {
        return getBindNumber();
    }

    public String getFirmware() {
        return Build.DISPLAY;
    }

    @Override
    public String getProperty(String name) {
        return SystemProperties.get(name, "");
    }

    @Override
    public String getFirmwareVersion() {
        return getFirmware();
    }

    @Override
    public String getDeviceName() {
        return DeviceInfo6.getDeviceName();
    }

    @Override
    public String getAppVersion() {
        return AppUtils.getVersionName(context);
    }

    @Override
    public String getBuildType() {
        return Build.TYPE;
    }

    public String getWatchId() {
        return FeatureSwitch2.getWatchId(context);
    }

    /**
     * IM业务登录令牌，由账号信息下发后写入
     */
    public String getBusinessToken() {
        return SystemProperties.get("persist.sys.business.token", "");
    }
}
