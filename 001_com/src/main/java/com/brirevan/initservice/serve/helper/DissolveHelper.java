/*
 * Static helpers that wake the screen and then post an InitServiceEvent on the default EventBus,
 * carrying an event code and a REBOOT_TYPE value. Nothing else is done here: all three public
 * methods only wake the screen and post.
 */
package com.brirevan.initservice.serve.helper;

import android.content.Context;
import android.os.PowerManager;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.event.InitServiceEvent;

/**
 * 解散帮助类
 */
public class DissolveHelper {

    private static final String TAG = "DissolveHelper";
    // 解散
    public static final int REBOOT_TYPE_DISMISS = 0;
    // 初始化
    public static final int REBOOT_TYPE_RECOVER = 1;
    // 恢复出厂
    public static final int REBOOT_TYPE_RESTORE = 2;

    /**
     * 重启清除用户数据
     * @param recover 是否为恢复，否则为解散
     */
    public static void rebootWipeUserData(Context context, boolean recover) {
        Logger.debug(TAG, "reboot wipe user data");
        lightScreen(context);
        // Maps recover to REBOOT_TYPE_RECOVER (1) and otherwise to REBOOT_TYPE_DISMISS (0); it
        // posts the same event code as the int overload, which can also pass REBOOT_TYPE_RESTORE.
        InitServiceEvent event = new InitServiceEvent(2, recover ? 1 : 0);
        EventBus.getDefault().post(event);
    }

    /**
     * 重启清除用户数据
     */
    public static void rebootWipeUserData(Context context, int restoreType) {
        Logger.debug(TAG, "reboot wipe user data");
        lightScreen(context);
        InitServiceEvent event = new InitServiceEvent(2, restoreType);
        EventBus.getDefault().post(event);
    }

    /**
     * 重启删除绑定关系
     */
    public static void rebootUnbind(Context context, int restoreType) {
        Logger.debug(TAG, "reboot unbind");
        lightScreen(context);
        // Same flow as the wipe methods but with a different event code; restoreType is passed
        // through unchecked.
        InitServiceEvent event = new InitServiceEvent(7, restoreType);
        EventBus.getDefault().post(event);
    }

    private static void lightScreen(Context context) {
        Logger.debug(TAG, "Wake up the screen");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and the lock is released right
        // away, so it only triggers the wake; with reference counting off, that single release
        // ends the lock.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                       | PowerManager.ACQUIRE_CAUSES_WAKEUP,"DissolveHelper");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(0);
        wakeLock.release();
    }
}
