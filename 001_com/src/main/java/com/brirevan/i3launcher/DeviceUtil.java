/*
 * Answers questions about the running device. Build fields and system properties are read
 * directly, and model and region checks are passed to DeviceInfo6. Telephony, Wi-Fi and display
 * values come from system services reached through a Context. getDeviceId is the only path that
 * keeps state: it reads a stored ID from an encrypted KeyValueCache file, then falls back to the
 * PushPreference entry, and generates and stores a new UUID-derived ID only when both are empty.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.UUIDUtil;
import com.brirevan.im.core.push.store.PushPreference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设备常用工具类
 *
 */
public class DeviceUtil {

    private static final String TAG = LogTag.tag("DeviceUtil");

    /**
     * 获取当前手机型号
     *
     * @return 系统的手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 机型(内部型号)判断，见{@link DeviceInfo6}
     */
    public static boolean isModel(String model) {
        return DeviceInfo6.isModel(model);
    }

    /**
     * Same result as isModel; isInnerModel below is also identical, so all three names can be used
     * interchangeably.
     */
    public static boolean isDeviceModel(String model) {
        return DeviceInfo6.isModel(model);
    }

    public static boolean isInnerModel(String model) {
        return DeviceInfo6.isModel(model);
    }

    public static String getInnerModel() {
        return DeviceInfo6.getModel();
    }

    public static String getDeviceModel() {
        return DeviceInfo6.getModel();
    }

    public static boolean isRegion(String region) {
        return DeviceInfo6.isRegion(region);
    }

    /**
     * 早期机型(I12、I13、I18、I20)
     */
    public static boolean isLegacyDevice() {
        // True when DeviceInfo6 matches any one of the four listed inner models.
        return isModel("I12") || isModel("I13") || isModel("I18") || isModel("I20");
    }

    public static boolean isDebugVersion() {
        // Any build type other than "user", such as "userdebug" or "eng", counts as a debug
        // version.
        return !"user".equals(Build.TYPE);
    }

    public static boolean isDevMode() {
        // A persisted system property; false when it is unset or not parseable as a boolean.
        return SystemProperties.getBoolean("persist.sys.dev_mode", false);
    }

    public static boolean isLargeScreen() {
        // Uses the system Resources, so no Context is needed. The width is in raw pixels, so the
        // result follows the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels >= 400;
    }

    /**
     * 大黄蜂款(I13)
     */
    public static boolean isBumblebeeDevice() {
        return isModel("I13");
    }

    public static boolean isSupported() {
        // Like the retransmit check below, a read-only product property that defaults to false
        // when absent.
        return SystemProperties.getBoolean("ro.product.theme.support", false);
    }

    public static boolean isRetransmitRateSupported() {
        return SystemProperties.getBoolean("ro.product.retransmit.rate", false);
    }

    public static String getProductId() {
        return Build.PRODUCT;
    }

    /**
     * 获取sdk版本
     *
     * @return 当前系统sdk版本等级
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取Android系统版本号
     *
     * @return 系统版本号
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context 上下文对象
     * @return 屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        // Width comes first, e.g. a 320x360 display yields "320*360".
        return ""+dm.widthPixels+"*"+dm.heightPixels;
    }

    /**
     * 获取设备ID（版本类型为8时读取绑定号码，否则读取或生成保存的设备ID）
     *
     * @param context 上下文对象
     * @param buildType 版本类型
     * @return 设备ID
     */
    public static String getDeviceId(Context context, int buildType) {
        String deviceId = null;
        // Build type 8 takes the ID from a boot property and stores nothing. Any other value
        // reuses the persisted ID, or creates and persists one so later calls return the same
        // value.
        if(buildType == 8){
            deviceId = getSystemProperty("ro.boot.bindnumber");
        }else{
            deviceId = loadDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                String uuid = UUIDUtil.getUUID();
                // The random UUID is reshaped by UuidConverter before it is stored.
                deviceId = UuidConverter.convert(uuid);
                // After this, loadDeviceId finds the ID in the encrypted file on the next call and
                // no new UUID is generated.
                saveDeviceId(context, deviceId);
            }
        }

        Logger.info(TAG, "get deviceId:" + deviceId);
        return deviceId;
    }

    /**
     * 获取系统属性值
     *
     * @param propertyName 对应的参数名称
     * @return propertyName对应的值
     */
    public static String getSystemProperty(String propertyName){
        String value = null;
        try {
            // SystemProperties is reached by reflection, and reflective failures are caught below,
            // in which case null is returned.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getString = clazz.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String)getString.invoke(clazz, propertyName);
            Logger.info(TAG, "get bind number propertyName:" + value);
        } catch (InvocationTargetException e) {
            Logger.debug(TAG, e);
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, e);
        } catch (IllegalAccessException e) {
            Logger.debug(TAG, e);
        } catch (ClassNotFoundException e) {
            Logger.debug(TAG, e);
        }
        return value;
    }

    private static void saveDeviceId(Context context, String deviceId) {
        // A blank ID is rejected before either store is written, so neither store ever receives an
        // empty value from here.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "deviceId is null");
            return;
        }
        PushPreference pushPreference =
                PushPreference.getInstance(context);
        // Written to both stores. loadDeviceId reads the encrypted file first, and the preference
        // entry serves as its fallback.
        pushPreference.putString("device_id", deviceId);
        KeyValueCache.saveEncryptedFile("device_id", deviceId);
    }

    public static void clearDeviceId(Context context) {
        PushPreference pushPreference =
                PushPreference.getInstance(context);
        // Both the preference entry and the encrypted file copy are cleared, so the next load
        // finds no stored ID.
        pushPreference.remove("device_id");
        KeyValueCache.deleteFile("device_id");
    }

    private static String loadDeviceId(Context context) {
        // The encrypted file is the primary source. When it is empty, the preference value is read
        // and copied back into the file, so a later call reads it straight from the file.
        String deviceId = KeyValueCache.readEncryptedFile("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            PushPreference pushPreference =
                    PushPreference.getInstance(context);
            deviceId = pushPreference.getString("device_id", null);
            KeyValueCache.saveEncryptedFile("device_id", deviceId);
        }

        Logger.info(TAG, "deviceId:" + deviceId);
        return deviceId;
    }

    /**
     * 获取手机IMEI码
     *
     * @param context 上下文对象
     * @return 手机IMEI码
     */
    public static String getImei(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission; the cast assumes the telephony service exists on the
        // device.
        return phoneMgr.getDeviceId();
    }

    /**
     * 获取SIM卡的IMSI
     *
     * @param context 上下文对象
     * @return SIM卡的IMSI码
     */
    public static String getImsi(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getSubscriberId();
    }

    public static String getMacAddress(Context context) {
        WifiManager wiFiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wiFiManager.getConnectionInfo();
        // Null when Wi-Fi has no connection info.
        return info != null ? info.getMacAddress() : null;
    }

    /**
     * 获取手机的型号和系统版本号
     *
     * @return 手机的型号和系统版本号
     */
    public static String getModelAndRelease(){
        // Model and release joined by one space, e.g. "M1" and "10" give "M1 10".
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    /**
     * 获取手机的基带版本
     *
     * @return 手机的基带版本
     */
    public static String getBasebandVersion() {
        String baseband_Ver = null;
        try {
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            // Uses the two-argument get so a missing property returns the "no message" default.
            Method m = cl.getMethod("get", new Class[] {
                    String.class, String.class
            });
            // invoker is null because get is static.
            Object result = m.invoke(invoker, new Object[] {
                    "gsm.version.baseband", "no message"
            });
            baseband_Ver = result.toString();
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        // Null only when the reflective lookup or call throws.
        return baseband_Ver;
    }

    /**
     * 获取Build.Display
     * @return 版本信息
     */
    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

}
