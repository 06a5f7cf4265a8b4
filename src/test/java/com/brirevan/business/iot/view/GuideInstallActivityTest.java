package com.brirevan.business.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device-manager install guide: "download" opens the device manager's page in the app store;
 * "cancel" just closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideInstallActivityTest {

    @Test
    public void downloadOpensTheStorePage() {
        GuideInstallActivity guide = Robolectric.buildActivity(GuideInstallActivity.class).setup().get();
        ((DoubleFlatButton) guide.findViewById(R.id.btn_bottom_guide)).getRightArea().performClick();

        Intent store = shadowOf(guide).getNextStartedActivity();
        assertEquals("market://details.uri.activity?id=com.brirevan.devicemanager", store.getDataString());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void downloadWithoutAStoreClosesTheGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GuideInstallActivity guide = Robolectric.buildActivity(GuideInstallActivity.class).setup().get();
        ((DoubleFlatButton) guide.findViewById(R.id.btn_bottom_guide)).getRightArea().performClick();

        assertTrue(guide.isFinishing());
    }

    @Test
    public void cancelClosesTheGuide() {
        GuideInstallActivity guide = Robolectric.buildActivity(GuideInstallActivity.class).setup().get();
        ((DoubleFlatButton) guide.findViewById(R.id.btn_bottom_guide)).getLeftButton().performClick();

        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
