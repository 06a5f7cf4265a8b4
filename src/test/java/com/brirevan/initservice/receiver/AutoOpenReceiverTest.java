package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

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

    /** The pending requests live in the receiver's process-wide queue: start and end empty. */
    @Before
    @After
    public void clearRequests() throws Exception {
        Field queue = AutoOpenReceiver.class.getDeclaredField("priorityQueue");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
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
        assertEquals(early, powerOnAlarm(alarms).getTriggerAtMs());

        request(app, "alarmclock", false, 0);
        assertEquals(late, powerOnAlarm(alarms).getTriggerAtMs());
    }

    /** The RTC power-on alarm (type 5); the app's start-up arms other alarms beside it. */
    private static ShadowAlarmManager.ScheduledAlarm powerOnAlarm(ShadowAlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getType() == 5) {
                assertNull("one power-on alarm", found);
                found = alarm;
            }
        }
        assertNotNull(found);
        return found;
    }
}
