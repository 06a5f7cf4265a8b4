package com.brirevan.initservice.serve.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wi-Fi sleep: with the screen off on battery, Wi-Fi is turned off after the server's sleep time
 * (30 min by default); the next screen-on turns it back on, also once a class period has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The helper is a process singleton that throttles screen-on checks to one per 5 min. */
    private static void forgetHelper() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(ScreenHelper.class, "INSTANCE").set(null);
        ReflectionHelpers.setStaticField(ScreenHelper.class, "lastCheckTime", 0L);
    }

    @Before
    public void setUp() {
        forgetHelper();
    }

    @After
    public void tearDown() {
        forgetHelper();
    }

    private void screen(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        TestWatch.settle();
    }

    @Test
    public void wifiSleepsWithTheScreenAndWakesWithIt() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ShadowSystemProperties.override("persist.sys.wifi_visible_status", "true");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Home.start();
        try {
            sleepAndWake(wifi);
        } finally {
            Home.stop();
        }
    }

    @Test
    public void afterClassTheScreenTurnsTheSleptWifiBackOn() throws Exception {
        ShadowSystemProperties.override("persist.sys.wifi_visible_status", "true");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}",
                "{\"bindMobileCount\":1,\"lossSwitch\":0,\"wifiSleep\":1800}");
        Home.start();
        try {
            ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(1));
            assertTrue(TestWatch.idleUntil(() -> ScreenHelper.getInstance(app).getClassModeStatus()));
            ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(0));
            assertTrue(TestWatch.idleUntil(() -> !ScreenHelper.getInstance(app).getClassModeStatus()));

            sleepAndWake(wifi);
        } finally {
            Home.stop();
            TestWatch.unbind();
        }
    }

    private void sleepAndWake(WifiManager wifi) throws Exception {
        screen(false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm closeWifi = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "com.brirevan.initservice.action.CLOSE_WIFI"
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                closeWifi = alarm;
            }
        }
        assertNotNull(closeWifi);
        assertEquals(1800_000, closeWifi.triggerAtTime - System.currentTimeMillis(), 5000);
        assertTrue(wifi.isWifiEnabled());

        closeWifi.operation.send();
        assertTrue(TestWatch.idleUntil(() -> !wifi.isWifiEnabled()));

        screen(true);
        assertTrue(TestWatch.idleUntil(wifi::isWifiEnabled));
    }

    @Test
    public void closeAlarmLeavesWifiOnWhileTheScreenIsOn() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.CLOSE_WIFI")
                .setPackage(app.getPackageName()));
        TestWatch.settle();

        assertTrue(wifi.isWifiEnabled());
        assertFalse(TestWatch.sent("com.brirevan.initservice.action.CLOSE_WIFI").isEmpty());
    }
}
