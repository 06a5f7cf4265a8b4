package com.brirevan.traffic.module.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.brirevan.traffic.service.TrafficService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Traffic debug screen: its buttons ask the traffic service for March 2018's usage, reported or
 * only logged.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent lastStarted(MainActivity screen) {
        List<Intent> started = shadowOf(screen.getApplication()).getAllStartedServices();
        return started.get(started.size() - 1);
    }

    @Test
    public void buttonsAskTheTrafficServiceForTheDateRange() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        buttons.getChildAt(0).performClick();
        Intent range = lastStarted(screen);
        assertEquals(11, range.getIntExtra("request_command", 0));
        assertEquals("2018-3-1", range.getStringExtra("startDate"));
        assertEquals("2018-3-18", range.getStringExtra("endData"));
        assertEquals(TrafficService.class.getName(),
                screen.getPackageManager().resolveService(range, 0).serviceInfo.name);

        buttons.getChildAt(1).performClick();
        assertEquals(15, lastStarted(screen).getIntExtra("request_command", 0));

        // The third only logs the date math.
        int count = shadowOf(screen.getApplication()).getAllStartedServices().size();
        buttons.getChildAt(2).performClick();
        assertEquals(count, shadowOf(screen.getApplication()).getAllStartedServices().size());
    }
}
