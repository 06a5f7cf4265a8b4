package com.brirevan.more.alipay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;

import com.brirevan.i3launcher.AESUtil;
import com.brirevan.i3launcher.AlipayServeImpl;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.KeyDigits;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.more.alipay.widget.AlipayTipLayout;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Alipay password lock: before Alipay opens, its password is set (entered twice) or checked; a
 * forgotten one is reset with a code sent by SMS. Each key of its keypad shows the digit it types.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPasswordActivityTest {

    private static final String PAY_URL = "alipays://platformapi/startapp?appId=20000056";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AlipayPasswordActivity.class, "lastVerifyCodeSentTime", 0L);
        WatchHost.backend().clear();
    }

    private static AlipayPasswordActivity open() {
        return Robolectric.buildActivity(AlipayPasswordActivity.class, new Intent()
                .putExtra(AlipayPasswordActivity.EXTRA_INTENT_DATA, PAY_URL)).setup().get();
    }

    private static AlipayTipLayout tip(AlipayPasswordActivity screen) {
        return screen.findViewById(R.id.rl_alipay_tip);
    }

    private static boolean showsTip(AlipayPasswordActivity screen, int type) {
        AlipayTipLayout tip = tip(screen);
        return tip.getVisibility() == View.VISIBLE
                && ReflectionHelpers.<Integer>getField(tip, "tipType") == type;
    }

    /**
     * Waits for the tip, the clock running on (the code's progress shows for at least 2 s), with
     * 30 s of real time for the app's threads on a loaded machine.
     */
    private static void awaitTip(AlipayPasswordActivity screen, int type) throws InterruptedException {
        for (int i = 0; i < 100 && !showsTip(screen, type); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(300);
        }
        assertTrue("tip " + type, showsTip(screen, type));
    }

    private static void next(AlipayPasswordActivity screen) {
        screen.findViewById(R.id.btn_alipay_tip_next).performClick();
    }

    /** Types four digits on the keypad; the screen takes them once the last one has shown. */
    private static void type(AlipayPasswordActivity screen, String digits) {
        GridView keys = screen.findViewById(R.id.gv_alipay_keyboard);
        for (char digit : digits.toCharArray()) {
            int position = digit == '0' ? 10 : digit - '1';
            keys.performItemClick(null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void passwordIsSetThenAlipayOpens() throws Exception {
        AlipayPasswordActivity screen = open();
        awaitTip(screen, AlipayTipLayout.TipType.SET_PASSWORD);
        next(screen);
        type(screen, "1357");
        type(screen, "1357");
        awaitTip(screen, AlipayTipLayout.TipType.SET_PASSWORD_SUCCESS);
        next(screen);

        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals(PAY_URL, alipay.getDataString());
        assertTrue(screen.isFinishing());
    }

    /**
     * The keypad's keys show their digits, 1-9 in rows of three and 0 under 8: four taps of a
     * finger on the key that shows 7 enter the password 7777, and Alipay opens.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnTheKeyShowing7Types7() throws Exception {
        AlipayServeImpl.getInstance(app).savePassword("7777");
        AlipayPasswordActivity screen = open();
        awaitTip(screen, AlipayTipLayout.TipType.INPUT_PASSWORD);
        next(screen);

        GridView keys = screen.findViewById(R.id.gv_alipay_keyboard);
        List<Integer> shown = KeyDigits.shown(keys);
        View seven = keys.getChildAt(shown.indexOf(7));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), shown.subList(0, 9));
        assertEquals(Integer.valueOf(0), shown.get(10));
        // delete shows its sign, no digit
        assertNull(shown.get(11));
        assertTrue(KeyDigits.hasLightLabel(keys.getChildAt(11)));

        for (int i = 0; i < 4; i++) {
            Screens.tap(seven);
            // the list hands the tap on once the key has shown pressed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertNotNull("the password 7777 opens Alipay", alipay);
        assertEquals(PAY_URL, alipay.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void differentConfirmationIsRefusedAndWrongPasswordsOfferRetrieval() throws Exception {
        AlipayPasswordActivity screen = open();
        awaitTip(screen, AlipayTipLayout.TipType.SET_PASSWORD);
        next(screen);
        type(screen, "1357");
        type(screen, "2468");
        awaitTip(screen, AlipayTipLayout.TipType.SET_PASSWORD_ERROR);

        AlipayServeImpl.getInstance(app).savePassword("1357");
        AlipayPasswordActivity check = open();
        awaitTip(check, AlipayTipLayout.TipType.INPUT_PASSWORD);
        next(check);
        for (int i = 0; i < 3; i++) {
            type(check, "9999");
        }
        awaitTip(check, AlipayTipLayout.TipType.INPUT_PASSWORD_ERROR);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A digit deleted at once leaves its box empty: no mask comes up in it afterwards. */
    @Test
    public void aDigitDeletedAtOnceLeavesItsBoxEmpty() throws Exception {
        AlipayPasswordActivity screen = open();
        awaitTip(screen, AlipayTipLayout.TipType.SET_PASSWORD);
        next(screen);
        GridView keys = screen.findViewById(R.id.gv_alipay_keyboard);
        keys.performItemClick(null, 0, 0);
        keys.performItemClick(null, 11, 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(ReflectionHelpers.getField(screen.findViewById(R.id.tv_alipay_keyboard_input_1), "text"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // The watch's account and the server's key, as the device authentication left them.
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        InitSharedTool.saveRsaPublicKey(app, Base64.encodeToString(
                generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        WatchHost.backend().answer("/watchAppPassword/resetPassword", "{\"result\":1}");
        WatchHost.backend().answer("/watchAppPassword/validCaptcha", "{\"result\":1,\"accountId\":\""
                + AESUtil.encrypt("BN001", "5678567856785678") + "\"}");
        AlipayServeImpl.getInstance(app).savePassword("1357");

        AlipayPasswordActivity screen = open();
        awaitTip(screen, AlipayTipLayout.TipType.INPUT_PASSWORD);
        screen.findViewById(R.id.tv_alipay_tip_retry).performClick();
        assertNotNull(WatchHost.awaitRequest("POST /watchAppPassword/resetPassword"));
        awaitTip(screen, AlipayTipLayout.TipType.INPUT_VERIFY_CODE);
        next(screen);
        type(screen, "5678");
        assertNotNull(WatchHost.awaitRequest("POST /watchAppPassword/validCaptcha"));
        awaitTip(screen, AlipayTipLayout.TipType.SET_NEW_PASSWORD);

        // Another code within the hour: no new SMS, the screen says one was sent.
        AlipayPasswordActivity again = open();
        awaitTip(again, AlipayTipLayout.TipType.INPUT_PASSWORD);
        again.findViewById(R.id.tv_alipay_tip_retry).performClick();
        awaitTip(again, AlipayTipLayout.TipType.VERIFY_CODE_SENT);
        assertEquals(1, TestWatch.requests(WatchHost.backend(), "POST /watchAppPassword/resetPassword"));
    }

    @Test
    public void startedAgainWithAnotherTargetOpensThatTarget() throws Exception {
        String other = "alipays://platformapi/startapp?appId=20000123";
        AlipayServeImpl.getInstance(app).savePassword("1357");
        ActivityController<AlipayPasswordActivity> controller = Robolectric.buildActivity(
                AlipayPasswordActivity.class, new Intent()
                        .putExtra(AlipayPasswordActivity.EXTRA_INTENT_DATA, PAY_URL)).setup();
        AlipayPasswordActivity screen = controller.get();
        awaitTip(screen, AlipayTipLayout.TipType.INPUT_PASSWORD);

        controller.newIntent(new Intent().putExtra(AlipayPasswordActivity.EXTRA_INTENT_DATA, other));
        awaitTip(screen, AlipayTipLayout.TipType.INPUT_PASSWORD);
        next(screen);
        type(screen, "1357");

        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertNotNull(alipay);
        assertEquals(other, alipay.getDataString());
    }
}
