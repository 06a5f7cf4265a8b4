/*
 * Maps the platform ringer mode and two extra flags onto four app modes (0 silent, 1 vibrate, 2
 * ring, 3 ring-and-vibrate) and writes them back. Mode 3 has no platform equivalent: it reads as
 * normal ringer mode with vibrate_when_ringing on, or as vibrate mode with the zero-ring property
 * set through RingModeUtil. setRingMode first reads the current mode through getCurrentRingMode
 * and does nothing if it already matches. One shared instance is created lazily with
 * compareAndSet.
 */
package com.brirevan.initservice.audio;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.brirevan.i3launcher.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 铃声模式类，封装系统相关的铃声模式接口
 */

public class ModeHelper implements IModeHelper {
    /**
     * Codes 0 to 2 have the same values as the platform silent, vibrate and normal modes; 3 has no
     * platform counterpart.
     */
    public static final int RINGER_MODE_SILENT = 0;
    public static final int RINGER_MODE_VIBRATE = 1;
    public static final int RINGER_MODE_RING = 2;
    public static final int RINGER_MODE_RING_AND_VIBRATE = 3; // 伪模式
    public static final String SYSTEM_SETTING_VIBRATE_WHEN_RINGING = "vibrate_when_ringing";

    public static final String TAG = "ModeHelper";

    private static final AtomicReference<ModeHelper> INSTANCE = new AtomicReference<>();

    /**
     * Loops until an instance is stored; a concurrent caller that loses the race drops its own
     * object and returns the stored one.
     */
    public static ModeHelper getInstance(Context context) {
        for (; ; ) {
            ModeHelper instance = INSTANCE.get();
            if (null != instance) {
                return instance;
            }

            instance = new ModeHelper(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private final Context mContext;
    private final AudioManager mAudioManager;

    private ModeHelper(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getCurrentRingMode() {
        int ringerMode = mAudioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            // 静音
            return RINGER_MODE_SILENT;
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // 响铃
            if (getVibrateWhenRinging()) {
                return RINGER_MODE_RING_AND_VIBRATE;
            } else {
                return RINGER_MODE_RING;
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            // 振动
            if (RingModeUtil.getZeroRingAndVibrate(mContext)) {
                // In vibrate mode, a set zero-ring property turns the result into
                // ring-and-vibrate.
                return RINGER_MODE_RING_AND_VIBRATE;
            } else {
                return RINGER_MODE_VIBRATE;
            }
        }
        // Any other platform value is passed through unchanged.
        return ringerMode;
    }

    @Override
    public void setRingMode(int mode) {
        // The check compares against the composed mode, so asking for mode 2 while in mode 3 still
        // goes on to clear the vibrate setting.
        if (getCurrentRingMode() == mode) {
            // ignore same ringer mode:
            return;
        }

        Logger.debug(TAG, "设置铃声模式 = " + mode);
        // Codes 0, 1 and 2 have their own branches; 3 and any other value fall to
        // ring-and-vibrate.
        if (mode == RINGER_MODE_VIBRATE) {
            // 振动
            setVibrateMode();
        } else if (mode == RINGER_MODE_SILENT) {
            // 静音
            setSilentMode();
        } else if (mode == RINGER_MODE_RING) {
            // 响铃
            setRingMode();
        } else {
            // 响铃并振动(伪模式)
            setRingAndVibrateMode();
        }
    }

    /**
     * 响铃并振动
     */
    private void setRingAndVibrateMode() {
        Logger.debug(TAG, "setNormalMode");
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Ring and ring-and-vibrate differ only in the vibrate_when_ringing value written after
        // the switch to normal mode.
        setVibrateWhenRinging(true);
    }

    /**
     * 响铃
     */
    private void setRingMode() {
        Logger.debug(TAG, "setNormalMode");
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        setVibrateWhenRinging(false);
    }

    /**
     * 振动
     */
    private void setVibrateMode() {
        Logger.debug(TAG, "setVibrateMode");
        // Leaves vibrate_when_ringing untouched; the zero-ring property is cleared, else vibrate
        // reads back as ring-and-vibrate.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        RingModeUtil.setZeroRingAndVibrate(mContext, false);
    }

    /**
     * 静音
     */
    private void setSilentMode() {
        Logger.debug(TAG, "setSilentMode");
        // Only the ringer mode changes here; vibrate_when_ringing and the zero-ring property keep
        // their values.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * 调用android 系统接口设置 系统vibrate_when_ringing状态
     *
     * @param vibrateWhenRinging true：打开，false：关闭
     */
    private void setVibrateWhenRinging(boolean vibrateWhenRinging) {
        // Writes 1 or 0 to the system setting, then logs the value read back.
        Settings.System.putInt(mContext.getContentResolver(),
            SYSTEM_SETTING_VIBRATE_WHEN_RINGING, vibrateWhenRinging ? 1 : 0);
        Logger.debug(TAG, "setVibrateWhenRinging = " + Settings.System.getInt(
            mContext.getContentResolver(), SYSTEM_SETTING_VIBRATE_WHEN_RINGING, 0));
    }

    private boolean getVibrateWhenRinging() {
        // An absent setting reads as 1, so the result is true.
        return Settings.System.getInt(
            mContext.getContentResolver(), SYSTEM_SETTING_VIBRATE_WHEN_RINGING, 1) == 1;
    }
}
