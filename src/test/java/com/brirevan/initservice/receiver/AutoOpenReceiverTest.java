package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Auto power-on arbitration: of the requests sent with com.brirevan.initservice.action.AUTO_POWERON,
 * the earliest future one is armed as the RTC power-on alarm (type 5); when its requester cancels,
 * the next one is armed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoOpenReceiverTest {

    private static void request(Application app, String type, boolean open, long time) {
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.AUTO_POWERON")
                .setPackage(app.getPackageName())
                .putExtra("openType", type)
                .putExtra("open", open)
                .putExtra("openTime", time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armsEarliestRequestAndFallsBackWhenItIsCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        long late = now + 2 * 60 * 60 * 1000L;
        long early = now + 60 * 60 * 1000L;

        request(app, "poweroff", true, late);
        request(app, "alarmclock", true, early);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(5, next.getType());
        assertEquals(early, next.getTriggerAtMs());

        request(app, "alarmclock", false, 0);
        next = alarms.peekNextScheduledAlarm();
        assertEquals(5, next.getType());
        assertEquals(late, next.getTriggerAtMs());
    }
}
