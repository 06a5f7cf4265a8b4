package com.brirevan.i3launcher.module.key;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.support.v4.view.ViewPager;

import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The power key as the framework reports it to the home screen: a short press goes to the clock. */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyReceiverTest {

    private static final String POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";

    private Application app;
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home = controller.get();
        pager = home.findViewById(R.id.viewpager);
        // The home screen is the task in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
    }

    private void pressPower(int event) {
        app.sendBroadcast(new Intent(POWER_KEY).putExtra("power_key_event", event));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortPressGoesBackToTheClock() {
        int clock = DynamicPageManager.getInstance().indexOfPage("CLOCK");
        pager.setCurrentItem(DynamicPageManager.getInstance().indexOfPage("APP"), false);
        ShadowLooper.idleMainLooper();

        pressPower(1);

        assertEquals(clock, pager.getCurrentItem());
    }

    @Test
    public void shortPressSetToTheAppListOpensIt() {
        SystemProperties.set("persist.sys.power.click.type", "8");
        int apps = DynamicPageManager.getInstance().indexOfPage("APP");
        assertNotEquals(apps, pager.getCurrentItem());

        pressPower(1);

        assertEquals(apps, pager.getCurrentItem());
    }
}
