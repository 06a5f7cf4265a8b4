package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call standby display: the settings app's broadcast turns the standby-display preference on;
 * a broadcast without the flag leaves it as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStandbyDisplayReceiverTest {

    @Test
    public void savesTheStandbyDisplayFlag() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("xtc.setting.CALL_STANDBY_DISPLAY"));
        TestWatch.settle();
        assertFalse(InitSharedTool.isStandbyDisplay(app));

        app.sendBroadcast(new Intent("xtc.setting.CALL_STANDBY_DISPLAY")
                .putExtra("display_mode_standby", true));
        assertTrue(TestWatch.idleUntil(() -> InitSharedTool.isStandbyDisplay(app)));
    }
}
