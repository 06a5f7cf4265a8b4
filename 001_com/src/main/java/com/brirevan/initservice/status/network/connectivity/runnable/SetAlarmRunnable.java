/*
 * Schedules one exact wakeup alarm 60 seconds of elapsed time ahead that broadcasts a fixed
 * action. Because the request code and intent stay the same and FLAG_UPDATE_CURRENT is used,
 * running this again reuses the same PendingIntent. The new setExact call then replaces the
 * earlier alarm instead of adding a second one.
 */
package com.brirevan.initservice.status.network.connectivity.runnable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.i3launcher.Logger;

/**
 * 设置网络初始化闹钟
 *
 */
public class SetAlarmRunnable implements Runnable {

    private static final String TAG = "NetChangeUtil --> SetAlarmRunnable";
    private Context mContext;

    public SetAlarmRunnable(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            Logger.error(TAG, "AlarmManager = null !");
            return;
        }

        // The elapsed clock counts from boot, so wall-clock changes do not move the alarm; WAKEUP
        // fires it even while the device sleeps.
        long netInitTime = SystemClock.elapsedRealtime() + 60000L;
        Intent intent = new Intent("xtc.action.network.initial");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 100001,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, netInitTime, pendingIntent);

        Logger.debug(TAG, "设置 开机坐标系 " + netInitTime + " ms (1分钟) 后 初始化网络状态");
    }
}
