package com.brirevan.i3launcher.module.launchapp.external;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.module.home.view.activity.CtaPermissionActivity;
import com.brirevan.more.data.dao.DbApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks the launcher to open an app: found in the launcher's list, it goes through the launch gates. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppProviderTest {

    private static final Uri PROVIDER = Uri.parse("content://com.brirevan.i3launcher.module.launchapp.external.launchappprovider");

    @After
    public void tearDown() {
        AppServeImpl.getInstance(RuntimeEnvironment.getApplication()).deleteApp("com.example.game");
    }

    private Bundle launch(Application app, String packageName) {
        Bundle extras = new Bundle();
        extras.putString("packageName", packageName);
        return app.getContentResolver().call(PROVIDER, "launchAppMethon", "App_Start_Type_Other", extras);
    }

    @Test
    public void listedAppGoesThroughTheConsentGate() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        DbApp dbApp = new DbApp();
        dbApp.setName("Game");
        dbApp.setPackageName(game.getPackageName());
        dbApp.setTargetActivity(game.getClassName());
        AppServeImpl.getInstance(app).insertApp(dbApp);

        assertNull(launch(app, "com.example.game"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CtaPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra(CtaPermissionActivity.EXTRA_PKG_NAME));
    }

    @Test
    public void unknownAppAnswersThatItDoesNotExist() {
        Application app = RuntimeEnvironment.getApplication();

        Bundle result = launch(app, "com.example.absent");

        assertEquals("this application not exist", result.getString("errorResult"));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
