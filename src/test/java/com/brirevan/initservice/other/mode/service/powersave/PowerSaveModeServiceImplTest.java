package com.brirevan.initservice.other.mode.service.powersave;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.BatteryHelperTest;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Low-battery protection: on a bound watch with the reserve-power policy, a battery below the
 * reserve level enters POWER_SAVE (the level is reported, the phone told how long the watch
 * lasts); charging back above it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeServiceImplTest {

    @After
    public void tearDown() throws Exception {
        TestWatch.unbind();
        TestWatch.clearSwitches();
    }

    private static String toPhone(BackendServer backend, int type) {
        return backend.getRequests().stream().filter(request -> request.startsWith("POST /push/watchtomobile ")
                && request.contains("\"type\":" + type + ",")).findFirst().orElse(null);
    }

    @Test
    public void reserveLevelEntersPowerSaveAndChargingLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.moduleSwitch(2134, true, null);
        TestWatch.moduleSwitch(2504, false, null);
        TestWatch.moduleSwitch(2488, true, "11");
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,"
                + "\"powerLowProtectSwitch\":1}");

        BatteryHelperTest.battery(app, 59, false);
        BatteryHelperTest.battery(app, 8, false);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.POWER_SAVE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.setting_savepower", false)));
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("xtc.setting.action.POWER_SAVE_CHANGE").stream()
                .anyMatch(intent -> intent.getBooleanExtra("power_save_mode", false))));
        assertTrue(WatchHost.awaitRequest("PUT /watchaccount/battery") != null);
        assertTrue(TestWatch.idleUntil(() -> toPhone(backend, 38) != null));

        BatteryHelperTest.battery(app, 60, true);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertTrue(TestWatch.idleUntil(() -> !SystemProperties.getBoolean("persist.sys.setting_savepower", true)));
    }
}
