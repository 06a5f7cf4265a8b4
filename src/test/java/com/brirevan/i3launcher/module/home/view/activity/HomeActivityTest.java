package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.BaseDial;
import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.page.widget.FrameViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    private ActivityController<HomeActivity> startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    @Test
    public void homeScreenAnnouncesTheTimeOnEveryResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startHome();

        boolean updateTime = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            updateTime |= "com.brirevan.i3launcher.action.updateTime".equals(sent.getAction());
        }
        assertTrue(updateTime);
    }

    @Test
    public void homePagesShowOnceLoadedAndSwipeToTheNext() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        // The window gains focus once shown; the boot loading view goes after its longest delay.
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertNull(home.findViewById(R.id.loading_view));
        ViewPager pager = home.findViewById(R.id.viewpager);
        HomeBaseFragment first = DynamicPageManager.getInstance().getFragment(pager.getCurrentItem());
        assertEquals("CLOCK", first.getTitle());
        // The clock page holds the current dial's clock, from its dial plugin, in its bottom layer.
        View clock = ((ViewGroup) ((ViewGroup) first.getView()).getChildAt(0)).getChildAt(0);
        assertTrue(clock instanceof BaseDial);
        assertTrue(clock.isShown());

        int next = pager.getCurrentItem() + 1;
        pager.setCurrentItem(next, false);
        ShadowLooper.idleMainLooper();
        View nextPage = DynamicPageManager.getInstance().getFragment(next).getView();
        assertTrue(nextPage.isShown());
        assertEquals(nextPage.getLeft(), pager.getScrollX());
    }

    @Test
    public void homeScreenOpensAgainInTheSameBoot() throws Exception {
        startHome();
        // The first home screen marks the boot's first launch done; the next one shows the loading
        // bar on its boot loading view.
        HomeActivity again = startHome().get();
        ShadowLooper.idleMainLooper();

        assertTrue(again.findViewById(R.id.ll_loading).isShown());
    }

    @Test
    public void swipeUpFromTheClockPageOpensThePullUpDrawer() throws Exception {
        HomeActivity home = startHome().windowFocusChanged(true).get();
        // The drawer is added once the launch is idle and pull-up is allowed (worked out off the
        // main thread).
        assertTrue(Jobs.idleUntil(() -> home.findViewById(R.id.pull_up_container) != null));
        Jobs.swipeUp(home);

        assertTrue(((FrameViewGroup) home.findViewById(R.id.fvg_root)).isPullUpOpen());
        assertTrue(home.findViewById(R.id.pull_up_container).isShown());
    }
}
