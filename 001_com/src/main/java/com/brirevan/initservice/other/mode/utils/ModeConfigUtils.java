/*
 * Applies a ModeConfig to the device when a mode becomes active, and saves the device's current
 * settings when one stops. In the config, -1 for a value means leave it unchanged and 1 for a flag
 * means act. commonOnResumeTop sets volumes, ring mode, brightness, screen timeout, notification
 * screen-on, mobile data and process killing, then writes the mode to the persist.sys.modestatus
 * property and broadcasts the change. commonOnStopTop stores ring mode, volumes, brightness and
 * screen-on time in the shared stores that ModeUtils reads back through its getters.
 */
package com.brirevan.initservice.other.mode.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.other.mode.config.base.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.ScreenHelper;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 模式配置工具类
 *
 */
public class ModeConfigUtils {
    private static final String TAG = "[module_mode]ModeConfigUtils";

    /**
     * 处理模式的通用逻辑。
     *
     * @param modeConfig：模式对应的 ModeConfig。
     */
    public static void commonOnResumeTop(Context context, ModeConfig modeConfig, boolean isReboot) {
        // 设置铃声
        if (!isReboot) {
            // On reboot these steps are skipped, so volumes, ring mode, brightness and screen
            // timeout keep their current values; the screen-on, network, kill, property and
            // broadcast steps still run.
            setRingVolumeValue(context, modeConfig);
            setMediaVolumeValue(context, modeConfig);
            setSystemAlarmVolumeValue(context, modeConfig);
            //设置声音
            setRingMode(context, modeConfig);
            setBrightness(context, modeConfig);
            //设置亮屏时间
            setLightTime(context, modeConfig);
        }
        // 通知时是否亮屏
        setScreenOnWhenHasNotification(context, modeConfig);
        // 设置网络
        setNetwork(context, modeConfig);
        // 杀应用的后台进程
        killAppProcess(context, modeConfig);
        // 进入模式时震动
        if (!isReboot) {
            // Vibration is also skipped on reboot, so restoring a mode at boot gives no haptic
            // feedback.
            vibrateWhenChangeMode(context, modeConfig);
        }

        // The property is written before the broadcast is sent, so receivers of the change can
        // read the new value; ModeUtils.getInitMode reads the same key to pick the mode at
        // start-up.
        handleProperty(modeConfig);
        // 发送模式变化广播
        handleBroadcast(context);
    }

    /**
     * 停止模式，恢复上一个模式的时候，恢复数据的通用逻辑。
     *
     * @param modeConfig：模式对应的 ModeConfig。
     */
    public static void commonOnStopTop(Context context, ModeConfig modeConfig) {
        // 恢复网络
        boolean isOpenNetwork = modeConfig.openNetworkWhenExit() == 1;
        // Mobile data is only turned on here, never off; data that setNetwork closed on entry is
        // reopened only when this flag is 1.
        if (isOpenNetwork) {
            Logger.debug(TAG, "退出时打开网络");
            NetWorkUtil.setMobileDataEnabled(context, true);
        }

        //保存铃声模式
        if (modeConfig.supportEditRing() == 1) {
            // Each save below needs one of the config's support flags to be 1, otherwise the
            // stored value is left untouched. Values are read at stop time, so what is saved is
            // the level the device had while the mode ran.
            int currentRingMode = ModeHelper.getInstance(context).getCurrentRingMode();
            Logger.debug(TAG, "保存铃声模式 = " + currentRingMode);
            AppSettingsStore.saveCurrentRingMode(context, currentRingMode);
        }
        //保存铃声大小
        if (modeConfig.supportEditMusicVolume() == 1) {
            int volumeValue = AudioHelper.getInstance(context).getRingVolumeValue();
            Logger.debug(TAG, "保存的铃声音量大小 = " + volumeValue);
            InitSharedTool.saveCurrentVolumePercent(context, volumeValue);
        }
        //保存媒体音量
        if (modeConfig.supportEditMusicVolume() == 1) {
            int mediaVolume = AudioHelper.getInstance(context).getMediaVolumeValue();
            Logger.debug(TAG, "保存的媒体音量大小 = " + mediaVolume);
            InitSharedTool.saveMediaVolumePercent(context, mediaVolume);
        }
        //保存系统警报音量
        if (modeConfig.supportEditAlarmVolume() == 1) {
            int alarmVolumeValue = AudioHelper.getInstance(context).getAlarmVolumeValue();
            Logger.debug(TAG, "保存的警报音量大小 = " + alarmVolumeValue);
            InitSharedTool.saveAlarmVolumePercent(context, alarmVolumeValue);
        }
        //保存当前亮度
        if(modeConfig.supportEditBrightness() == 1){
            int screenBrightness = DisplayUtil.getScreenBrightness(context);
            Logger.debug(TAG,"保存的亮度 = "+ screenBrightness);
            InitSharedTool.saveCurrentBrightness(context,screenBrightness);
        }
        //保存当前亮屏时间
        if(modeConfig.supportEditLightTime() == 1){
            int lightTime = DisplayUtil.getLightTimeout(context);
            Logger.debug(TAG,"保存的亮屏时间 = "+ lightTime);
            InitSharedTool.saveCurrentLightTime(context,lightTime);
        }
        // 退出时震动
        boolean isVibrate = modeConfig.vibrateWhenExit() == 1;
        if (isVibrate) {
            Logger.info(TAG, "退出时振动 = ");
            // vibrate(200) runs the motor for 200 milliseconds; a null vibrator service is
            // skipped.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }

    }


    /**
     * 设置铃声音量
     *
     */
    private static void setRingVolumeValue(Context context, ModeConfig modeConfig) {
        // -1 means the mode leaves ring volume alone, and a value is written only when it differs:
        // with current 5, target 5 does nothing and target 3 sets 3.
        if (modeConfig.setRingVolume() == -1) {
            return;
        }
        AudioHelper audioHelper = AudioHelper.getInstance(context);
        int currentVolume = audioHelper.getRingVolumeValue();

        int targetVolume = modeConfig.setRingVolume();

        Logger.info(TAG, "currentVolume : " + currentVolume + " ; targetVolume = " + targetVolume);
        if (targetVolume != -1 && targetVolume != currentVolume) {
            Logger.info(TAG, "设置音量 = " + targetVolume);
            audioHelper.setRingVolumeValue(targetVolume);
        }
    }

    private static void setMediaVolumeValue(Context context, ModeConfig modeConfig) {
        // Unlike ring volume, media volume is written whenever a target is set, even when it
        // already equals the current value, which is only logged.
        if (modeConfig.setMediaVolume() == -1) {
            return;
        }
        AudioHelper audioHelper = AudioHelper.getInstance(context);
        int currentVolume = audioHelper.getMediaVolumeValue();

        int targetVolume = modeConfig.setMediaVolume();

        Logger.info(TAG, "currentMediaVolume : " + currentVolume + " ; targetMediaVolume = " + targetVolume);
        if (targetVolume != -1) {
            Logger.info(TAG, "设置媒体音量 = " + targetVolume);
            audioHelper.setMediaValue(targetVolume);
        }
    }

    /**
     * 设置系统警报音量
     */
    private static void setSystemAlarmVolumeValue(Context context, ModeConfig modeConfig) {
        // Same rule as media volume: -1 skips, and any other target is written without comparing.
        if (modeConfig.setAlarmVolume() == -1) {
            return;
        }
        AudioHelper audioHelper = AudioHelper.getInstance(context);
        int currentVolume = audioHelper.getAlarmVolumeValue();

        int targetVolume = modeConfig.setAlarmVolume();

        Logger.info(TAG, "currentAlarmVolume : " + currentVolume + " ; targetMediaVolume = " + targetVolume);
        if (targetVolume != -1) {
            Logger.info(TAG, "设置警报音量 = " + targetVolume);
            audioHelper.setAlarmVolume(targetVolume);
        }
    }

    private static void setLightTime(Context context, ModeConfig modeConfig) {
        int lightTime = modeConfig.getLightTime();
        // -1 keeps the present timeout; any other value is written only when it differs from the
        // current one.
        if(lightTime == -1){
            return;
        }
        int currentLightTime = DisplayUtil.getScreenOffTimeout(context);
        if(lightTime != currentLightTime){
            Logger.info(TAG,"设置亮屏时间 = "+ lightTime);
            DisplayUtil.setScreenOffTimeout(context,lightTime);
        }
    }

    private static void setBrightness(Context context, ModeConfig modeConfig) {
        int brightness = modeConfig.getBrightness();
        // Same pattern for brightness: -1 skips, and an equal value is not rewritten.
        if (brightness == -1) {
            return;
        }
        int currentBrightness = DisplayUtil.getScreenBrightness(context);
        if (brightness != currentBrightness) {
            Logger.info(TAG, "设置亮度 = " + brightness);
            DisplayUtil.setScreenBrightness(context, brightness);
        }
    }

    /**
     * 切换时震动
     *
     */
    private static void vibrateWhenChangeMode(Context context, ModeConfig modeConfig) {
        // The flag must be exactly 1; any other value, including -1, means no vibration.
        boolean isVibrate = modeConfig.vibrateWhenChangeMode() == 1;
        Logger.info(TAG, "切換时振动 = " + isVibrate);
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * 杀死后台运行的进程
     *
     * @param modeConfig
     */
    private static void killAppProcess(Context context, ModeConfig modeConfig) {
        // First the broad kill of every app outside the whitelist runs, then each package the
        // config lists is ended one by one; a null or empty list adds nothing.
        if (modeConfig.killNotWhiteAppProcess() == 1) {
            Logger.info(TAG, "杀死除了白名单以外的应用 ： true ");
            //杀死所有非白名单的进程
            ForbidListener.Instance.onForbid(context.getApplicationContext(), false, false);
            String[] shouldEndProcess = modeConfig.getShouldEndProcess();
            if (shouldEndProcess != null && shouldEndProcess.length > 0) {
                for (String packageName : shouldEndProcess) {
                    ForbidListener.Instance.onForbid(context, packageName);
                }
            }

        }
    }

    /**
     * 进入模式时设置网络
     */
    private static void setNetwork(Context context, ModeConfig modeConfig) {
        // Only turns mobile data off; a flag other than 1 leaves data as it is, and it is never
        // switched on here.
        boolean isCloseNetwork = modeConfig.closeNetworkWhenRun() == 1;
        if (isCloseNetwork) {
            Logger.debug(TAG, "禁用时关闭网络");
            NetWorkUtil.setMobileDataEnabled(context, false);
        }
    }

    /**
     * 屏幕是否通知时亮屏
     *
     */
    private static void setScreenOnWhenHasNotification(Context context, ModeConfig modeConfig) {
        boolean isOnScreen = modeConfig.screenOnWhenHasNotification() == 1;
        Logger.info(TAG, "通知时是否亮屏 = " + isOnScreen);
        // This runs on every call: a mode whose screen stays dark for notifications (class and
        // the other bans, flag other than 1) forbids the screen-on steps, NORMAL allows them.
        ScreenHelper.getInstance(context).isForbidScreenOn(!isOnScreen);
    }

    /**
     * 设置响铃模式
     */
    private static void setRingMode(Context context, ModeConfig modeConfig) {
        ModeHelper modeHelper = ModeHelper.getInstance(context);
        // The current ring mode is read before the -1 check, so it is queried even when nothing
        // will change; the ring mode is set only when it differs from the target.
        final int currentRingMode = modeHelper.getCurrentRingMode();
        final int targetRingMode = modeConfig.setRingMode();
        if (targetRingMode == -1) {
            return;
        }
        Logger.debug(TAG, "currentRingMode = " + currentRingMode + " ; targetRingMode = " + targetRingMode);
        if (currentRingMode != targetRingMode) {
            Logger.info(TAG, "设置铃声模式 = " + targetRingMode);
            modeHelper.setRingMode(targetRingMode);
        }
    }

    private static void handleProperty(ModeConfig modeConfig) {
        // A null config falls back to the NORMAL mode's property value, so the property is still
        // written.
        if (modeConfig == null) {
            SystemProperties.set("persist.sys.modestatus", Mode.NORMAL.getModeConfig().getPropertyValue());
        } else {
            SystemProperties.set("persist.sys.modestatus", modeConfig.getPropertyValue());
        }
    }

    private static void handleBroadcast(Context context) {
        Intent intent = new Intent("com.brirevan.launcher.mode.changed");
        // FLAG_RECEIVER_INCLUDE_BACKGROUND lets receivers in apps that are not in the foreground
        // get this implicit broadcast too. The intent carries no extras, so receivers must look up
        // the new mode elsewhere, such as the property.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(intent);
    }

}
