package com.brirevan.systemui.statusbar.data;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.StatusBarContract.KeyguardUris;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Lock-screen state and control for other apps (content://com.brirevan.systemui.statusbar): the
 * state follows the lock screen, an update with a reason takes it down, one with the charge
 * animation brings it back; bad requests get -1, null or an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUiProviderTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        RouterFactory.services.clear();
        Screens.forget(PopWindowManager.class, "instance");
    }

    @After
    public void tearDown() {
        RouterFactory.services.clear();
        PopWindowManager.releasePopWindowManager();
    }

    @Test
    public void otherAppsHideAndShowTheLockScreen() throws Exception {
        new RouterFactory().init(app);
        Screens.idle(Duration.ofSeconds(1));

        ContentValues show = new ContentValues();
        show.put("isShow", true);
        show.put(KeyguardUris.KeyguardShowUris.CHARGE_ANIM_KEY, true);
        assertEquals(0, resolver.update(KeyguardUris.KeyguardShowUris.SHOW_URI, show, null, null));
        assertTrue(Screens.await(() -> state() == 1));

        ContentValues hide = new ContentValues();
        hide.put("isShow", false);
        hide.put("reason", "Parent locked");
        assertEquals(0, resolver.update(KeyguardUris.KeyguardShowUris.SHOW_URI, hide, null, null));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) == null));
        assertEquals(0, state());
    }

    @Test
    public void badRequestsAreRefused() {
        assertNull(resolver.query(KeyguardUris.KeyguardStateUris.STATE_URI, null, null, null, null));
        new RouterFactory().init(app);
        Screens.idle(Duration.ofSeconds(1));

        ContentValues noReason = new ContentValues();
        noReason.put("isShow", false);
        assertEquals(-1, resolver.update(KeyguardUris.KeyguardShowUris.SHOW_URI, noReason, null, null));
        assertEquals(-1, resolver.update(KeyguardUris.KeyguardShowUris.SHOW_URI, new ContentValues(), null, null));
        try {
            resolver.query(Uri.parse("content://com.brirevan.systemui.statusbar/unknown"), null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    private int state() {
        try (Cursor cursor = resolver.query(KeyguardUris.KeyguardStateUris.STATE_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
