package com.brirevan.smartpowersave.heat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.i3launcher.SpsDataCollectManager;
import com.brirevan.i3launcher.SpsDataService;
import com.brirevan.i3launcher.SpsFuncManager;
import com.brirevan.i3launcher.SpsInitManager;
import com.brirevan.i3launcher.SpsStatusManager;
import com.brirevan.i3launcher.SpsUtil;
import com.brirevan.i3launcher.TimeNodeDao;
import com.brirevan.i3launcher.TimeTickManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Smart power saving when the account is ready: power saving is forced off, and the watch takes
 * the user's smart-power setting from the server; its half-hour usage nodes mark the time spent in
 * long battery mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SpsReceiverTest {

    @After
    public void tearDown() throws Exception {
        WatchHost.backend().clear();
        TestWatch.model(null);
        TestWatch.unbind();
        TestWatch.clearSwitches();
    }

    @Test
    public void accountReadyTakesTheUsersSettingAndForcesSavingOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ShadowSystemProperties.override("persist.sys.sps.status", "true");
        WatchHost.backend().answer("/watch-func/endurance/getSetting", "{\"smartPowerSaveSwitch\":0}");
        assertTrue(SpsUtil.getUserSwitch(app));

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        String request = WatchHost.awaitRequest("POST /watch-func/endurance/getSetting");
        assertTrue(request, request.contains("\"watchId\":\"W777\""));
        for (int i = 0; i < 100 && SpsUtil.getUserSwitch(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(SpsUtil.getUserSwitch(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SystemProperties.getBoolean("persist.sys.sps.status", true));
    }

    @Test
    public void inLongBatteryModeEachNewHalfHourCountsItsSmartPowerLeftTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Smart power saving of this process, built for this Application.
        ReflectionHelpers.setStaticField(SpsInitManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(TimeTickManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SpsDataCollectManager.class, "sInstance", null);
        for (Class<?> owner : new Class<?>[]{SpsFuncManager.class, SpsStatusManager.class}) {
            ReflectionHelpers.<AtomicReference<?>>getStaticField(owner, "INSTANCE").set(null);
        }
        ReflectionHelpers.<AtomicReference<?>>getStaticField(SpsDataService.class, "INSTANCE_REF").set(null);
        TimeZone zone = TimeZone.getDefault();
        TimeZone noon = TestWatch.noon();
        TimeZone.setDefault(noon);
        try {
            // An I25 whose parent set long battery mode to the smart threshold (0) and switched it
            // on; smart power saving is on for all watches.
            TestWatch.model("I25");
            TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
            TestWatch.moduleSwitch(2647, true, null);
            TestWatch.moduleSwitch(2787, true, "{\"modelDayNum\":7,\"limit\":0.5,\"similarLimit\":0.5,"
                    + "\"similarSimpleLimit\":0.5,\"extremeLimit\":0.5,\"extremeErrorLimit\":1,\"exitLimit\":3}");
            TestWatch.push(24503, "W777", "{\"autoSwitch\":1,\"threshold\":0,\"updateType\":1}");
            TestWatch.settle();
            TestWatch.push(24003, "W777", "{\"enduranceType\":1}");
            assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.longbatterylife", false)));
            app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.SMART_POWER_MODE_THRESHOLD_CHANGE"));
            TestWatch.settle();

            // The current half hour's node, then two half hours later.
            app.sendBroadcast(new Intent(SpsInitManager.ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES));
            TestWatch.settle();
            for (int half = 1; half <= 2; half++) {
                TimeZone.setDefault(new SimpleTimeZone(noon.getRawOffset() + half * 1800000, "later"));
                app.sendBroadcast(new Intent(SpsInitManager.ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES));
                TestWatch.settle();
            }

            // The half hour begun in the mode and left at the next counted its time in it.
            int index = (int) (SpsUtil.getMillisOfDay(Calendar.getInstance()) / 1800000) - 1;
            TimeNode node = null;
            for (TimeNode saved : TimeNodeDao.getInstance(app).queryForAll()) {
                if (saved.getIndex() == index) {
                    node = saved;
                }
            }
            assertTrue(node != null && node.isHasEnterSmartPowerLeft());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
