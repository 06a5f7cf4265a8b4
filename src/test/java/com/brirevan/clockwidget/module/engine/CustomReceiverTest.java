package com.brirevan.clockwidget.module.engine;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.FunSwitchManager2;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dial helper commands sent to the manifest's CustomReceiver: the watch's level is fetched and
 * stored, the step app opens when the parent's switch allows it, a font change is flagged.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void updateLevelStoresTheLevelAndAnnouncesIt() throws Exception {
        ShadowSystemProperties.override("ro.product.innermodel", "I32");
        // An unbound watch: an earlier test's account may still be stored.
        SingletonRegistry.get(WatchAccountService.class).deleteLocalWatchAccount();
        WatchHost.backend().answer("/operation/exp/getWatchScoreLevelInfo//I32", "{\"level\":5}");

        app.sendBroadcast(new Intent("com.brirevan.launcher.update_level"));

        assertTrue(Screens.await(() -> SharedManager.getInstance(app).getInt("get_grade_sp", 0) == 5));
        assertTrue(Screens.await(() -> sent("com.brirevan.launcher.update_level_finish")));
    }

    @Test
    public void openStepOpensTheMotionAppWhenAllowed() throws Exception {
        // The motion app is installed on the watch, and the parent's switches are read afresh.
        ComponentName motion = new ComponentName(CustomReceiver.MOTION_PACKAGE, CustomReceiver.MOTION_ACTIVITY);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(motion);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(motion, launcher);
        Screens.forget(FunSwitchManager2.class, "instance");

        app.sendBroadcast(new Intent("com.brirevan.launcher.open_step"));

        assertTrue(Screens.await(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && motion.equals(started.getComponent());
        }));
    }

    @Test
    public void fontChangeIsFlagged() throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.theme.font_changing"));

        assertTrue(Screens.await(() -> "use_font".equals(SystemProperties.get("log.tag.launcher.sr", ""))));
        assertTrue(Screens.await(() -> SharedManager.getInstance(app).getBoolean("font_changing", false)));
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
