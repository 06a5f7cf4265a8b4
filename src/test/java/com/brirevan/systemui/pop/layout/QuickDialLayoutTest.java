package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;

import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.quickdial.QuickDialReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SOS quick dial: on a bound watch with quick dial on, the settings app's quick-call key and the
 * launcher's own quick-dial broadcast open the quick-dial pop; an unbound watch gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickDialLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("persist.sys.quickdialstatus", "true");
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void quickCallKeyOpensTheQuickDial() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");

        app.sendBroadcast(new Intent("com.brirevan.setting.quick_call"));

        assertTrue(Screens.await(() -> Screens.window(QuickDialLayout.class) != null));
    }

    @Test
    public void quickDialBroadcastNeedsABoundWatch() throws Exception {
        app.sendBroadcast(new Intent().setClass(app, QuickDialReceiver.class));
        Screens.idle(java.time.Duration.ofMillis(500));
        assertNull(Screens.window(QuickDialLayout.class));

        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        app.sendBroadcast(new Intent().setClass(app, QuickDialReceiver.class));
        assertTrue(Screens.await(() -> Screens.window(QuickDialLayout.class) != null));
    }
}
