package com.brirevan.i3launcher;

import android.content.res.Resources;

import org.greenrobot.eventbus.EventBus;

public class FeatureSwitch {

    private boolean enabled;

    public static FeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 高温模式下是否支持打一次管理员电话：需要设备有语音通话能力
     */
    public static boolean isHighTempCallSupported() {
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

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Posts the singleton itself on every call, even when the value is unchanged.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        EventBus.getDefault().post(InstanceHolder.INSTANCE);
    }

    /**
     * Class initialisation creates exactly one instance, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final FeatureSwitch INSTANCE = new FeatureSwitch();
    }
}
