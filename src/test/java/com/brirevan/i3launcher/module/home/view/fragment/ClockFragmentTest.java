package com.brirevan.i3launcher.module.home.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.clockwidget.module.mvp.PreviewFragment;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.theme.DialStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Long-pressing the clock page opens the watch-face picker. */
@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private HomeActivity homeOnTheClock() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller.get();
    }

    private void longPressTheClock() {
        DynamicPageManager.getInstance().findFragment("CLOCK").getView().performLongClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressShowsTheDialPicker() {
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.brirevan.theme";
        shadowOf(app.getPackageManager()).installPackage(theme);
        Robolectric.setupContentProvider(DialStoreProvider.class, "com.brirevan.theme.dialstore");
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(PreviewFragment.class.getSimpleName()));
    }

    @Test
    public void withoutTheThemeAppALongPressAsksToInstallIt() {
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        assertEquals(app.getString(R.string.theme_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(PreviewFragment.class.getSimpleName()));
    }
}
