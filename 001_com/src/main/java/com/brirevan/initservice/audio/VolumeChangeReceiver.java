/*
 * Listens for volume-change broadcasts and, when the media stream's volume changes, sets the other
 * ring volumes to a coarse level derived from the media volume percentage. All handling runs on
 * the main thread through RxUtils. The order of checks matters. First, the config flag
 * "config_audio_setall" disables this receiver component for good. Next, devices where AudioUtils
 * reports silent-mode support are skipped. Then null or empty intents are ignored. Finally, a
 * repeated value equal to the last seen media volume is ignored, so the ring volume is written
 * only on a real change.
 */
package com.brirevan.initservice.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.ultraframework.res.AndroidResource;

/**
 * 音量变化广播
 */
public class VolumeChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "VolumeChangeReceiver";
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    /**
     * Last media volume this receiver instance handled; null until the first handled change, so
     * the first broadcast always passes the duplicate check.
     */
    private Integer lastVolume = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        RxUtils.runOnMain(() -> {
            // Read on every broadcast. When it is true the component is disabled and nothing else
            // is done, and the setting lasts until something re-enables the component.
            boolean smsSetAll = AndroidResource.getBoolean(context, "config_audio_setall", false);
            Logger.info(TAG, "进入广播读取属性值为: " + smsSetAll);
            if (smsSetAll) {
                disableReceiver(context);
                Logger.info(TAG, "广播被禁用");
                return;
            }
            if (AudioUtils.supportSilentMode(context)) {
                return;
            }
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case VOLUME_CHANGED_ACTION:
                    // A missing extra yields -1, which never equals STREAM_MUSIC, so such
                    // broadcasts are ignored.
                    int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                    if (AudioManager.STREAM_MUSIC != streamType) {
                        return;
                    }

                    int current = AudioHelper.getInstance(context).getMediaVolumeValue();
                    Logger.info(TAG, "音量变化 last " + lastVolume + ", current " + current);
                    // lastVolume is unboxed for the comparison, so values are compared rather than
                    // objects.
                    if (lastVolume != null && lastVolume == current) {
                        return;
                    }
                    lastVolume = current;
                    AudioHelper audioHelper = AudioHelper.getInstance(context);
                    ModeHelper modeHelper = ModeHelper.getInstance(context);
                    // Media percent is mapped to one of four ring levels; for example, media at
                    // 0.4 becomes ring 0.5.
                    float volumeValue = convertVolumePercent(audioHelper.getMediaVolumePercent());
                    Logger.info(TAG, "volumeValue = " + volumeValue);
                    audioHelper.setOtherRingPercent(volumeValue);
                    Logger.info(TAG, "mediaPer：" + audioHelper.getMediaVolumePercent());
                    Logger.info(TAG, "ringPer：" + audioHelper.getRingVolumePercent());
                    break;
                default:
                    Logger.info(TAG, "action = " + action);
                    break;
            }
        });

    }

    /**
     * 将媒体音量百分比转换为铃声百分比
     * 
     * @param mediaVolumeValue 音量百分比
     * @return 转换后的铃声百分比值
     */
    private float convertVolumePercent(float mediaVolumeValue) {
        // Bands: 0 or below gives 0; up to 0.35 gives 0.25; up to 0.6 gives 0.5; up to 0.9 gives
        // 0.85; above 0.9 gives 1. Every comparison fails only for NaN, which therefore falls
        // through to the final 0.25.
        Logger.debug(TAG, "转化媒体音量百分比：" + mediaVolumeValue);
        if (mediaVolumeValue <= 0f) {
            return 0;
        }
        if (mediaVolumeValue > 0f && mediaVolumeValue <= 0.35f) {
            return 0.25f;
        }
        if (mediaVolumeValue > 0.35f && mediaVolumeValue <= 0.6f) {
            return 0.5f;
        }
        if (mediaVolumeValue > 0.6f && mediaVolumeValue <= 0.9f) {
            return 0.85f;
        }
        if (mediaVolumeValue > 0.9f) {
            return 1f;
        }
        return 0.25f;
    }

    /**
     * 关闭广播
     * 
     * @param context 上下文
     */
    private void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, VolumeChangeReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
