package com.brirevan.initservice.other.mode.service.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Class mode: the parent's school hours, pushed by the server, put the watch in class mode while
 * a period runs (restricted dial, reject-call); the phone gets the echo; switching the period
 * off ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassModeServiceImplTest {

    /** A class period all day, every day, switched SWITCH (1 on). */
    public static String classes(int classSwitch) {
        return "[{\"classId\":1,\"title\":\"school\",\"classSwitch\":" + classSwitch + ",\"classWeek\":127,"
                + "\"timePeriod\":\"[{\\\"startTime\\\":\\\"00:00\\\",\\\"endTime\\\":\\\"23:59\\\"}]\","
                + "\"holidaySwitch\":0}]";
    }

    /** A bound watch whose parent set CLASSES; the server pushes them (type 60). */
    public static BackendServer pushClasses(BackendServer backend, String classes) throws Exception {
        backend.answer("/classmode/v2/W777", classes);
        TestWatch.push(60, "W777", "{}");
        return backend;
    }

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void pushedPeriodPutsTheWatchInClassModeUntilSwitchedOff() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        pushClasses(backend, classes(1));

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.classmodestatus", false)
                && !TestWatch.sent("com.brirevan.setting.action.CLASS.ACTION").isEmpty()));
        Intent state = TestWatch.sent("com.brirevan.setting.action.CLASS.ACTION").get(0);
        assertTrue(state.getBooleanExtra("com.brirevan.setting.extra.STATE", false));
        String echo = WatchHost.awaitRequest("POST /push/watchtomobile");
        assertNotNull(echo);
        assertTrue(echo, echo.contains("\"type\":60"));
        assertEquals("class", SystemProperties.get("persist.sys.modestatus"));

        pushClasses(backend, classes(0));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertFalse(SystemProperties.getBoolean("persist.sys.classmodestatus", true));
    }
}
