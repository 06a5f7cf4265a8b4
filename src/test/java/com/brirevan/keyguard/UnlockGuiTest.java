package com.brirevan.keyguard;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import com.brirevan.i3launcher.StatusBarContract;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.lockscreen.view.InputPasswordLayoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lock screen: the screen going off brings up the unlock view with the date and the battery,
 * records the shown state (xtc_screen_state -1) and reports it to other apps (state 1); sliding
 * the handle up (no PIN set) plays the lock icon and unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockGuiTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void screenOffShowsTheUnlockView() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        String text = Screens.text(Screens.window(UnlockGui.class));
        assertTrue(text, text.contains(new SimpleDateFormat("MM/dd", Locale.ENGLISH).format(new Date())));
        assertTrue(text, text.contains("%"));
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), "xtc_screen_state"));
        assertEquals(1, lockState());
    }

    @Test
    public void slidingUpUnlocks() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));

        InputPasswordLayoutTest.slideUp(Screens.window(UnlockGui.class));

        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) == null));
        assertEquals(0, lockState());
        Intent unlock = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brirevan.i3launcher.action.UNLOCK".equals(sent.getAction())) {
                unlock = sent;
            }
        }
        assertFalse(unlock.getBooleanExtra("com.brirevan.i3launcher.extra.UNLOCK_SHOW", true));
    }

    static int lockState() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                StatusBarContract.KeyguardUris.KeyguardStateUris.STATE_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("state"));
        }
    }
}
