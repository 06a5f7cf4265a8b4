package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * Releasing a lost watch on the lock screen: the finder types the owner's phone number (the server
 * sends the owner a code), then the code; once the server accepts it the lock is released. A
 * number that is too short is refused on the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberInputDialogTest {

    @Before
    public void setUp() throws Exception {
        Jobs.clearSingleton(PhoneNumberInputDialog.class, "instance");
        Jobs.clearSingleton(WatchLossVerifyDialog.class, "INSTANCE");
        Jobs.clearSingleton(ReleaseLockDialog.class, "instance");
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN778899");
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    /** Types the text into the dialog's field, then a finger on its OK. */
    private static void enter(android.app.Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(dialog.findViewById(R.id.btn_name_sure));
    }

    @Test
    public void ownersNumberThenCodeReleaseTheWatch() throws Exception {
        WatchHost.backend().answer("/smartwatch/watchLoss/sms", "true");
        WatchHost.backend().answer("/smartwatch/watchLoss/verify", "true");
        Activity lockScreen = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneNumberInputDialog numberDialog = PhoneNumberInputDialog.getInstance(lockScreen);
        numberDialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // no title strip: the dialog's words start at its top
        int[] contentAt = new int[2];
        numberDialog.findViewById(android.R.id.content).getLocationInWindow(contentAt);
        assertEquals(0, contentAt[1]);
        assertEquals("OK", ((TextView) numberDialog.findViewById(R.id.btn_name_sure)).getText().toString());

        enter(numberDialog, "12");
        assertEquals(lockScreen.getString(R.string.string_wrong_number),
                ((TextView) numberDialog.findViewById(R.id.tv_toast_inner)).getText().toString());
        assertNull(WatchHost.backend().getBody("POST /smartwatch/watchLoss/sms"));

        enter(numberDialog, "13800138000");
        JSONObject sms = new JSONObject(WatchHost.awaitRequest("POST /smartwatch/watchLoss/sms"));
        assertEquals("BN778899", sms.getString("bindNumber"));
        assertEquals(13800138000L, sms.getLong("number"));
        assertTrue(Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WatchLossVerifyDialog));

        WatchLossVerifyDialog codeDialog = (WatchLossVerifyDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", ((TextView) codeDialog.findViewById(R.id.btn_name_sure)).getText().toString());
        enter(codeDialog, "4321");
        assertEquals(4321, new JSONObject(WatchHost.awaitRequest("POST /smartwatch/watchLoss/verify")).getInt("identifyCode"));
        // the dialog closes 1.5 s after the server's answer
        assertTrue(Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !codeDialog.isShowing();
        }));
    }

    @Test
    public void aNumberTooLongToSendIsRefusedOnTheWatch() throws Exception {
        Activity lockScreen = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneNumberInputDialog numberDialog = PhoneNumberInputDialog.getInstance(lockScreen);
        numberDialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // 20 digits: more than a long holds
        enter(numberDialog, "13800138000138001380");
        assertEquals(lockScreen.getString(R.string.string_wrong_number),
                ((TextView) numberDialog.findViewById(R.id.tv_toast_inner)).getText().toString());
        assertNull(WatchHost.backend().getBody("POST /smartwatch/watchLoss/sms"));
    }
}
