package com.brirevan.clockwidget.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.SpecialPresenter;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * Clock faces for restricted modes: when the watch enters a restricted mode (here the
 * high-temperature one) the home screen's dial gives way to that mode's clock face, and the
 * normal dial returns when the mode ends.
 */
@RunWith(RobolectricTestRunner.class)
public class HighTemperatureClockViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        simulate(false, 0);
        Screens.idle(java.time.Duration.ofSeconds(1));
        Home.stop();
    }

    @Test
    public void restrictedModeShowsItsClockFace() throws Exception {
        HomeActivity home = Home.start().get();

        simulate(true, 480);

        assertTrue(Screens.await(() -> ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP));
        assertTrue(Screens.await(() -> find(home.getWindow().getDecorView()) != null
                && find(home.getWindow().getDecorView()).isShown()));

        simulate(false, 0);
        assertTrue(Screens.await(() -> !SpecialPresenter.getInstance(app).hasSpecialDial()));
    }

    private void simulate(boolean on, int temperature) {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.SIMULATE_HIGH_TEMP")
                .putExtra("simulate", on).putExtra("temp", temperature));
    }

    private static HighTemperatureClockView find(View view) {
        if (view instanceof HighTemperatureClockView) {
            return (HighTemperatureClockView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HighTemperatureClockView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
