package com.brirevan.initservice.serve.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Legal holidays: the calendar the init config brings keeps class mode off on a holiday when the
 * parent set the class to rest on holidays; a watch without a calendar fetches one.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalHolidayServiceImplTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The holiday calendar's answer with today in it. */
    private static String today() {
        Calendar now = Calendar.getInstance();
        return String.format("{\"%d\":[\"0101\",\"%02d%02d\"]}", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    @Before
    public void setUp() {
        // A model whose features include the holiday calendar.
        TestWatch.model("I25");
    }

    @After
    public void tearDown() {
        TestWatch.model(null);
        TestWatch.unbind();
    }

    @Test
    public void classesRestOnALegalHoliday() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}",
                "{\"bindMobileCount\":1,\"lossSwitch\":0,\"legalHoliday\":" + today() + "}");

        ClassModeServiceImplTest.pushClasses(backend,
                ClassModeServiceImplTest.classes(1).replace("\"holidaySwitch\":0", "\"holidaySwitch\":1"));
        assertTrue(TestWatch.idleUntil(() -> TestWatch.requests(backend, "POST /push/watchtomobile") > 0));
        // The class check of the pushed classes arms the next class alarm after its holiday check,
        // on the mode thread; once that thread has run what came after it, the check has ended.
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm(SystemAlarm.SYSTEM_ALARM_CLASS_ACTION) != null));
        AtomicBoolean checked = new AtomicBoolean();
        ReflectionHelpers.<Handler>getField(ModeManager.getInstance(), "handler").post(() -> checked.set(true));
        assertTrue(TestWatch.idleUntil(checked::get));
        TestWatch.settle();

        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());
        assertEquals(0, TestWatch.requests(backend, "GET /legalholiday"));
    }

    @Test
    public void watchWithoutACalendarFetchesIt() {
        WatchHost.backend().answer("/legalholiday", today());
        LegalHolidayServiceImpl holidays = new LegalHolidayServiceImpl(app);

        assertFalse(holidays.checkLegalHoliday());
        assertTrue(TestWatch.idleUntil(() -> TestWatch.requests(WatchHost.backend(), "GET /legalholiday") > 0));
        assertTrue(TestWatch.idleUntil(holidays::checkLegalHoliday));
    }
}
