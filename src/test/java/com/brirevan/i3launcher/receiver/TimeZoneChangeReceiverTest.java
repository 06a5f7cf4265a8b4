package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.ChangeTimeZoneLayout;
import com.brirevan.utils.storage.SharedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system announces a new time zone: the launcher shows the time-zone hint pop-up (on the main
 * thread) before the watch restarts into the zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneChangeReceiverTest {

    private static boolean hintShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof ChangeTimeZoneLayout) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(PopWindowManager.class, "instance");
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @Test
    public void newTimeZoneShowsTheHintPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));

        assertTrue("time-zone hint shown", Jobs.idleUntil(TimeZoneChangeReceiverTest::hintShown));
    }
}
