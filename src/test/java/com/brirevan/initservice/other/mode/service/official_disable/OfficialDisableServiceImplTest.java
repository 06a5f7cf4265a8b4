package com.brirevan.initservice.other.mode.service.official_disable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.server.BackendServer;
import com.brirevan.setting.SettingVersionProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Official disable: with the school-authority switch on, the watch fetches the school's disable
 * periods and app lists when its alarm goes off, keeps them, and serves them to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialDisableServiceImplTest {

    private static final String OFFICIAL = "content://com.brirevan.i3launcher.official.disabled/official_disabled";
    private static final String ABNORMAL = "content://com.brirevan.i3launcher.abnormal.disabled/abnormal_disabled";

    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(timeZone);
        TestWatch.unbind();
        TestWatch.clearSwitches();
        TestWatch.realTimers();
    }

    private static int count(Application app, String uri) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    /** The COLUMN of the official-disable row the provider serves, or "" with none. */
    private static String official(Application app, String column) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(OFFICIAL), null, null, null, null)) {
            return cursor == null || !cursor.moveToFirst() ? ""
                    : String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
    }

    @Test
    public void fetchedListsAreKeptAndServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.moduleSwitch(2428, true, null);
        TestWatch.settle();
        TestWatch.fastTimers();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        backend.answer("/watch-func/classmode/new/W777", "{\"amStartTime\":\"08:00\",\"amEndTime\":\"11:30\","
                + "\"pmStartTime\":\"13:30\",\"pmEndTime\":\"16:00\"}");
        backend.answer("/appstore/appClassMode/getDisableApps/v2", "{\"disableAppList\":[\"com.example.game\"],"
                + "\"abnormalAppList\":[{\"packageName\":\"com.example.bad\",\"versionCode\":3,\"remark\":\"broken\"}]}");
        backend.answer("/appstore/secDisableApp/listAll", "[\"com.example.video\"]");

        // The account sync is announced 20 s after it ends; the modes are checked then.
        TestWatch.advance(20);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm("com.brirevan.officialdisabled.action.INIT_FORBID_LIST") != null));
        app.sendBroadcast(TestWatch.alarm("com.brirevan.officialdisabled.action.INIT_FORBID_LIST"));

        assertNotNull(WatchHost.awaitRequest("GET /appstore/appClassMode/getDisableApps/v2"));
        // The times and the apps come by separate requests, each stored in the one row as it comes.
        assertTrue(TestWatch.idleUntil(() -> count(app, OFFICIAL) == 1 && count(app, ABNORMAL) == 1
                && official(app, "app").contains("com.example.game") && official(app, "time").contains("08:00")));
        // One row is asked for by its id.
        assertByIdServesOneRow(app, OFFICIAL);
        assertByIdServesOneRow(app, ABNORMAL);

        // Nothing is served while the school authority's switch is off.
        TestWatch.moduleSwitch(2428, false, null);
        assertEquals(-1, count(app, OFFICIAL));
    }

    @Test
    public void onWeekdaysTheWatchIsDisabledInSchoolHoursUntilItLeavesSchool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The settings app fetches the location for the official disable.
        ShadowContentResolver.registerProviderInternal("com.brirevan.setting.version", new SettingVersionProvider());
        TestWatch.moduleSwitch(2428, true, null);
        TestWatch.settle();
        TestWatch.fastTimers();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        // The wall clock can't be moved: a zone where it is now between 03:00 and 20:00, on a
        // weekday if there is one anywhere (from about Sat 08:00 to Sun 13:00 UTC there is none).
        TimeZone zone = null;
        boolean weekday = false;
        for (int hours = 14; hours >= -12 && !weekday; hours--) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
            int day = now.get(Calendar.DAY_OF_WEEK);
            if (now.get(Calendar.HOUR_OF_DAY) >= 3 && now.get(Calendar.HOUR_OF_DAY) < 20) {
                zone = now.getTimeZone();
                weekday = day != Calendar.SATURDAY && day != Calendar.SUNDAY;
            }
        }
        TimeZone.setDefault(zone);
        // The morning period runs now; the afternoon one comes later.
        backend.answer("/watch-func/classmode/new/W777", "{\"amStartTime\":\"" + inMinutes(-60)
                + "\",\"amEndTime\":\"" + inMinutes(60) + "\",\"pmStartTime\":\"" + inMinutes(90)
                + "\",\"pmEndTime\":\"" + inMinutes(120) + "\"}");
        backend.answer("/appstore/appClassMode/getDisableApps/v2", "{\"disableAppList\":[\"com.example.game\"]}");
        backend.answer("/appstore/secDisableApp/listAll", "[]");

        TestWatch.advance(20);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm("com.brirevan.officialdisabled.action.INIT_FORBID_LIST") != null));
        app.sendBroadcast(TestWatch.alarm("com.brirevan.officialdisabled.action.INIT_FORBID_LIST"));

        // With no fix from the datacenter yet, the watch counts as in school.
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm("com.brirevan.officialdisabled.action.START_END") != null));
        // The mode is set before its policy is applied.
        assertEquals(weekday, TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode()
                == Mode.OFFICIAL_DISABLE_MODE && SystemProperties.getBoolean("persist.sys.officialstat", false)
                && SystemProperties.getBoolean("persist.sys.rejectcall", false)
                && TestWatch.sent("com.brirevan.setting.action.OFFICIAL_DISABLED").stream()
                .anyMatch(intent -> intent.getBooleanExtra("EXTRA_DISABLED", false)), weekday ? 5000 : 1000));
        assertEquals(weekday, ModeManager.getInstance().getCurrentMode() == Mode.OFFICIAL_DISABLE_MODE);
        if (weekday) {
            // The datacenter reports a fix 5 km from the school: the watch has left in the period.
            app.getContentResolver().notifyChange(Uri.parse("content://com.brirevan.datacenter.location/item/3"
                    + "?latitude=22.6&longitude=113.9&schoolLatitude=22.55&schoolLongitude=113.9&schoolRadius=500"), null);
            assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
            assertFalse(SystemProperties.getBoolean("persist.sys.officialstat", true));
            assertTrue(TestWatch.idleUntil(() -> backend.getRequests().stream().anyMatch(request ->
                    request.startsWith("POST /watch-func/classmode/remindApp") && request.contains("\"status\":\"1\""))));
        }
    }

    /** The local time MINUTES from now, "HH:mm". */
    private static String inMinutes(int minutes) {
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis() + minutes * 60000L);
    }

    /** Of the ids up to 500, exactly one names a row of the one-row table URI. */
    private static void assertByIdServesOneRow(Application app, String uri) {
        int found = 0;
        for (int id = 1; id <= 500; id++) {
            found += count(app, uri + "/" + id);
        }
        assertEquals(uri, 1, found);
    }
}
