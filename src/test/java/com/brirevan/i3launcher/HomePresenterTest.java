package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.GuidePageLayout;
import com.brirevan.utils.storage.SharedManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The home screen's presenter: a HOME intent naming a page (a notification or another app's
 * "back to contacts") selects it, or opens the page's app where the pager has no such page; an identify code that the system service announces pops up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomePresenterTest {

    @Test
    public void homeIntentWithContactTagSelectsTheContactPage() throws Exception {
        HomeActivity home = Jobs.home();

        home.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("intent_tag", "com.brirevan.contact"));
        Jobs.idleUntil(() -> DynamicPageManager.getInstance().isCurrentPage("CONTACT"));

        assertTrue(DynamicPageManager.getInstance().isCurrentPage("CONTACT"));
    }

    @Test
    public void bindSuccessGoesBackToTheClockWithTheWelcomeGuide() throws Exception {
        // The pop-up manager is kept per process, with the Application it was made for.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);
        // So is the preference store that keeps the "welcome shown" flag.
        Jobs.clearSingleton(SharedManager.class, "instance");
        HomeActivity home = Jobs.home();
        home.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("intent_tag", "com.brirevan.contact"));
        assertTrue(Jobs.idleUntil(() -> DynamicPageManager.getInstance().isCurrentPage("CONTACT")));

        home.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("com.brirevan.i3launcher.extra.BIND_SUCCESS", true)
                .putExtra("com.brirevan.i3launcher.extra.LAUNCHER_TYPE_WHERE", 2));

        assertTrue(Jobs.idleUntil(() -> DynamicPageManager.getInstance().isCurrentPage("CLOCK")));
        assertTrue(LauncherPrefs.getGuidePageWelcome(home, false));
        assertTrue(Jobs.idleUntil(() -> WindowManagerGlobal.getInstance().getWindowViews().stream()
                .anyMatch(view -> view instanceof GuidePageLayout)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.brirevan.launcher.system_where".equals(sent.getAction())));
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @Test
    public void chatNotificationWithoutAChatPageOpensTheChatApp() throws Exception {
        Jobs.install("com.brirevan.weichat", "com.brirevan.weichat.module.WeiChatActivity");
        HomeActivity home = Jobs.home();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Set aside what the start-up opened.
        }

        home.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(home, HomeActivity.class).putExtra("intent_tag", "com.brirevan.weichat"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brirevan.weichat.module.WeiChatActivity", opened.getComponent().getClassName());
    }

    @Test
    public void identifyCodePopsUpAndAnEmptyOneDoesNot() throws Exception {
        Jobs.home();

        EventBus.getDefault().post(new IdentifyCodeEvent("", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        EventBus.getDefault().post(new IdentifyCodeEvent("482913", 1));
        assertTrue(Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("482913"));
    }

    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
