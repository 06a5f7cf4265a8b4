package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import com.brirevan.i3launcher.LocationPrefs;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.brirevan.initservice.R;
import com.brirevan.systemui.pop.layout.UnBundlingTipLayout;
import com.brirevan.ultraframework.os.PowerManagerEx;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.util.ReflectionHelpers;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.layout.RecoverTipLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server-pushed settings: the pushes change the stored account only in the fields they carry,
 * apply them, and tell the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class InitServiceIMReceiverTest {

    private static final String ACCOUNT = "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"name\":\"Xiaoming\","
            + "\"cardType\":1,\"timeFormat\":1,\"number\":\"13800000000\"}";

    /** The content of a settings push (30): setting TYPE with DATA. */
    private static String settings(int type, JSONObject data) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("type", type)
                .put("data", data.toString()).toString()).toString();
    }

    /** The first request to the phone (POST /push/watchtomobile) of TYPE, or null. */
    private static String toPhone(int type) {
        for (String request : WatchHost.backend().getRequests()) {
            if (request.startsWith("POST /push/watchtomobile ") && request.contains("\"type\":" + type + ",")) {
                return request;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void attributesPushUpdatesOnlyItsFieldsAndAcks() throws Exception {
        TestWatch.boundWatch(ACCOUNT);
        TestWatch.push(104, "W777", "{\"watchId\":\"W777\",\"timeFormat\":0}");

        String ack = WatchHost.awaitRequest("POST /push/watchtomobile");
        assertNotNull(ack);
        assertTrue(ack, ack.contains("\"type\":104"));
        assertTrue(TestWatch.idleUntil(() -> Integer.valueOf(0).equals(TestWatch.account().getTimeFormat())));
        assertEquals("Xiaoming", TestWatch.account().getName());
        assertEquals("13800000000", TestWatch.account().getNumber());
        assertEquals("24", Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24));
    }

    @Test
    public void settingsPushIsAppliedAndNoticedToThePhone() throws Exception {
        TestWatch.boundWatch(ACCOUNT).answer("/watchaccount/bindnumber",
                ACCOUNT.replace("Xiaoming", "Xiaohong").replace("}", ",\"refuseStrangerSwitch\":1}"));

        TestWatch.push(30, "W777", settings(0, new JSONObject().put("mobileId", "M1")
                .put("name", "Xiaohong").put("refuseStrangerSwitch", 1)));

        assertTrue(TestWatch.idleUntil(() -> toPhone(38) != null));
        assertTrue(toPhone(38), toPhone(38).contains("M1"));
        assertEquals("Xiaohong", TestWatch.account().getName());
        assertEquals("13800000000", TestWatch.account().getNumber());
        assertTrue(SystemProperties.getBoolean("persist.sys.refusestrangercall", false));
    }

    @Test
    public void schoolGuardSettingsGoToTheZoneCallback() throws Exception {
        TestWatch.boundWatch(ACCOUNT);

        TestWatch.push(30, "W777", settings(2, new JSONObject().put("mobileId", "M1").put("guardSwitch", 1)));

        assertNotNull(WatchHost.awaitRequest("POST /zone/callback"));
        assertNull(toPhone(38));
    }

    @Test
    public void numberPushChangesTheNumberAndIdentifyCode() throws Exception {
        TestWatch.boundWatch(ACCOUNT).answer("/watchaccount/bindnumber",
                ACCOUNT.replace("13800000000", "13900000000").replace("}", ",\"smsIdentify\":\"4321\"}"));

        TestWatch.push(36, "W777", "{\"number\":\"13900000000\",\"cardType\":1,\"identify\":\"4321\"}");

        assertTrue(TestWatch.idleUntil(() -> "13900000000".equals(TestWatch.account().getNumber())));
        assertEquals("4321", TestWatch.account().getSmsIdentify());
        assertEquals("Xiaoming", TestWatch.account().getName());
    }

    @Test
    public void homeWifiPushIsKeptForLocation() throws Exception {
        String wifi = "[{\"ssid\":\"home\",\"bssid\":\"00:11:22:33:44:55\"}]";
        TestWatch.push(256, "W777", new JSONObject().put("wifi", wifi).toString());

        assertTrue(TestWatch.idleUntil(() -> wifi.equals(
                LocationPrefs.getString(RuntimeEnvironment.getApplication(), "homeWifi", null))));
    }

    @Test
    public void configUpdateResyncsTheAccount() throws Exception {
        TestWatch.boundWatch(ACCOUNT).answer("/watchaccount/bindnumber", ACCOUNT.replace("Xiaoming", "Xiaogang"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));

        assertTrue(TestWatch.idleUntil(() -> "Xiaogang".equals(TestWatch.account().getName())));
    }

    @Test
    public void dissolvedFamilyTellsTheUserThenWipesTheWatch() throws Exception {
        Home.start();
        try {
            TestWatch.push(20, "W777", "");

            assertTrue(Screens.await(() -> Screens.window(RecoverTipLayout.class) != null));
            assertEquals("[" + RuntimeEnvironment.getApplication().getString(R.string.recover_dismiss_tip) + "]",
                    Screens.text(Screens.window(RecoverTipLayout.class)));
            // 3 s later the system is asked to wipe the user data.
            Screens.idle(Duration.ofSeconds(3));
            assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("android.intent.action.MASTER_CLEAR_NOTIFICATION").isEmpty()));
        } finally {
            Home.stop();
        }
    }

    @Test
    public void unbindPushResetsTheWatchsDataAndRebootsOnTheUsersTap() throws Exception {
        TestWatch.boundWatch(ACCOUNT);
        // The launcher is a system app of the watch: the reset keeps its package and clears the
        // data it keeps itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Home.start();
        // The reset runs once a process; the power manager is kept for the process.
        ReflectionHelpers.<AtomicBoolean>getStaticField(MigrateSystem.class, "executed").set(false);
        ReflectionHelpers.setStaticField(PowerManagerEx.class, "instance", null);
        SystemProperties.set("persist.sys.passwordlock", "1");
        try {
            TestWatch.push(20, "W777", "{\"migrationType\":0,\"bindNumber\":\"BN001\",\"recovery\":0}");

            assertTrue(Screens.await(() -> Screens.window(UnBundlingTipLayout.class) != null));
            assertEquals("false", SystemProperties.get("persist.sys.bindstatus"));
            assertEquals("false", SystemProperties.get("persist.sys.last.reset_undone"));
            // The properties the reset config lists are cleared.
            assertEquals("", SystemProperties.get("persist.sys.passwordlock"));
            Screens.window(UnBundlingTipLayout.class).findViewById(R.id.tv_jump_over).performClick();
            PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
            assertTrue(TestWatch.idleUntil(() -> !shadowOf(power).getRebootReasons().isEmpty()));
            assertTrue(shadowOf(power).getRebootReasons().get(0).contains("unbundling success"));
        } finally {
            Home.stop();
            ReflectionHelpers.<AtomicBoolean>getStaticField(MigrateSystem.class, "executed").set(false);
            ReflectionHelpers.setStaticField(PowerManagerEx.class, "instance", null);
        }
    }
}
