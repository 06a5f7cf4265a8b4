package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch's OS style changes (Primary/Junior): the launcher goes home to the clock page and asks
 * the theme app to update its theme.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OSTypeChangeReceiverTest {

    @Test
    public void styleChangeGoesHomeToTheClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.home();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started during the home screen's start
        }

        app.sendBroadcast(new Intent(OSTypeChangeReceiver.ACTION_OS_TYPE_CHANGED));
        assertTrue(Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.brirevan.clock", home.getStringExtra("intent_tag"));
    }
}
