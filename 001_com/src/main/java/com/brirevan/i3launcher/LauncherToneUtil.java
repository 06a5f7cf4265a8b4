/*
 * Plays a prompt tone at most once per four seconds. It also identifies special packages by name
 * and, when the launcher is shown, opens the QR-code bind popup and then plays the tone.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.systemui.pop.PopWindowManager;

/**
 * 桌面提示音工具
 */
public class LauncherToneUtil {
    public static void playToneThrottled(Context context) {
        if (context == null) {
            return;
        }
        // The last play time is kept in LauncherPrefs, so throttling survives process restarts; 0
        // means never played.
        long lastPlayVoiceTime = LauncherPrefs.getLastPlayNoBindVoice(context, 0L);
        // Math.abs also allows a play when the clock went backwards. For example, a last time of
        // 10000 and a current time of 5000 give 5000, which exceeds 4000.
        if (Math.abs(System.currentTimeMillis() - lastPlayVoiceTime) > 1000 * 4) {
            // The timestamp is stored before playing, so a second call within four seconds is
            // skipped even if playback fails.
            LauncherPrefs.setLastPlayNoBindVoice(context, System.currentTimeMillis());

            AudioHelper audioHelper = AudioHelper.getInstance(context);
            audioHelper.playPromptToneNotification(ToneResource.getPromptTone(context));
        }
    }

    public static boolean isSpecialPackage(String packageName) {
        // An empty activity name means only the package list can match.
        return isSpecialPackageOrActivity(packageName, "");
    }

    public static boolean isSpecialPackageOrActivity(String packageName, String activityName) {
        return "com.brirevan.weichat".equals(packageName)
               || "com.brirevan.moment".equals(packageName)
               || "com.brirevan.motion".equals(packageName)
               || "com.brirevan.grade".equals(packageName)
               || "com.brirevan.bleaddfriend".equals(packageName)
               || "com.brirevan.timememory".equals(packageName)
               || "com.brirevan.sport".equals(packageName)
               || "com.brirevan.appupdate".equals(packageName)
               || "com.baidu.voicesearch".equals(packageName)
               || "com.brirevan.business.personalcenter.module.home.PersonalMainActivity".equals(activityName);
    }

    /**
     * 桌面显示时的业务处理
     */
    public static void onLauncherShown(Context context) {
        // The popup is requested before the tone; both run on the caller's thread.
        PopWindowManager.getInstance(context)
                        .showQrCodeBind();
        // 播放提示音
        playToneThrottled(context);
    }
}
