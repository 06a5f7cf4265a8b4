/*
 * Answers device capability and per-product configuration checks through static methods, and holds
 * one mutable enabled flag in a lazily created singleton. The voice and mobile-data checks read
 * framework boolean resources. The remaining checks read ro.product system properties through
 * SystemPropertyHelper, and each one gives its own fallback when the property is unset. setEnabled
 * stores the flag and then posts the singleton on the default EventBus, so subscribers can read
 * the new value from it.
 */
package com.brirevan.i3launcher;

import android.content.res.Resources;

import org.greenrobot.eventbus.EventBus;

public class FeatureSwitch {

    /**
     * Starts false and changes only through setEnabled.
     */
    private boolean enabled;

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once, and the JVM's class initialisation makes that thread-safe.
     */
    public static FeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 高温模式下是否支持打一次管理员电话：需要设备有语音通话能力
     */
    public static boolean isHighTempCallSupported() {
        // Reads the platform's own resources rather than the app's, so the result reflects the
        // device build. isSimTipSupported reads the same flag.
        return Resources.getSystem().getBoolean(com.android.internal.R.bool.config_voice_capable);
    }

    /**
     * 是否支持SIM卡变化提示：需要设备有语音通话能力（可插SIM卡）
     */
    public static boolean isSimTipSupported() {
        return Resources.getSystem().getBoolean(com.android.internal.R.bool.config_voice_capable);
    }

    /**
     * 手表机型是否支持流量监控：需要设备有移动数据能力
     */
    public static boolean isTrafficMonitorSupported() {
        return Resources.getSystem().getBoolean(com.android.internal.R.bool.config_mobile_data_capable);
    }

    /**
     * 是否支持预留电量（低电量保护）：本机配置 ro.product.power_protect，未配置时支持
     */
    public static boolean isPowerProtectSupported() {
        // The second argument is the value returned when the property is not set.
        return SystemPropertyHelper.getBoolean("ro.product.power_protect", true);
    }

    /**
     * 智能省电（长续航）策略的默认值：本机配置 ro.product.smart_power_default，未配置时关闭
     */
    public static boolean isSmartPowerModeDefault() {
        return SystemPropertyHelper.getBoolean("ro.product.smart_power_default", false);
    }

    /**
     * 机型是否支持电源键功能（亮屏/短按/长按处理）：本机配置 ro.product.power_key_func，未配置时支持
     */
    public static boolean isPowerKeySupported() {
        return SystemPropertyHelper.getBoolean("ro.product.power_key_func", true);
    }

    /**
     * 是否支持长按电源键触发所选功能：本机配置 ro.product.power_long_press_func，未配置时支持
     */
    public static boolean isLongPressFuncSupported() {
        return SystemPropertyHelper.getBoolean("ro.product.power_long_press_func", true);
    }

    /**
     * 翻转快拍照片是否加水印：本机配置 ro.product.snapshot_watermark，未配置时不加
     */
    public static boolean isWatermarkEnabled() {
        return SystemPropertyHelper.getBoolean("ro.product.snapshot_watermark", false);
    }

    /**
     * 按电源键是否关闭快拍：本机配置 ro.product.snapshot_power_close，未配置时关闭
     */
    public static boolean isPowerKeyCloseEnabled() {
        return SystemPropertyHelper.getBoolean("ro.product.snapshot_power_close", true);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Posts the singleton itself rather than the new value, so subscribers receive this
        // FeatureSwitch and call getEnabled. The post happens on every call, even when the value
        // did not change.
        EventBus.getDefault().post(InstanceHolder.INSTANCE);
    }

    private static final class InstanceHolder {
        private static final FeatureSwitch INSTANCE = new FeatureSwitch();
    }
}
