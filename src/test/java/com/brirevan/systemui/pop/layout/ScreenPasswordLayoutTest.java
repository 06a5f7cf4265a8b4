package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Legacy screen password: with a screen password kept by the launcher, the screen going off asks
 * for it; a wrong one is refused, five wrong ones make it wait 30 s (the keypad takes nothing), the
 * right one closes it.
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
    public void fiveWrongMakeItWait() throws Exception {
        for (int i = 0; i < 5; i++) {
            type("1111");
        }
        View wait = Screens.window(ScreenPasswordLayout.class).findViewById(R.id.ll_screen_password_error_wait);
        assertEquals("[" + app.getString(R.string.screen_password_error_wait_tip) + "][30s]", Screens.text(wait));

        // During the wait the keypad takes nothing, not even the right password.
        type("2580");
        assertNotNull(Screens.window(ScreenPasswordLayout.class));

        Screens.idle(Duration.ofSeconds(30));
        assertFalse(wait.isShown());
        type("2580");
        assertTrue(Screens.await(() -> Screens.window(ScreenPasswordLayout.class) == null));
    }

    @Test
    public void screenOffAndOnBeforeTheWrongOnesKeepTheWaitAt30s() throws Exception {
        // The screen goes off and on again before anything is typed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Screens.idle(Duration.ofSeconds(1));
        for (int i = 0; i < 5; i++) {
            type("1111");
        }
        View wait = Screens.window(ScreenPasswordLayout.class).findViewById(R.id.ll_screen_password_error_wait);

        // The wait counts down one second a second: 20 s on, it still shows.
        Screens.idle(Duration.ofSeconds(20));
        assertTrue(wait.isShown());
    }

    /**
     * A finger taps the keys of the digits, one after another. A key counts once its pressed look
     * is over (125 ms on this host), and an entry is judged 200 ms after its fourth digit.
     */
    private static void type(String digits) {
        GridView keys = Screens.window(ScreenPasswordLayout.class).findViewById(R.id.gv_screen_password_input_keyboard);
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (String.valueOf(digit).equals(((TextView) keys.getChildAt(i)).getText().toString())) {
                    Screens.tap(keys.getChildAt(i));
                    Screens.idle(Duration.ofMillis(500));
                }
            }
        }
    }
}
