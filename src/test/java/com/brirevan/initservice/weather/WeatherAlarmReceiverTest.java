package com.brirevan.initservice.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dial weather alert: the weather app's alarm broadcast shows the alert on the home screen's dial
 * page in the warning's colour and keeps it for the next start; its end hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlarmReceiverTest {

    private static WeatherAlarmView find(View view) {
        if (view instanceof WeatherAlarmView) {
            return (WeatherAlarmView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeatherAlarmView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void alarm(Application app, boolean show, int colorType) {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.WEATHER_ALARM_ACTION")
                .putExtra("com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_SHOW", show)
                .putExtra("com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_COLOR_TYPE", colorType)
                .putExtra("com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_WARN_TYPE", "11B09"));
    }

    @Test
    public void alarmShowsOnTheDialInItsColourAndEndHidesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View home = TestWatch.home().getWindow().getDecorView();
        assertTrue(TestWatch.idleUntil(() -> find(home) != null && find(home).isAttachedToWindow()));
        WeatherAlarmView alert = find(home);
        assertEquals(View.GONE, alert.getVisibility());

        alarm(app, true, 4);
        assertTrue(TestWatch.idleUntil(() -> alert.getVisibility() == View.VISIBLE));
        assertEquals(app.getColor(R.color.weather_alarm_red), ((ColorDrawable) alert.getBackground()).getColor());
        assertEquals(app.getString(R.string.weather_alarm_tip), alert.getText().toString());
        // Kept for the dial's next start.
        assertNotNull(new WeatherAlarmView(app));
        assertEquals(View.VISIBLE, new WeatherAlarmView(app).getVisibility());

        alarm(app, false, 1);
        assertTrue(TestWatch.idleUntil(() -> alert.getVisibility() == View.GONE));
    }
}
