package com.brirevan.i3launcher.other.more;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.TestWatch;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * App drawer: the home screen's app page lists the watch's launchable apps, each as an app row in
 * the drawer's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

    @Test
    public void installedAppIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)).setup();
        // The drawer's refresh reads the launchable apps into its table.
        AppServeImpl.getInstance(app).refreshApps();
        AppFragment page = DynamicPageManager.getInstance().getAppFragment();
        assertNotNull(page);

        assertTrue(TestWatch.idleUntil(() -> {
            List<FolderInfo> folders = ReflectionHelpers.getField(page, "folders");
            for (FolderInfo folder : folders) {
                for (DbApp listed : folder.getChildren()) {
                    if ("com.example.game".equals(listed.getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        }, 10000));
        assertTrue(((RecyclerView) page.getView()).getAdapter().getItemCount() > 0);
    }
}
