package com.brirevan.i3launcher.other.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Another app of the watch asks the launcher to open an app (com.brirevan.launcher.startapp, sent
 * from its own package, plain or ordered): an installed app starts, a missing one gets a "not
 * installed" toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AppStartReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void clearStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen's start opened
        }
    }

    @Test
    public void startAppOpensAnInstalledAppAndToastsAMissingOne() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        Jobs.install("com.example.game", "com.example.game.Main");
        // the child agreed to the game's permissions before (the CTA screen records it)
        CtaPermissionUtil.allowPermission(app, "com.example.game", "com.example.game.Main");
        Jobs.install("com.brirevan.weichat", "com.brirevan.weichat.Main");
        Context chat = app.createPackageContext("com.brirevan.weichat", 0);
        Jobs.home();
        clearStarted();

        chat.sendBroadcast(new Intent(AppStartReceiver.ACTION_START_APP)
                .putExtra(AppStartReceiver.EXTRA_PACKAGE_NAME, "com.example.game")
                .putExtra(AppStartReceiver.EXTRA_CLASS_NAME, "com.example.game.Main"));
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.example.game.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // ordered, with a result receiver: still in the launcher's own context, which holds the toast's words
        List<String> ends = new ArrayList<>();
        BroadcastReceiver end = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent.getStringExtra(AppStartReceiver.EXTRA_PACKAGE_NAME) + " " + getResultCode()
                        + " " + getResultData());
            }
        };
        chat.sendOrderedBroadcast(new Intent(AppStartReceiver.ACTION_START_APP)
                .putExtra(AppStartReceiver.EXTRA_PACKAGE_NAME, "com.example.absent"), null, end, null, 1, "asked", null);
        Jobs.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(com.brirevan.i3launcher.R.string.string_app_not_installed),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the broadcast's end: the sender's result receiver gets the request once, with the result
        // the sender gave (the launcher's receiver sets none)
        assertEquals(Collections.singletonList("com.example.absent 1 asked"), ends);
    }
}
