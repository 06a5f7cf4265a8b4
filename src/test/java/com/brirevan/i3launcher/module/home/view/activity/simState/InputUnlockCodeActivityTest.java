package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.KeyDigits;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.modem.SimModem;
import com.brirevan.systemui.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SIM PIN entry on the watch's keypad, against the modem stand-in's SIM (PIN 1234): unlocking a
 * locked SIM, and the parent's push that has the child turn the PIN lock on (and choose whether the
 * PIN syncs to the phone app).
 */
@RunWith(RobolectricTestRunner.class)
public class InputUnlockCodeActivityTest {

    private static final int CONFIRM = 11;

    private Application app;
    private SimModem modem;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A watch without a lock password (the flag is kept per process once a password is set).
        DeviceFeature.setPasswordUnlock(false);
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        DeviceFeature.setPasswordUnlock(null);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
    }

    private void insertSim(boolean lockEnabled, int state) {
        modem = new SimModem("1234", "12345678", lockEnabled);
        ShadowServiceManager.addBinderService("phone", ITelephony.class, modem.asTelephony());
        // TelephonyManager keeps the telephony service it first found for the process.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(state);
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!type.isAssignableFrom(classOf(intent)));
        return type.cast(Robolectric.buildActivity(classOf(intent), intent).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses keypad keys 1-9 (index 0-8), 0 (index 10) and confirm (index 11) as a finger does. */
    private static void type(InputUnlockCodeActivity entry, String digits, boolean confirm) {
        ViewGroup keypad = (ViewGroup) ((ViewGroup) entry.findViewById(R.id.sim_input_view)).getChildAt(1);
        for (char digit : digits.toCharArray()) {
            press(keypad, digit == '0' ? 10 : digit - '1');
        }
        if (confirm) {
            press(keypad, CONFIRM);
        }
    }

    private static void press(ViewGroup keypad, int key) {
        ViewGroup cell = (ViewGroup) keypad.getChildAt(key);
        long now = SystemClock.uptimeMillis();
        cell.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The keypad hands a confirmed code on 100 ms after the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private InputUnlockCodeActivity pinEntry() {
        app.startActivity(InputUnlockCodeActivity.createIntent(app).putExtra("verify_type_key", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return open(InputUnlockCodeActivity.class);
    }

    @Test
    public void typedPinUnlocksTheSim() {
        insertSim(true, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        InputUnlockCodeActivity entry = pinEntry();

        type(entry, "1234", false);
        assertEquals("1234", ((TextView) entry.findViewById(R.id.et_input)).getText().toString());
        type(entry, "", true);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(SimCardLockVerifyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(7, result.getIntExtra("show_type", -1));
        assertTrue(entry.isFinishing());
    }

    /**
     * The keypad's keys show their digits, 1-9 in rows of three and 0 under 8, and cancel, confirm
     * and delete their signs: a finger on the key that shows 7 types 7.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnTheKeyShowing7Types7() {
        insertSim(true, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        InputUnlockCodeActivity entry = pinEntry();

        ViewGroup keypad = (ViewGroup) ((ViewGroup) entry.findViewById(R.id.sim_input_view)).getChildAt(1);
        List<Integer> shown = KeyDigits.shown(keypad);
        View seven = keypad.getChildAt(shown.indexOf(7));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), shown.subList(0, 9));
        assertEquals(Integer.valueOf(0), shown.get(10));
        // cancel, confirm and delete show a sign of their own, no digit
        View delete = ((ViewGroup) ((ViewGroup) entry.findViewById(R.id.sim_input_view)).getChildAt(0)).getChildAt(0);
        for (View key : Arrays.asList(keypad.getChildAt(9), keypad.getChildAt(11), delete)) {
            assertTrue(KeyDigits.hasLightLabel(key));
            assertNull(KeyDigits.shown(key));
        }

        Screens.tap(seven);
        assertEquals("7", ((TextView) entry.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void wrongPinShowsTheAttemptsLeft() {
        insertSim(true, TelephonyManager.SIM_STATE_PIN_REQUIRED);

        type(pinEntry(), "0000", true);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("show_type", -1));
        assertEquals(2, result.getIntExtra("remain_count", -1));
    }

    @Test
    public void pukAndANewPinUnblockTheSim() {
        insertSim(true, TelephonyManager.SIM_STATE_PUK_REQUIRED);
        app.startActivity(new Intent(app, SimCardStateActivity.class)
                .putExtra("show_card_state", TelephonyManager.SIM_STATE_PUK_REQUIRED).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        open(SimCardStateActivity.class).findViewById(R.id.btn_input).performClick();
        open(SimCardLockVerifyActivity.class).findViewById(R.id.btn_i_know).performClick();

        InputUnlockCodeActivity entry = open(InputUnlockCodeActivity.class);
        type(entry, "12345678", true);
        type(entry, "4321", true);
        type(entry, "4321", true);

        assertEquals("4321", modem.getPin());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(SimCardLockVerifyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(6, result.getIntExtra("show_type", -1));
    }

    /** The parent's push asking to turn the PIN lock on, as the IM service hands it on. */
    static void protectPush(Application app) throws Exception {
        String content = "{\"number\":\"13800000001\",\"appOperate\":1,\"mobileId\":\"p1\",\"watchId\":\"w1\",\"watchRemember\":1}";
        String data = new JSONObject().put("message", new JSONObject().put("type", 24506).put("content", content)
                .put("timestamp", System.currentTimeMillis())).put("msgId", "m1").toString();
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.im.data").setPackage(app.getPackageName()).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parentsProtectionPushHasThePinLockTurnedOn() throws Exception {
        insertSim(false, TelephonyManager.SIM_STATE_READY);
        WatchHost.backend();

        protectPush(app);
        open(SimCardLockVerifyActivity.class).findViewById(R.id.btn_i_know).performClick();
        type(open(InputUnlockCodeActivity.class), "1234", true);
        SimCardLockVerifyActivity result = open(SimCardLockVerifyActivity.class);
        // the lock is on: a finger on the sync option unticks it
        View sync = result.findViewById(R.id.ll_select);
        assertEquals("[Sync the PIN to the phone app]", Screens.text(sync));
        Screens.tap(sync);
        result.findViewById(R.id.btn_i_know).performClick();

        assertTrue(modem.isLockEnabled());
        String report = WatchHost.awaitRequest("POST /watch-func/watchPin/watchPinCallBack");
        assertNotNull(report);
        assertEquals(2, new JSONObject(report).getInt("watchOperate"));
        assertEquals(0, new JSONObject(report).getInt("syncSwitch"));
    }

    @Test
    public void protectionPushIsIgnoredWhileTheSimIsLocked() throws Exception {
        insertSim(true, TelephonyManager.SIM_STATE_PIN_REQUIRED);

        protectPush(app);

        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(started.toString(), started.getComponent() == null
                    || !started.getComponent().getClassName().equals(SimCardLockVerifyActivity.class.getName()));
        }
        assertNull(started);
    }
}
