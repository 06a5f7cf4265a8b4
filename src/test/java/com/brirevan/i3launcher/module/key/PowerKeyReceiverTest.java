package com.brirevan.i3launcher.module.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.camera.KeyPhotoProvider;
import com.brirevan.i3launcher.CallAdminFunc;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.PowerFuncManager;
import com.brirevan.i3launcher.PowerKeyReceiverInitTask;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.QuickDialLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The power key as the framework reports it to the home screen: a short press goes to the clock
 * or, as set, to the app list; set to "call the family" (key id 1) it goes through the call-admin
 * broadcast to the quick-call function, which shows the quick-dial pop-up naming the watch's admin.
 * Over the camera, set to take its photo with the key (the camera app's key-photo provider says
 * so), the press stays there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PowerKeyReceiverTest {

    @Before
    @After
    public void freshSingletons() throws Exception {
        Field field = PowerFuncManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        if (old != null && EventBus.getDefault().isRegistered(old)) {
            EventBus.getDefault().unregister(old);
        }
        field.set(null, null);
        DeviceFeature.setPasswordUnlock(null);
        Jobs.clearSingleton(PowerKeyReceiver.class, "sInstance");
        Jobs.clearSingleton(CallAdminFunc.class, "instance");
        Jobs.clearSingleton(PopWindowManager.class, "instance");
    }

    private static boolean quickDialShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof QuickDialLayout) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortPressWithCallAdminKeyShowsQuickDial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.setting.keyid", "1");
        // The watch's admin, without a photo in the contacts app.
        WatchHost.contacts().add("Grandpa Wu,13511112222,0");
        Jobs.home();
        new PowerKeyReceiverInitTask(app).doTask();

        app.sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast")
                .putExtra("power_key_event", 1));

        assertTrue("quick dial shown", Jobs.idleUntil(PowerKeyReceiverTest::quickDialShown));
        assertTrue(Jobs.idleUntil(() -> Screens.text(Screens.window(QuickDialLayout.class)).contains("Grandpa Wu")));
    }

    /** The home screen in front, idle, with the power key's receiver registered by its start-up task. */
    private static ViewPager homeInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A watch without a lock password (the flag is kept per process once a password is set).
        DeviceFeature.setPasswordUnlock(false);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return controller.get().findViewById(R.id.viewpager);
    }

    private static void pressPower(int event) {
        pressPower(new Intent().putExtra("power_key_event", event));
    }

    private static void pressPower(Intent event) {
        RuntimeEnvironment.getApplication().sendBroadcast(event.setAction("com.brirevan.i3launcher.module.powerkey.event.broadcast"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortPressGoesBackToTheClock() throws Exception {
        ViewPager pager = homeInFront();
        int clock = DynamicPageManager.getInstance().indexOfPage("CLOCK");
        pager.setCurrentItem(DynamicPageManager.getInstance().indexOfPage("APP"), false);
        ShadowLooper.idleMainLooper();

        pressPower(1);

        assertEquals(clock, pager.getCurrentItem());
    }

    @Test
    public void shortPressSetToTheAppListOpensIt() throws Exception {
        SystemProperties.set("persist.sys.power.click.type", "8");
        ViewPager pager = homeInFront();
        int apps = DynamicPageManager.getInstance().indexOfPage("APP");
        assertNotEquals(apps, pager.getCurrentItem());

        pressPower(1);

        assertEquals(apps, pager.getCurrentItem());
    }

    @Test
    public void longPressAsksTheSystemToShutDownOnlyOnADevelopmentWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The system's shutdown confirmation screen.
        ResolveInfo shutdown = new ResolveInfo();
        shutdown.activityInfo = new ActivityInfo();
        shutdown.activityInfo.packageName = "android";
        shutdown.activityInfo.name = "com.android.internal.app.ShutdownActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN"), shutdown);
        homeInFront();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Set aside what the start-up opened.
        }

        // A watch as shipped leaves the long press to the system (8 s to power off).
        pressPower(2);
        assertNull(shadowOf(app).getNextStartedActivity());

        SystemProperties.set("persist.sys.xtc.adb_port", "1");
        pressPower(2);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", request.getAction());
        assertTrue(request.getBooleanExtra("android.intent.extra.KEY_CONFIRM", false));
    }

    @Test
    public void shortPressOverTheCameraStaysThereWhileTheKeyTakesPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the camera app's provider, found by its intent as on the watch
        KeyPhotoProvider camera = Robolectric.setupContentProvider(KeyPhotoProvider.class, KeyPhotoProvider.AUTHORITY);
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.packageName = "com.brirevan.camera.app";
        provider.providerInfo.authority = KeyPhotoProvider.AUTHORITY;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(KeyPhotoProvider.ACTION), provider);
        ViewPager pager = homeInFront();
        int apps = DynamicPageManager.getInstance().indexOfPage("APP");
        pager.setCurrentItem(apps, false);
        ShadowLooper.idleMainLooper();
        Intent overTheCamera = new Intent().putExtra("power_key_event", 1).putExtra("winPackageName", "com.brirevan.camera.app");

        camera.setKeyPhotoEnabled(true);
        pressPower(overTheCamera);
        assertEquals(apps, pager.getCurrentItem());

        camera.setKeyPhotoEnabled(false);
        pressPower(overTheCamera);
        assertEquals(DynamicPageManager.getInstance().indexOfPage("CLOCK"), pager.getCurrentItem());
    }
}
