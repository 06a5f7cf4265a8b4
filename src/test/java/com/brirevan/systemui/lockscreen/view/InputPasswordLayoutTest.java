package com.brirevan.systemui.lockscreen.view;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.LockPasswordManager;
import com.brirevan.i3launcher.LockSettingsDbStorage;
import com.brirevan.i3launcher.MD5Util;
import com.brirevan.i3launcher.R;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.lockscreen.widget.NumKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Unlock with the 4-digit PIN: on a watch whose settings app saved a PIN, sliding the lock screen
 * up asks for it; a wrong PIN shakes and counts, the right one unlocks; five wrong ones lock the
 * PIN for minutes and offer the help pop.
 */
@RunWith(RobolectricTestRunner.class)
public class InputPasswordLayoutTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.forget(LockPasswordManager.class, "instance");
        DeviceFeature.setPasswordUnlock(null);
        LockPasswordAttempts.reset(app);
        // The settings app's lock store and what it keeps for a saved PIN.
        new File(LockSettingsDbStorage.DB_PATH).getParentFile().mkdirs();
        ShadowSystemProperties.override("persist.sys.password.unlock", "true");
        LockPasswordManager.getInstance(app).setOwnerInfoEnabled(true);
        ContentValues values = new ContentValues();
        values.put("password_md5", MD5Util.md5Hex("1234"));
        app.getContentResolver().insert(Uri.parse("content://com.brirevan.lockscreen/password/insert"), values);

        Home.start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        slideUp(Screens.window(UnlockGui.class));
        assertTrue(Screens.await(() -> Screens.window(InputPasswordLayout.class) != null));
    }

    @After
    public void tearDown() {
        Home.stop();
        LockPasswordAttempts.reset(app);
        DeviceFeature.setPasswordUnlock(null);
        new File(LockSettingsDbStorage.DB_PATH).delete();
    }

    @Test
    public void wrongPinShakesRightPinUnlocks() throws Exception {
        NumKeyboard keyboard = Screens.window(InputPasswordLayout.class).findViewById(R.id.num_lock);

        type(keyboard, 1, 2, 3, 5);
        assertTrue(Screens.await(() -> LockPasswordAttempts.getWrongCount(app) == 1));
        assertNotNull(Screens.window(InputPasswordLayout.class));

        type(keyboard, 1, 2, 3, 4);
        assertTrue(Screens.await(() -> Screens.window(InputPasswordLayout.class) == null));
        assertEquals(0, LockPasswordAttempts.getWrongCount(app));
    }

    @Test
    public void fiveWrongPinsLockAndOfferHelp() throws Exception {
        NumKeyboard keyboard = Screens.window(InputPasswordLayout.class).findViewById(R.id.num_lock);

        for (int i = 1; i <= 5; i++) {
            type(keyboard, 9, 9, 9, i);
            final int wrong = i;
            assertTrue(Screens.await(() -> LockPasswordAttempts.getWrongCount(app) == wrong));
        }

        assertEquals(LockPasswordAttempts.RESULT_LOCKED_5_MIN, LockPasswordAttempts.getLockState(app));
        assertTrue(Screens.await(() -> Screens.window(PasswordHelpLayout.class) != null));
    }

    @Test
    public void aFourthDigitTakenBackAtOnceIsNotCheckedAndThePinCanBeFinished() throws Exception {
        NumKeyboard keyboard = Screens.window(InputPasswordLayout.class).findViewById(R.id.num_lock);

        type(keyboard, 1, 2, 3);
        press(keyboard, 4);
        // delete, before the PIN pad hands the four digits on
        press(keyboard, 11);
        Screens.idle(Duration.ofMillis(200));
        assertEquals(0, LockPasswordAttempts.getWrongCount(app));

        type(keyboard, 4);
        assertTrue(Screens.await(() -> Screens.window(InputPasswordLayout.class) == null));
        assertEquals(0, LockPasswordAttempts.getWrongCount(app));
    }

    /** Presses the keys of the PIN pad (digits 1-9 at 0-8, 0 at 10). */
    private static void type(NumKeyboard keyboard, int... digits) {
        for (int digit : digits) {
            press(keyboard, digit == 0 ? 10 : digit - 1);
        }
        Screens.idle(Duration.ofMillis(200));
    }

    /** Presses the key at that place of the PIN pad (delete at 11). */
    private static void press(NumKeyboard keyboard, int index) {
        ViewGroup grid = (ViewGroup) keyboard.getChildAt(1);
        View key = ((ViewGroup) grid.getChildAt(index)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Drags the lock screen's handle from where it rests to the top of the screen. */
    public static void slideUp(View lockScreen) {
        View handle = lockScreen.findViewById(R.id.circle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        lockScreen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            lockScreen.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10,
                    MotionEvent.ACTION_MOVE, x, y - step * y / 10, 0));
        }
        lockScreen.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 0, 0));
        Screens.idle(Duration.ofMillis(100));
    }
}
