package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's process starts (after the watch's first launch): the Application sets the
 * launcher permission, runs the first start-up scene and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @BeforeClass
    public static void notTheFirstLaunch() {
        System.setProperty("prop.sys.first.launch.i3launcher", "false");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("prop.sys.first.launch.i3launcher");
    }

    @Test
    public void startOpensHomeAndRunsTheFirstScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);

        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(SystemProperties.getBoolean("persist.sys.launcher.permission", false));
        assertTrue(TaskScheduler2.getInstance(app).getBeginTime(1) >= 0);
    }
}
