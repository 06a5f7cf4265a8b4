package com.brirevan.initservice.other.mode.service.sleep;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sleep (timed disable) mode: with the feature on, the parent's disable period pushed by the
 * server puts the watch in sleep mode while it runs; the phone gets the echo.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepModeServiceImplTest {

    @After
    public void tearDown() throws Exception {
        TestWatch.unbind();
        TestWatch.clearSwitches();
    }

    @Test
    public void pushedPeriodPutsTheWatchToSleep() throws Exception {
        TestWatch.moduleSwitch(2757, true, null);
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}")
                .answer("/watch-func/timeManagement/list", "[{\"id\":\"1\",\"startTime\":\"00:00\","
                        + "\"endTime\":\"23:59\",\"classWeek\":127,\"switchStatus\":1,\"type\":1}]");

        TestWatch.push(24009, "W777", "{}");

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.sleepmodestatus", false)
                && !TestWatch.sent("com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE").isEmpty()));
        Intent change = TestWatch.sent("com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE").get(0);
        assertTrue(change.getBooleanExtra("com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA", false));
        String echo = WatchHost.awaitRequest("POST /push/watchtomobile");
        assertNotNull(echo);
        assertTrue(echo, echo.contains("\"type\":24009"));
    }
}
