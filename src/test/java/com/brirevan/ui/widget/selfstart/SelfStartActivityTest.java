package com.brirevan.ui.widget.selfstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirevan.i3launcher.DoubleFlatButtonDialog;
import com.brirevan.ultraframework.os.SelfStartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The self-start prompt: it asks about the app it was given and sends the user to the Settings
 * page for that app; the self-start white list keeps the apps allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStartActivityTest {

    @Test
    public void promptLeadsToTheAppsSelfStartSetting() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelfStartActivity.class)
                .putExtra("EXTRA_PACKAGE_NAME", "com.brirevan.game")
                .putExtra("EXTRA_CONTENT_TEXT", "Allow Game to start by itself?");
        SelfStartActivity activity = Robolectric.buildActivity(SelfStartActivity.class, start).setup().get();
        DoubleFlatButtonDialog dialog = ReflectionHelpers.getField(activity, "dialog");
        assertEquals("Allow Game to start by itself?", dialog.getTitleView().getText().toString());

        dialog.getBottomButton().getRightButton().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brirevan.setting.action.SELF_START", settings.getAction());
        assertEquals("com.brirevan.game", settings.getStringExtra("EXTRA_PACKAGE_NAME"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whiteListKeepsTheAllowedApps() {
        SelfStartManager manager = SelfStartManager.getInstance(RuntimeEnvironment.getApplication());
        manager.updateWhiteListNew("com.brirevan.game", true);
        manager.updateWhiteListNew("com.brirevan.music", false);
        assertTrue(manager.getWhiteList().contains("com.brirevan.game"));
        assertFalse(manager.getWhiteList().contains("com.brirevan.music"));
    }
}
