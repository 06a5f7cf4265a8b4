package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.brirevan.dataservice.DataSessionService;
import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.systemui.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Mode sessions in the data service: from the watch's start (the lock screen's notification
 * count builds the launcher's notification data centre), the launcher records each disabling mode as a session in the watch's data service; a
 * sleep period pushed by the parent opens a sleep session there (type 13, from the launcher), and
 * long battery mode one of type 8, which ends when the mode is left.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataSessionService dataService = new DataSessionService();
    private NotificationDataCenter before;
    private NotificationDataCenter center;

    @Before
    public void setUp() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.brirevan.dataservice";
        info.serviceInfo.name = "com.brirevan.dataservice.DataSessionService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DataSessionService.ACTION), info);
        // Only the binding of this service gets it (the home screen binds others, the wallpaper's).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DataSessionService.ACTION).setClassName(info.serviceInfo.packageName, info.serviceInfo.name),
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), dataService);
        // The notification data centre and its recorders are built once a process, for this app.
        before = ReflectionHelpers.getStaticField(NotificationDataCenter.class, "instance");
        ReflectionHelpers.setStaticField(NotificationDataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionRecorderFactory.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        if (center != null) {
            NotificationService.getInstance().unregisterNotificationCallback(
                    ReflectionHelpers.getField(center, "notificationListener"));
        }
        Home.stop();
        ReflectionHelpers.setStaticField(NotificationDataCenter.class, "instance", before);
        ReflectionHelpers.setStaticField(SessionRecorderFactory.class, "instance", null);
        TestWatch.unbind();
        TestWatch.clearSwitches();
        TestWatch.model(null);
    }

    @Test
    public void sleepModeIsRecordedAsASession() throws Exception {
        // The watch starts: the lock screen's notification count builds the data centre.
        Home.start();
        center = ReflectionHelpers.getStaticField(NotificationDataCenter.class, "instance");
        assertNotNull(center);
        TestWatch.settle();

        TestWatch.moduleSwitch(2757, true, null);
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}")
                .answer("/watch-func/timeManagement/list", "[{\"id\":\"1\",\"startTime\":\"00:00\","
                        + "\"endTime\":\"23:59\",\"classWeek\":127,\"switchStatus\":1,\"type\":1}]");
        TestWatch.push(24009, "W777", "{}");
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE));

        assertTrue(TestWatch.idleUntil(() -> dataService.sessions().stream()
                .anyMatch(session -> session.getSessionType() == 13), 10000));
        Session sleep = dataService.sessions().stream().filter(session -> session.getSessionType() == 13)
                .findFirst().get();
        assertEquals(app.getPackageName(), sleep.getSessionSource());
        assertTrue(sleep.getStartTimeAtMillis() > 0);
    }

    @Test
    public void leavingLongBatteryModeEndsItsSession() throws Exception {
        TestWatch.model("I25");
        Home.start();
        center = ReflectionHelpers.getStaticField(NotificationDataCenter.class, "instance");
        TestWatch.settle();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        // The parent switches long battery mode on: a session of type 8 opens with the level, and
        // the mode's disable session (type 14).
        TestWatch.push(24003, "W777", "{\"enduranceType\":1}");
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE));
        for (int type : new int[]{8, 14}) {
            assertTrue(TestWatch.idleUntil(() -> dataService.sessions().stream()
                    .anyMatch(session -> session.getSessionType() == type), 10000));
        }

        // And off again: both sessions end.
        TestWatch.push(24003, "W777", "{\"enduranceType\":0}");
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        for (int type : new int[]{8, 14}) {
            assertTrue("type " + type, TestWatch.idleUntil(() -> dataService.sessions().stream()
                    .anyMatch(session -> session.getSessionType() == type && session.getEndTimeAtMillis() != null), 10000));
        }
    }

    @Test
    public void leavingUltraLongEnduranceEndsItsSession() throws Exception {
        Home.start();
        center = ReflectionHelpers.getStaticField(NotificationDataCenter.class, "instance");
        TestWatch.settle();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        IWatchLongEndurancePresenter presenter = ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);

        // The user switches ultra-long endurance on: a session of type 10 opens.
        presenter.toggleFun(true, null);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LONG_ENDURANCE));
        assertTrue(TestWatch.idleUntil(() -> dataService.sessions().stream()
                .anyMatch(session -> session.getSessionType() == 10), 10000));

        // And off again: the session ends.
        presenter.toggleFun(false, null);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertTrue(TestWatch.idleUntil(() -> dataService.sessions().stream()
                .anyMatch(session -> session.getSessionType() == 10 && session.getEndTimeAtMillis() != null), 10000));
    }
}
