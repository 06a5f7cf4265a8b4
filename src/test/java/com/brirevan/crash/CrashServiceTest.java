package com.brirevan.crash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.crash.config.CrashDomainManager;
import com.brirevan.i3launcher.CrashHttpImpl;
import com.brirevan.i3launcher.CrashInitTask;
import com.brirevan.i3launcher.CrashLogPaths;
import com.brirevan.i3launcher.LauncherSysProps;
import com.brirevan.i3launcher.ProcessDataStore;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Repeat-crash recovery: every launcher start has the crash service record the start; when the
 * launcher keeps restarting within minutes, the watch reports to the crash gateway and reboots.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reset();
    }

    @After
    public void tearDown() {
        reset();
        WatchHost.backend().clear();
    }

    /** The crash files and the singletons that cache them, as in a fresh process. */
    private static void reset() {
        CrashLogPaths.getStartRecordFile().delete();
        CrashLogPaths.getProcessDataFile().delete();
        for (Class<?> singleton : new Class<?>[]{CrashHttpImpl.class, CrashDomainManager.class, ProcessDataStore.class}) {
            String field = singleton == ProcessDataStore.class ? "INSTANCE" : "instance";
            ((AtomicReference<?>) ReflectionHelpers.getStaticField(singleton, field)).set(null);
        }
    }

    @Test
    public void launcherRestartingAgainAndAgainReportsAndReboots() throws Exception {
        boolean started = false;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            started |= service.getComponent() != null
                    && CrashService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue("the launcher's start asks for the crash service", started);

        ShadowSystemProperties.override("persist.sys.crash.switch", "true");
        ShadowSystemProperties.override("persist.sys.crash.switch_debug", "true");
        WatchHost.backend().answer("/report", "\"ok\"");
        // the firmware's folder of today's system logs
        File logs = temp.newFolder("splog");
        Files.write(new File(logs, "main.log").toPath(), "launcher restarted".getBytes(StandardCharsets.UTF_8));
        ShadowSystemProperties.override("log.tag.splog_dir", logs.getAbsolutePath());
        // the start-up task stores the crash gateway's address; the next launches read it
        new CrashInitTask(app).doTask();
        reset();

        for (int launch = 1; launch <= 5; launch++) {
            Robolectric.buildService(CrashService.class, new Intent()).create().startCommand(0, launch);
            // each launch is counted on the service's thread (the fifth report resets the count)
            for (long end = System.currentTimeMillis() + 30_000; launch < 5 && LauncherSysProps.getLaunchTimes() < launch
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        }
        String report = WatchHost.awaitRequest("POST /report");
        assertNotNull(report);
        assertTrue(report, report.contains("\"type\":1"));
        for (long end = System.currentTimeMillis() + 30_000; !SystemProperties.getBoolean("log.tag.system.reboot", false) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // the watch is asked to reboot, and later launches of this boot leave recovery alone
        assertTrue(SystemProperties.getBoolean("log.tag.system.reboot", false));
    }
}
