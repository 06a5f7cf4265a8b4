package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Md5Util2;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Legacy screen password: with a screen password kept by the launcher, the screen going off asks
 * for it; a wrong one is refused, five wrong ones make it wait 30 s, the right one closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenPasswordLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Home.start();
        // The launcher keeps the screen password as its MD5.
        LauncherPrefs.setScreenPassword(app, Md5Util2.md5("2580"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(ScreenPasswordLayout.class) != null));
    }

    @After
    public void tearDown() {
        LauncherPrefs.setScreenPassword(app, "");
        Home.stop();
    }

    @Test
    public void wrongIsRefusedRightCloses() throws Exception {
        type("1111");
        assertEquals(app.getString(R.string.string_password_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.window(ScreenPasswordLayout.class));

        type("2580");
        assertTrue(Screens.await(() -> Screens.window(ScreenPasswordLayout.class) == null));
    }

    @Test
    public void fiveWrongMakeItWait() {
        for (int i = 0; i < 5; i++) {
            type("1111");
        }
        assertTrue(Screens.window(ScreenPasswordLayout.class).findViewById(R.id.ll_screen_password_error_wait).isShown());
    }

    private static void type(String digits) {
        GridView keys = Screens.window(ScreenPasswordLayout.class).findViewById(R.id.gv_screen_password_input_keyboard);
        for (char digit : digits.toCharArray()) {
            for (int position = 0; position < keys.getAdapter().getCount() - 1; position++) {
                if (String.valueOf(digit).equals(keys.getAdapter().getItem(position))) {
                    keys.performItemClick(null, position, position);
                }
            }
        }
        Screens.idle(Duration.ofMillis(300));
    }
}
