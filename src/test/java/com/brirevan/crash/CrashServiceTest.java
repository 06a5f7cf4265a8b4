package com.brirevan.crash;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brirevan.i3launcher.CrashLogPaths;
import com.brirevan.i3launcher.CrashManager;
import com.brirevan.i3launcher.LauncherSysProps;
import com.brirevan.i3launcher.ProcessDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crash-loop check that runs at each launcher start: it keeps the starts in its folder on
 * external storage and, after three starts within minutes, reboots the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @Before
    @After
    public void clearCrashFolder() {
        CrashLogPaths.getStartRecordFile().delete();
        ProcessDataStore.getInstance(RuntimeEnvironment.getApplication()).deleteProcessData();
    }

    @Test
    public void threeStartsWithinMinutesRebootTheWatch() throws Exception {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.POWER_SERVICE);
        // The watch's log system names today's log folder
        ShadowSystemProperties.override(LauncherSysProps.splogDirTag,
                temporary.newFolder("splog").getAbsolutePath());

        start(60_000);
        await(() -> LauncherSysProps.getLaunchTimes() == 1);
        start(120_000);
        await(() -> startsRecorded() == 1);
        start(150_000);
        await(() -> startsRecorded() == 2);
        start(180_000);
        await(() -> !shadowOf(power).getRebootReasons().isEmpty());

        assertEquals(Collections.singletonList(CrashManager.REASON_CRASH_REBOOT),
                shadowOf(power).getRebootReasons());
    }

    private static void start(long elapsedRealtime) {
        Robolectric.buildService(CrashService.class, new Intent()
                .putExtra("currentTime", System.currentTimeMillis())
                .putExtra("elapsedRealtime", elapsedRealtime)).create().startCommand(0, 1);
    }

    private static int startsRecorded() {
        try {
            return Files.readString(CrashLogPaths.getStartRecordFile().toPath())
                    .split("elapsedRealtime", -1).length - 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }
}
