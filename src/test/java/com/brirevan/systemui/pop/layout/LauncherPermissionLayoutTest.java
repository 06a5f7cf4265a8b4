package com.brirevan.systemui.pop.layout;

import android.view.View;
import android.widget.ListView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Privacy consent at first boot: the home screen's first focus asks for consent; Agree records it,
 * the consent pop goes away and, the watch being unbound, the binding prompt follows; the list's
 * last row says Privacy policy and a finger on it shows the policy's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherPermissionLayoutTest {

    @After
    public void tearDown() {
        Home.stop();
        // The consent is stored in the process's settings store.
        SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("sp_had_allowed_permission", false);
    }

    @Test
    public void agreeRecordsTheConsent() throws Exception {
        Home.start();
        LauncherPermissionLayout consent = Screens.window(LauncherPermissionLayout.class);
        assertNotNull(consent);
        assertFalse(LauncherPrefs.isPermissionAllowed(RuntimeEnvironment.getApplication()));

        Screens.tap(((DoubleFlatButton) consent.findViewById(AppResources14.IdRes.ll_permission_button)).getRightButton());

        assertTrue(LauncherPrefs.isPermissionAllowed(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.await(() -> Screens.window(LauncherPermissionLayout.class) == null));
        // The watch isn't bound yet: the binding guide asks to scan its code.
        assertTrue(Screens.await(() -> Screens.window(PromptLayout.class) != null));
        assertTrue(Screens.text(Screens.window(PromptLayout.class)).contains(
                RuntimeEnvironment.getApplication().getString(R.string.string_no_bind_watch_hint)));
    }

    @Test
    public void thePolicyRowOpensThePrivacyCode() throws Exception {
        Home.start();
        ListView rows = Screens.window(LauncherPermissionLayout.class).findViewById(AppResources14.IdRes.lv_permission_content);
        View policy = rows.getChildAt(rows.getChildCount() - 1).findViewById(AppResources14.IdRes.enter_more_policy);
        assertEquals("[Privacy policy]", Screens.text(policy));

        Screens.tap(policy);

        assertTrue(Screens.await(() -> Screens.window(QRCodeLayout.class) != null));
    }
}
