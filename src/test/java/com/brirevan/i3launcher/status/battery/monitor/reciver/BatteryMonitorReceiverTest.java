package com.brirevan.i3launcher.status.battery.monitor.reciver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.FeatureSwitch3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battery-drain monitor starts at boot only on models whose feature list has the battery
 * monitor (feature 83). No model of this source's lists has it: on the I32, boot arms no monitor
 * or daily-report alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorReceiverTest {

    @Before
    @After
    public void unknownSupport() {
        BatteryInfoUtil.batteryMonitorSupported = null;
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
    }

    @Test
    public void bootOnAModelWithoutTheMonitorArmsNoAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.product.innermodel", "I32");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            assertTrue(action, action == null || !action.startsWith("com.brirevan.status.battery.action"));
        }
    }
}
