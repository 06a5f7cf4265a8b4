package com.brirevan.faceunlock.module.faceunlock;

import android.app.Application;
import android.content.Intent;

import com.brirevan.faceunlock.module.faceenroll.FaceEnrollActivityTest;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.lockscreen.view.InputPasswordLayout;
import com.brirevan.systemui.lockscreen.view.InputPasswordLayoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Face unlock on the lock screen: on a watch (a model with face unlock) whose wearer enrolled her
 * face, sliding the lock screen up starts the front camera; her face unlocks, another face leaves
 * the watch locked and counts a failed face unlock; while it looks, the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceUnlockViewTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.forget(FaceUnlockManager.class, "instance");
        TestWatch.model("I32");
        // Her face, enrolled from the settings app, which switches face unlock on.
        FaceEnrollActivityTest.enrol("src/test/resources/faces/ann.png");
    }

    @After
    public void tearDown() {
        Home.stop();
        WatchHost.face("");
        TestWatch.model(null);
        FaceUnlockManager.getInstance(app).resetFailedCount();
        DeviceFeature.setPasswordUnlock(null);
    }

    @Test
    public void herFaceUnlocks() throws Exception {
        lockScreen();

        assertTrue(Screens.run(() -> Screens.window(InputPasswordLayout.class) == null));
        assertEquals(0, FaceUnlockManager.getInstance(app).getFailedCount());
    }

    @Test
    public void anotherFaceStaysLocked() throws Exception {
        WatchHost.face("src/test/resources/faces/ben.png");

        lockScreen();
        // while the face is recognized, in English the tips take turns in the title's place
        assertTrue(Screens.text(Screens.window(InputPasswordLayout.class)).contains("[Recognizing…]"));

        assertTrue(Screens.run(() -> FaceUnlockManager.getInstance(app).getFailedCount() == 1));
        assertNotNull(Screens.window(InputPasswordLayout.class));
    }

    /** The screen goes off, and the watch's wearer slides the lock screen up. */
    private void lockScreen() throws Exception {
        Home.start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        InputPasswordLayoutTest.slideUp(Screens.window(UnlockGui.class));
        assertTrue(Screens.await(() -> Screens.window(InputPasswordLayout.class) != null));
        // As on the watch, the window manager gives the window on top, the PIN's, the focus.
        Screens.window(InputPasswordLayout.class).getViewRootImpl().windowFocusChanged(true);
    }
}
