package com.brirevan.systemui.pop.layout;

import android.view.KeyEvent;
import android.widget.EditText;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.event.ShowVerifyEvent;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Parent re-verification of the watch key: on a key error the launcher asks for a code; the
 * server sends it to the parent, the code typed in fetches the new public key, which the watch
 * stores, and the result is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTipLayoutTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        EventBus.getDefault().removeAllStickyEvents();
        Home.stop();
    }

    @Test
    public void codeFromTheParentRenewsTheKey() throws Exception {
        WatchHost.backend().answer("/smartwatch/rsa/sendRandcode", "\"1\"");
        WatchHost.backend().answer("/smartwatch/rsa/getPublicKey",
                "{\"checkResult\":\"1\",\"publicKey\":\"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKj34GkxFhD90vcNLYLInFEX6Ppy1tPf9Cnzj4p4WGeKLs1Pt8QuKUpRKfFLfRYC9AIKjbJTWit+CqvjWYzvQwECAwEAAQ==\"}");
        Home.start();

        EventBus.getDefault().postSticky(new ShowVerifyEvent(true));
        assertTrue(Screens.await(() -> Screens.window(VerifyCodeTipLayout.class) != null));
        Screens.window(VerifyCodeTipLayout.class).findViewById(R.id.btn_verify_i_know).performClick();

        assertTrue(Screens.await(() -> Screens.window(VerifyCodeSendLayout.class) != null));
        assertNotNull(WatchHost.awaitRequest("POST /smartwatch/rsa/sendRandcode"));
        EditText code = Screens.window(VerifyCodeSendLayout.class).findViewById(R.id.edit_verify_code);
        code.setText("4821");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertTrue(Screens.await(() -> Screens.window(VerifyCodeResultLayout.class) != null));
        String body = WatchHost.backend().getBody("POST /smartwatch/rsa/getPublicKey");
        assertTrue(body, body.contains("4821"));
        String shown = Screens.text(Screens.window(VerifyCodeResultLayout.class));
        assertTrue(shown, shown.contains(Screens.window(VerifyCodeResultLayout.class).getContext()
                .getString(R.string.watch_key_verify_success)));
    }
}
