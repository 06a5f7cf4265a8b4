package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brirevan.i3launcher.module.bindguide.BindingActivity;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * An app icon tapped on the launcher goes through the launch filters: on an unbound watch the
 * sport app is held back and the binding guide opens instead; once bound it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFilterManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DbApp sport() {
        Jobs.install("com.brirevan.sport", "com.brirevan.sport.Main");
        DbApp app = new DbApp();
        app.setName("Sport");
        app.setPackageName("com.brirevan.sport");
        app.setTargetActivity("com.brirevan.sport.Main");
        return app;
    }

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(PopWindowManager.class, "instance");
    }

    @Test
    public void unboundWatchHoldsTheAppBack() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "false");

        LaunchFilterManager.getInstance().launchFromIcon(sport(), "App_Start_Type_Icon");
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(BindingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void boundWatchStartsTheApp() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");

        LaunchFilterManager.getInstance().launchFromIcon(sport(), "App_Start_Type_Icon");
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("com.brirevan.sport.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
