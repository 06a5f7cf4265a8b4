package com.brirevan.systemui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirevan.i3launcher.BootLoadingViewData;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.serve.helper.ScreenReceiver;
import com.brirevan.systemui.pop.PopWindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as the watch starts it: HOME, the window's first focus, and the boot loading's
 * longest delay, then the watch runs until the launch has completed (the lock-screen router runs
 * from then). The pop manager, the router and the screen receiver are dropped first, so that this
 * test's Application builds them.
 */
public final class Home {

    private Home() {
    }

    public static ActivityController<HomeActivity> start() throws Exception {
        RouterFactory.services.clear();
        Screens.forget(PopWindowManager.class, "instance");
        Screens.forget(ScreenReceiver.class, "INSTANCE");
        Application app = RuntimeEnvironment.getApplication();
        int launches = launches();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home.windowFocusChanged(true);
        // The boot loading's longest delay: 2 s on an unbound watch, 5 s on a bound one (persist.sys.bindstatus).
        Screens.idle(Duration.ofMillis(new BootLoadingViewData().getMaxDelayTime()));
        awaitLaunch(launches);
        return home;
    }

    /** How many times the launcher has said that its launch completed (ACTION_LAUNCH_COMPLETED). */
    public static int launches() {
        return Jobs.sent("com.brirevan.i3launcher.ACTION_LAUNCH_COMPLETED").size();
    }

    /**
     * Lets the watch run at real pace until the launch completes once more than the given count.
     * The dial's load, on its own thread, may put the launch's end off by a delay measured on the
     * wall clock, which the looper's simulated clock outruns.
     */
    public static void awaitLaunch(int launches) throws InterruptedException {
        if (!Screens.run(() -> launches() > launches)) {
            throw new AssertionError("the launch did not complete within 30 s");
        }
    }

    /** Undoes start(): the router and the pop manager live in static fields. */
    public static void stop() {
        RouterFactory.services.clear();
        PopWindowManager.releasePopWindowManager();
    }
}
