package com.brirevan.i3launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.ultraframework.net.wifi.VendorWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Wi-Fi assistant: once the home screen is up, a connected Wi-Fi that the IM heartbeat finds dead
 * while the watch sleeps on battery hands the data to the mobile network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VendorWifiManager wifi;

    @Before
    public void setUp() throws Exception {
        // The white Wi-Fi list is read once a process.
        ReflectionHelpers.setStaticField(WifiHelper.class, "sPatternsCache", null);
        wifi = (VendorWifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder()
                .setSsid("HomeNet".getBytes(StandardCharsets.UTF_8)).build());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        TestWatch.home();
        // The home screen's tasks register the IM timeout receiver within a minute.
        for (int i = 0; i < 70 && !listening(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(listening());
    }

    @After
    public void tearDown() throws Exception {
        TestWatch.clearSwitches();
        ReflectionHelpers.setStaticField(WifiHelper.class, "sPatternsCache", null);
    }

    private boolean listening() {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.brirevan.im.HEARTBEAT_RESPONSE")) {
                return true;
            }
        }
        return false;
    }

    /** A heartbeat that got no answer in time, as the IM connection reports it. */
    private void heartbeatTimedOut() {
        app.sendBroadcast(new Intent("com.brirevan.im.HEARTBEAT_RESPONSE").setPackage(app.getPackageName())
                .putExtra("com.brirevan.im.RESPONSE_SUCCESS", false)
                .putExtra("com.brirevan.im.RESPONSE_TIMEOUT", true));
        TestWatch.settle();
    }

    @Test
    public void threeHeartbeatTimeoutsSwitchTheWatchTo4G() {
        heartbeatTimedOut();
        heartbeatTimedOut();
        assertFalse(wifi.isMobilePreferred());

        heartbeatTimedOut();
        assertTrue(TestWatch.idleUntil(wifi::isMobilePreferred));
    }

    @Test
    public void wifiOverResumeSwitchesTo4GUnlessTheRulesKeepItOnWifi() {
        ShadowSystemProperties.override(WifiHelper.WIFI_DISABLE_ASSISTANT, "true");
        assertFalse(wifiOverResume());
        ShadowSystemProperties.override(WifiHelper.WIFI_DISABLE_ASSISTANT, "false");
        TestWatch.moduleSwitch(2565, true, "{\"regexs\":[\"Home.*\"]}");
        assertFalse(wifiOverResume());
        TestWatch.moduleSwitch(2565, true, "{\"regexs\":[\"School.*\"]}");
        ReflectionHelpers.setStaticField(WifiHelper.class, "sPatternsCache", null);
        ShadowSystemProperties.override(WifiHelper.WIFI_ASSISTANT, "false");
        assertFalse(wifiOverResume());
        ShadowSystemProperties.override(WifiHelper.WIFI_ASSISTANT, "true");
        TestWatch.moduleSwitch(2126, false, null);
        assertFalse(wifiOverResume());

        TestWatch.moduleSwitch(2126, true, null);
        assertTrue(wifiOverResume());
    }

    /**
     * The firmware's notice that the Wi-Fi is over (the Wi-Fi counted as valid until then); returns
     * whether the watch is then on 4G.
     */
    private boolean wifiOverResume() {
        WifiHelper.getInstance(app).setInvalid(false);
        app.sendBroadcast(new Intent("xtc.intent.action.WIFI_OVER_RESUME"));
        return TestWatch.idleUntil(wifi::isMobilePreferred, 500);
    }
}
