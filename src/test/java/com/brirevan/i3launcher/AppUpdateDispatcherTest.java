package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Update scheduling: once the battery-init start-up task has joined the dispatcher to the battery
 * and connectivity changes, a finished plug-in update on a charging watch on Wi-Fi asks the system
 * updater to check for a new version; one finished from a local install hands over to the app
 * store's system-app update instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshSingletons() throws Exception {
        Jobs.clearSingleton(AppUpdateDispatcher.class, "INSTANCE");
        Jobs.clearSingleton(WifiHelper.class, "INSTANCE");
        Jobs.clearSingleton(BatteryHelper.class, "INSTANCE");
    }

    private void wifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void pluggedIn() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_PRESENT, true));
    }

    @Test
    public void pluginUpdateFinishedWhileChargingOnWifiStartsTheVersionCheck() throws Exception {
        new BatteryInitTask(app).doTask();
        wifiConnected();
        assertTrue(Jobs.idleUntil(() -> !Jobs.sent("com.brirevan.action.receiver.START_APP_UPDATE").isEmpty()));
        pluggedIn();
        assertTrue(Jobs.idleUntil(() -> BatteryHelper.getInstance(app).isPluggedIn()));
        // the system updater may start itself (the self-start list, through the launcher's provider)
        Bundle enable = new Bundle();
        enable.putBoolean("EXTRA_ENABLE", true);
        app.getContentResolver().call(Uri.parse("content://com.brirevan.i3launcher.provider.selfstartprovider"),
                "METHOD_SELF_START", "com.brirevan.systemupdate_i11", enable);

        app.sendBroadcast(new Intent("com.brirevan.intent.action.PLUGIN_FINISH")
                .putExtra("usbConnectType", "finishAppUpdate").putExtra("isFromLocal", false));

        assertTrue("OTA check sent", Jobs.idleUntil(
                () -> !Jobs.sent("com.brirevan.systemupdate.START_CHECK_NEW_VERSION").isEmpty()));
    }

    @Test
    public void localPluginUpdateFinishedStartsSystemAppUpdate() throws Exception {
        new BatteryInitTask(app).doTask();

        app.sendBroadcast(new Intent("com.brirevan.intent.action.PLUGIN_FINISH")
                .putExtra("usbConnectType", "finishAppUpdate").putExtra("isFromLocal", true));

        assertTrue(Jobs.idleUntil(() -> !Jobs.sent("com.brirevan.action.receiver.START_SYSTEM_APP").isEmpty()));
        assertEquals(0, Jobs.sent("com.brirevan.systemupdate.START_CHECK_NEW_VERSION").size());
    }
}
