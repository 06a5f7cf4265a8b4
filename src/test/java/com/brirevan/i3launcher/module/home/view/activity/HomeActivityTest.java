package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeActivityTest {

    @Test
    public void homeScreenAnnouncesTheTimeOnEveryResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

        Robolectric.buildActivity(HomeActivity.class, home).setup();

        boolean updateTime = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            updateTime |= "com.brirevan.i3launcher.action.updateTime".equals(sent.getAction());
        }
        assertTrue(updateTime);
    }
}
