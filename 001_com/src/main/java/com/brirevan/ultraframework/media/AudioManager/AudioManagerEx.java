/*
 * Wraps the platform AudioManager as one shared instance per process. getInstance builds it once,
 * on the application context, using double-checked locking on the volatile field. Each instance
 * method passes straight to AudioManager: one turns off the safe media volume warning, and the
 * other installs the binder of an IVolumeControllerEx as the volume controller.
 */
package com.brirevan.ultraframework.media.AudioManager;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerEx {
    private static volatile AudioManagerEx sInstance;
    private Context mContext;
    private AudioManager audioManager;

    public AudioManagerEx(Context context) {
        mContext = context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioManagerEx getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AudioManagerEx.class) {
                if (sInstance == null) {
                    // The application context is stored, not the caller's context, because the
                    // instance outlives any single component.
                    sInstance = new AudioManagerEx(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 关闭安全音量的提醒弹框
     */
    public void disableSafeMediaVolume(){
        audioManager.disableSafeMediaVolume();
    }

    public void setVolumeController(IVolumeControllerEx ivce) {
        audioManager.setVolumeController(ivce.binder);
    }

}
