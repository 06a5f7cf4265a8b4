package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Application;
import android.widget.TextView;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetIconRemindActivityTest {

    @Test
    public void iKnowMarksTheReminderShown() {
        Application app = RuntimeEnvironment.getApplication();
        PresetIconRemindActivity.start(app, "Maps", "com.example.maps");
        PresetIconRemindActivity remind = Robolectric.buildActivity(PresetIconRemindActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) remind.findViewById(R.id.tv_content)).getText().toString().contains("Maps"));
        assertTrue(CtaPermissionUtil.needsDownloadRemind(app, "com.example.maps"));

        remind.findViewById(R.id.btn_i_know).performClick();

        assertFalse(CtaPermissionUtil.needsDownloadRemind(app, "com.example.maps"));
        assertTrue(remind.isFinishing());
    }
}
