package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission list before an app's first launch: agree records the consent and launches it. */
@RunWith(RobolectricTestRunner.class)
public class CtaPermissionActivityTest {

    private static final ComponentName GAME = new ComponentName("com.example.game", "com.example.game.MainActivity");

    private CtaPermissionActivity open(Application app) {
        return open(app, false);
    }

    private CtaPermissionActivity open(Application app, boolean presetIcon) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(GAME);
        DbApp dbApp = new DbApp();
        dbApp.setName("Game");
        dbApp.setPackageName(GAME.getPackageName());
        dbApp.setTargetActivity(GAME.getClassName());
        CtaPermissionActivity.start(app, "Game", new ArrayList<>(Arrays.asList(
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO")), GAME, presetIcon, dbApp,
                new Intent().setComponent(GAME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "App_Start_Type_Icon");
        Intent cta = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CtaPermissionActivity.class, cta).setup().get();
    }

    @Test
    public void agreeRecordsConsentAndLaunchesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        CtaPermissionActivity cta = open(app);

        ((DoubleFlatButton) cta.findViewById(R.id.dfib_operate)).getRightArea().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(CtaPermissionUtil.isPermissionPending(app, GAME.getClassName()));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(cta.isFinishing());
    }

    @Test
    public void cancelClosesWithoutConsentOrLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        CtaPermissionActivity cta = open(app);

        ((DoubleFlatButton) cta.findViewById(R.id.dfib_operate)).getLeftButton().performClick();

        assertTrue(CtaPermissionUtil.isPermissionPending(app, GAME.getClassName()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(cta.isFinishing());
    }

    @Test
    public void agreeOnAPresetIconStartsItsDownloadInsteadOfALaunch() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> downloads = new ArrayList<>();
        BroadcastReceiver appList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloads.add(intent);
            }
        };
        // The app list listens for it (AppPresenter); the local broadcast manager is one per process.
        LocalBroadcastManager.getInstance(app).registerReceiver(appList,
                new IntentFilter("com.brirevan.ACTION_START_DOWNLOAD_AFTER_CTA"));
        CtaPermissionActivity cta = open(app, true);
        try {
            ((DoubleFlatButton) cta.findViewById(R.id.dfib_operate)).getRightArea().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(appList);
        }

        assertEquals(1, downloads.size());
        assertTrue(downloads.get(0).getStringExtra("EXTRA_START_DOWNLOAD_AFTER_CTA").contains(GAME.getPackageName()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(cta.isFinishing());
    }
}
