package com.brirevan.initservice.other.mode.service.official_disable.module.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Blocked-app screens: opening a banned app shows the school's disable periods (each end shown
 * one minute on), or, for an app disabled for a fault, the server's remark.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialDisabledActivityTest {

    private static String text(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(),
                screen)).setup().get();
        return TestWatch.text(activity.getWindow().getDecorView());
    }

    @Test
    public void officialScreenShowsTheDisablePeriods() {
        String shown = text(OfficialDisabledActivity.class, new Intent()
                .putExtra("periods", "[{\"s\":\"08:00\",\"e\":\"11:30\"},{\"s\":\"13:30\",\"e\":\"16:00\"}]")
                .putExtra("packageName", "com.example.game"));

        assertTrue(shown, shown.contains("08:00~11:31") && shown.contains("13:30~16:01"));
    }

    @Test
    public void abnormalScreenShowsTheRemark() {
        String shown = text(AbnormalDisabledActivity.class, new Intent().putExtra("remark", "此应用版本过旧"));

        assertTrue(shown, shown.contains("此应用版本过旧"));
    }
}
