package com.brirevan.clockwidget.util.alarmclock;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.ClockStateManager;
import com.brirevan.i3launcher.ToggleValue;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Alarm and class-schedule ringing: the alarm app's and the work plan's ring broadcasts turn the
 * dial's clock-on state on and off and tell the dial.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ToggleValue> toggles = new ArrayList<>();

    @Subscribe
    public void onToggle(ToggleValue value) {
        toggles.add(value);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ClockStateManager.getInstance(app).setClockOn(false);
    }

    @Test
    public void ringingTurnsTheClockOnAndOff() throws Exception {
        EventBus.getDefault().register(this);

        app.sendBroadcast(new Intent("com.brirevan.workplan.ring.start"));
        assertTrue(Screens.await(() -> !toggles.isEmpty()));
        assertTrue(ClockStateManager.getInstance(app).isClockOn());
        assertTrue(toggles.get(0).isEnabled());

        app.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_STOP"));
        assertTrue(Screens.await(() -> toggles.size() >= 2));
        assertFalse(ClockStateManager.getInstance(app).isClockOn());
        assertFalse(toggles.get(toggles.size() - 1).isEnabled());
    }
}
