package com.brirevan.initservice.other.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.initservice.serve.helper.BatteryHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * The mode engine: of the modes whose conditions hold, the highest in priority runs; the
 * launcher hears the prepared list and each change, and when the top mode ends the next one
 * takes over.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeManagerTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    private static void simulateHeat(Application app, boolean on) {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.SIMULATE_HIGH_TEMP")
                .putExtra("simulate", on).putExtra("temp", 480));
    }

    @Test
    public void highTemperatureOutranksClassAndHandsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("persist.sys.bt.warn", "450");
        SystemProperties.set("persist.sys.bt.shutdown", "520");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 59).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        TestWatch.idleUntil(() -> BatteryHelper.getInstance(app).getBatteryLevel() == 59);
        ClassModeServiceImplTest.pushClasses(TestWatch.boundWatch(
                "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}"), ClassModeServiceImplTest.classes(1));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));

        simulateHeat(app, true);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP));
        // The mode's announcements follow on the app's threads.
        assertTrue(TestWatch.idleUntil(() -> "high_temp".equals(SystemProperties.get("persist.sys.modestatus"))
                && TestWatch.sent("com.brirevan.launcher.mode.changed").size() >= 2));
        List<Intent> lists = TestWatch.sent("com.brirevan.launcher.mode.preplistchanged");
        List<String> prepared = lists.get(lists.size() - 1).getStringArrayListExtra("preplist");
        assertTrue(prepared.toString(), prepared.contains("class") && prepared.contains("high_temp"));
        assertEquals("high_temp", SystemProperties.get("persist.sys.modestatus"));
        assertTrue(TestWatch.sent("com.brirevan.launcher.mode.changed").size() >= 2);

        simulateHeat(app, false);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));
    }

    /** The pending alarm with ACTION, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Application app, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void modeWaitsForTheCallToEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        ClassModeServiceImplTest.pushClasses(TestWatch.boundWatch(
                "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}"), ClassModeServiceImplTest.classes(1));
        assertTrue(TestWatch.idleUntil(() -> alarm(app, "com.brirevan.MODE.action.ALARM_MODE_CALLING") != null));
        TestWatch.settle();
        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        alarm(app, "com.brirevan.MODE.action.ALARM_MODE_CALLING").operation.send();
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));
    }
}
