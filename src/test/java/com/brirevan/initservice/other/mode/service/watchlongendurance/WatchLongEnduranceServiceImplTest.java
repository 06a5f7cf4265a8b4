package com.brirevan.initservice.other.mode.service.watchlongendurance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Home;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.activity.WatchLongEnduranceRecorderSettingActivity;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.item.clickScale.RightSwitchItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ultra-long endurance: the switch on its settings screen asks the launcher, which confirms with
 * the user and turns the mode on; the mode runs, is announced and reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLongEnduranceServiceImplTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    private static View window(String className) {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.getClass().getSimpleName().equals(className)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void settingsSwitchTurnsTheModeOnAfterTheUserConfirms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        // The home screen with a pop manager of its own: an earlier test's may still hold its tip.
        Home.start();
        try {
            WatchLongEnduranceRecorderSettingActivity settings =
                    Robolectric.buildActivity(WatchLongEnduranceRecorderSettingActivity.class).setup().get();

            ((RightSwitchItem) settings.findViewById(R.id.rsi_watch_long_endurance)).getSwitchButton().performClick();
            assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.setting.setWatchLongEnduranceStatus").isEmpty()));
            assertTrue(TestWatch.idleUntil(() -> window("WatchLongEnduranceTipLayout") != null));
            ((DoubleFlatButton) window("WatchLongEnduranceTipLayout").findViewById(R.id.dl_button))
                    .getRightButton().performClick();

            assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LONG_ENDURANCE));
            assertTrue(SystemProperties.getBoolean("persist.sys.wleswitch", false));
            assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_CHANGE")
                    .stream().anyMatch(intent -> intent.getBooleanExtra("isRun", false))));
            assertNotNull(WatchHost.awaitRequest("POST /watch-func/endurance/watchEnduranceReport"));
        } finally {
            Home.stop();
        }
    }
}
