package com.brirevan.i3launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.serve.helper.WifiScanHelper;
import com.brirevan.ultraframework.net.wifi.VendorWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Calendar;

/**
 * Wi-Fi scan throttling: with both scan switches on, each screen-on tells the firmware whether to
 * scan while the screen is on. A Wi-Fi that finds no network scans for three screen-on cycles,
 * then rests until the Wi-Fi is off, connected, or it is a legal holiday.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScanHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VendorWifiManager wifi;

    @Before
    public void setUp() {
        TestWatch.moduleSwitch(2618, true, null);
        TestWatch.moduleSwitch(2428, true, null);
        wifi = (VendorWifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The start's Wi-Fi task listens for the screen (its clock running on, and real time for
        // its threads on a loaded machine).
        for (int i = 0; i < 300 && !listening(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestWatch.idleUntil(this::listening, 100);
        }
        assertTrue(listening());
    }

    @After
    public void tearDown() throws Exception {
        TestWatch.clearSwitches();
        TestWatch.model(null);
        InitSharedTool.saveLegalHoliday(app, "");
    }

    private boolean listening() {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver == WifiScanHelper.getInstance(app).mBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * The screen comes on, a screen-on cycle after the last; returns whether the firmware was then
     * told to scan as SCAN says (it held the other mode before).
     */
    private boolean screenOn(boolean scan) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        wifi.screenScanEnabled(!scan);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        return TestWatch.idleUntil(() -> wifi.getScreenScanState() == scan, 2000);
    }

    @Test
    public void wifiWithoutANetworkScansThreeScreenOnCyclesThenRests() {
        assertTrue(screenOn(true));
        assertTrue(screenOn(true));
        assertTrue(screenOn(true));
        assertTrue(screenOn(false));

        wifi.setWifiEnabled(false);
        assertTrue(screenOn(true));
    }

    @Test
    public void legalHolidayLiftsTheRest() {
        for (int i = 0; i < 3; i++) {
            screenOn(true);
        }
        assertTrue(screenOn(false));

        // a model with the holiday calendar, and today in it
        TestWatch.model("I25");
        Calendar now = Calendar.getInstance();
        InitSharedTool.saveLegalHoliday(app, String.format("{\"%d\":[\"%02d%02d\"]}", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
        assertTrue(screenOn(true));
    }

    @Test
    public void connectedWifiSettlesTheScanForTheDay() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(screenOn(true));
        // later screen-ons that day leave the firmware's mode as it is
        assertFalse(screenOn(true));
    }

    @Test
    public void scanSwitchOffStopsTheThrottling() {
        TestWatch.moduleSwitch(2428, false, null);
        assertFalse(screenOn(true));
        assertFalse(listening());
    }
}
