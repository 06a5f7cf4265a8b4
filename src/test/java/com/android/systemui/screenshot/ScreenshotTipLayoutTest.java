package com.android.systemui.screenshot;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.pop.layout.LauncherPermissionLayout;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screenshot gesture tip: on a watch with the double-click screenshot on, opening the chat app
 * from the launcher shows the gesture tip; the user confirms it, and it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTipLayoutTest {

    private static final String CHAT = "com.brirevan.weichat";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstBoot() {
        // No consent given yet on this watch (the flag is kept per process once read).
        ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", false);
    }

    @After
    public void tearDown() throws Exception {
        Home.stop();
        TestWatch.clearSwitches();
        // The consent is stored in the process's settings store.
        SharedManager.getInstance(app).saveBoolean("sp_had_allowed_permission", false);
    }

    private void openChat() {
        DbApp chat = new DbApp();
        chat.setName("Chat");
        chat.setPackageName(CHAT);
        chat.setTargetActivity(CHAT + ".Main");
        // As a tap on the chat app in the launcher's app list opens it.
        AppLaunchUtils.launchApp(app, chat);
    }

    @Test
    public void openingChatShowsTheTipOnce() throws Exception {
        ShadowSystemProperties.override("persist.sys.screenshot", "1");
        ShadowSystemProperties.override("persist.sys.double.click.type", "1");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        // The parent's module switches, as synced: the screenshot tip (2502) is on.
        TestWatch.moduleSwitch(2502, true, null);
        Jobs.install(CHAT, CHAT + ".Main");
        Home.start();
        // The first boot's privacy consent, agreed (unless this process's store holds it already).
        LauncherPermissionLayout consent = Screens.window(LauncherPermissionLayout.class);
        if (consent != null) {
            ((DoubleFlatButton) consent.findViewById(R.id.ll_permission_button)).getRightArea().performClick();
        }
        assertTrue(LauncherPrefs.isPermissionAllowed(app));

        openChat();
        assertTrue(Screens.await(() -> Screens.window(ScreenshotTipLayout.class) != null));
        Screens.window(ScreenshotTipLayout.class).findViewById(R.id.confirmTv).performClick();
        assertTrue(Screens.await(() -> Screens.window(ScreenshotTipLayout.class) == null));

        shadowOf(app).clearNextStartedActivities();
        openChat();
        assertTrue(Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(CHAT + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(Screens.window(ScreenshotTipLayout.class));
    }
}
