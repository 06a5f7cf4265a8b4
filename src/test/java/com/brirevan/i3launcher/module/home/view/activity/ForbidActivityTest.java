package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "app forbidden" notice: names the app, and its button opens the bind settings when there are some. */
@RunWith(RobolectricTestRunner.class)
public class ForbidActivityTest {

    private ForbidActivity open(Application app) {
        ForbidActivity.start(app, "Camera");
        return Robolectric.buildActivity(ForbidActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void noticeNamesTheAppAndOpensBindSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName settings = new ComponentName("com.brirevan.setting", "com.brirevan.setting.BindMoreActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(ForbidActivity.ACTION_BIND_MORE_SETTING);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        ForbidActivity forbid = open(app);

        assertTrue(((TextView) forbid.findViewById(R.id.tv_tip)).getText().toString().contains("Camera"));
        forbid.findViewById(R.id.btn_i_know).performClick();

        assertEquals(ForbidActivity.ACTION_BIND_MORE_SETTING, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(forbid.isFinishing());
    }

    @Test
    public void withoutBindSettingsTheNoticeStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ForbidActivity forbid = open(app);

        forbid.findViewById(R.id.btn_i_know).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(forbid.isFinishing());
    }
}
