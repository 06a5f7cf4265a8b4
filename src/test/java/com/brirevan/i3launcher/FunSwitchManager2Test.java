package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.flash.FlashlightCompat;
import com.brirevan.i3launcher.host.WatchHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent turns a watch function off in the phone app: the switch push (IM type 350) is stored
 * in the launcher's function table, and the function follows it (the flashlight no longer opens).
 * A web app the app store adds is stored and reported in the sync of all functions.
 */
@RunWith(RobolectricTestRunner.class)
public class FunSwitchManager2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(FlashlightCompat.class, "INSTANCE");
    }

    /** The parent's switch for the flashlight, as the IM push delivers it; returns once stored. */
    private void pushFlashlightSwitch(int status) throws Exception {
        String content = "{\"appPackage\":\"com.brirevan.flashlight\",\"switchId\":7002,\"switchStatus\":" + status + "}";
        app.sendBroadcast(new Intent("com.brirevan.funmanager.im.data").putExtra("data",
                new JSONObject().put("message", new JSONObject().put("type", 350).put("content", content)).toString()));
        assertTrue(Jobs.idleUntil(() -> Integer.valueOf(status).equals(
                FeatureSwitch2.getFeatureSwitch(app, "com.brirevan.flashlight", true).getSwitchStatus())));
    }

    @After
    public void switchBackOn() throws Exception {
        pushFlashlightSwitch(0);
    }

    @Test
    public void webAppAddedByItsBroadcastIsStoredAndListedByTheAppSync() throws Exception {
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        Jobs.home();
        app.sendBroadcast(new Intent("com.brirevan.appupdate.intent.action.WEB_APP_ADDED", Uri.parse("package:web.kids.story"))
                .putExtra("name", "Story").putExtra("url", "https://story.example/").putExtra("versionCode", 15));
        assertTrue(Jobs.idleUntil(() -> AppServeImpl.getInstance(app).getAppByPackage("web.kids.story") != null));
        assertEquals(Integer.valueOf(15), AppServeImpl.getInstance(app).getAppByPackage("web.kids.story").getVersionCode());
        WatchHost.backend().clear();

        SingletonRegistry.get(FunSwitchManager.class).syncAllFunSwitches();

        String sync = WatchHost.awaitRequest("POST /application/sync/all");
        assertTrue(sync, sync.contains("\"appPackage\":\"web.kids.story\""));
    }

    @Test
    public void watchWithoutMobileRadioTellsTheWaitingSyncItsWifiIsOn() throws Exception {
        Jobs.clearSingleton(ConnectivityMonitor.class, "instance");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<Boolean> wifiSeen = new ArrayList<>();
        ConnectivityMonitor.ConnectivityListener waitingSync = (mobile, wifi) -> wifiSeen.add(wifi);
        ConnectivityMonitor.getInstance(app).addListener(waitingSync);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityMonitor.getInstance(app).removeListener(waitingSync);

        assertEquals(List.of(true), wifiSeen);
    }

    @Test
    public void switchedOffFunctionIsStoredAndBlocked() throws Exception {
        pushFlashlightSwitch(1);

        assertFalse(FlashlightCompat.getInstance(app).openFlashlightPage(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
