package com.brirevan.i3launcher.module.home.view.fragment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brirevan.clockwidget.compose.view.ComposeFrameLayout;
import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.MineDialEntrance;
import com.brirevan.clockwidget.module.discrete.DiscreteScrollView;
import com.brirevan.clockwidget.module.mvp.PreviewFragment;
import com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService;
import com.brirevan.clockwidget.view.ClassModeClockView;
import com.brirevan.common.resource.base.LongClickView;
import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.dialstore.module.mine.view.MineDialActivity;
import com.brirevan.i3launcher.ComposeDialUtils;
import com.brirevan.i3launcher.DialCurrentUtil;
import com.brirevan.i3launcher.HandlerUtil2;
import com.brirevan.i3launcher.PreviewAdapter;
import com.brirevan.i3launcher.PreviewLastHolder;
import com.brirevan.i3launcher.SpecialPresenter;
import com.brirevan.i3launcher.WallpaperServiceHolder;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Screens;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.ui.widget.selfstart.SelfStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clock page: long-pressing it opens the watch-face picker with the theme app's dials, where a
 * finger on one changes the dial, which the live wallpaper confirms (or, while the dials are not
 * ready, asks to let the theme app start itself), a tap goes to the wallpaper's
 * activity dial; a mode's face covers it while the mode runs; a DIY dial shows in its own
 * container; a dial switch redraws the dial.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        TestWatch.unbind();
        WallpaperServiceHolder.getInstance().setAllWallpaperService(null);
    }

    private HomeActivity homeOnTheClock() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller.get();
    }

    private static View clockPage() {
        return DynamicPageManager.getInstance().findFragment("CLOCK").getView();
    }

    /** The first view under ROOT of TYPE, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the middle of the clock page, lifted after HOLD_MS. */
    private static void touchTheClock(long holdMs) throws InterruptedException {
        View page = clockPage();
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press is timed on the wall clock and fires from the looper.
        Thread.sleep(holdMs);
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void longPressTheClock() throws InterruptedException {
        touchTheClock(500);
    }

    /**
     * The theme app switches to the dial SOURCE_NAME (a plugin dial): the receiver hands the
     * switch to the launcher's background thread, whose listeners pass their work to the main
     * thread.
     */
    private void switchDial(String sourceName) throws InterruptedException {
        app.sendBroadcast(new Intent("com.brirevan.setting.action.CLOCK_CHANGE")
                .putExtra("sourceName", sourceName).putExtra("dialType", 1));
        ShadowLooper.idleMainLooper();
        CountDownLatch handled = new CountDownLatch(1);
        HandlerUtil2.postToBackground(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /** The dial list of the picker the long press opened, once its dials are loaded. */
    private static DiscreteScrollView pickerList(HomeActivity home) throws InterruptedException {
        PreviewFragment picker = (PreviewFragment) home.getSupportFragmentManager()
                .findFragmentByTag(PreviewFragment.class.getSimpleName());
        assertNotNull(picker);
        DiscreteScrollView list = picker.getView().findViewById(R.id.cg_preview);
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        // the list scrolls once its entrance has played
        Screens.idle(Duration.ofSeconds(1));
        return list;
    }

    @Test
    public void longPressShowsTheDialPicker() throws Exception {
        // The theme app's dial store: Night (mouse3) is the dial in use, used last; Forest was
        // never used and Sand is deleted.
        WatchHost.dials("ocean,Ocean,1,1700000000000", "mouse4,Sunrise,1,1700000100000",
                "mouse3,Night,1,1700000200000,1", "forest,Forest,1,0", "sand,Sand,1,1700000300000,2,1");
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        DiscreteScrollView list = pickerList(home);
        List<AbstractPreviewData> items = ((PreviewAdapter) list.getAdapter()).getData();
        assertEquals(4, items.size());
        assertEquals("mouse3", items.get(0).getSourceName());
        assertEquals("mouse4", items.get(1).getSourceName());
        assertEquals("ocean", items.get(2).getSourceName());
        assertTrue(items.get(3) instanceof MineDialEntrance);
        assertEquals("[Night][Sunrise]", Screens.text(list));

        pickTheSecondDial(home, list, "mouse4");
        int wallpaperProcess = wallpaperProcessId();

        // Seven picks more, Night and Sunrise in turn: past the sixth engine of the wallpaper's
        // process, the wallpaper ends that process and the system starts it in a new one, whose
        // control service the launcher is connected to again; each pick is still confirmed.
        for (int pick = 2; pick <= 8; pick++) {
            longPressTheClock();
            pickTheSecondDial(home, pickerList(home), pick % 2 == 0 ? "mouse3" : "mouse4");
        }
        assertTrue(wallpaperProcess > 0);
        assertTrue(wallpaperProcessId() > 0);
        assertNotEquals(wallpaperProcess, wallpaperProcessId());
    }

    /**
     * A finger swipes the picker's second dial, SOURCE_NAME, to the middle and taps it. The clock
     * page shows it, and the live wallpaper the launcher sets confirms the pick: the picker closes,
     * and the theme app's store marks the dial in use and hears of the change.
     */
    private void pickTheSecondDial(HomeActivity home, DiscreteScrollView list, String sourceName) throws Exception {
        assertEquals(sourceName, ((PreviewAdapter) list.getAdapter()).getData().get(1).getSourceName());
        int sent = shadowOf(app).getBroadcastIntents().size();
        Screens.swipeLeft(list, 160);
        assertEquals(1, list.getCurrentItem());
        Screens.tap(list.getViewHolder(1).itemView);

        ViewGroup dialLayer = (ViewGroup) ((ViewGroup) clockPage()).getChildAt(0);
        assertTrue(Screens.await(() -> dialLayer.getChildCount() == 1
                && ("com.brirevan." + sourceName).equals(dialLayer.getChildAt(0).getClass().getPackage().getName())));
        assertTrue(Screens.run(() -> home.getSupportFragmentManager()
                .findFragmentByTag(PreviewFragment.class.getSimpleName()) == null));
        assertTrue(Screens.await(() -> {
            try (Cursor inUse = app.getContentResolver().query(Uri.parse("content://com.brirevan.theme.dialstore"),
                    null, "sourceName = '" + sourceName + "' and useState = 1 and useTime > 1700000300000", null, null)) {
                return inUse.getCount() == 1;
            }
        }));
        assertTrue(Screens.await(() -> clockChangeSent(sent, sourceName, 1)));
    }

    /** The pid of the live wallpaper's own process, as the activity manager lists it; 0: none. */
    private int wallpaperProcessId() {
        for (ActivityManager.RunningAppProcessInfo process
                : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if ("com.brirevan.i3launcher:wallpaper".equals(process.processName)) {
                return process.pid;
            }
        }
        return 0;
    }

    /** Whether the launcher told the dial store that the dial SOURCE_NAME of DIAL_TYPE is on. */
    private boolean clockChangeSent(String sourceName, int dialType) {
        return clockChangeSent(0, sourceName, dialType);
    }

    /** The same, in the broadcasts sent from the FROM-th on. */
    private boolean clockChangeSent(int from, String sourceName, int dialType) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (Intent sent : broadcasts.subList(from, broadcasts.size())) {
            if ("com.brirevan.dialstore.action.CLOCK_CHANGE".equals(sent.getAction())
                    && sourceName.equals(sent.getStringExtra("sourceName"))) {
                return sent.getIntExtra("dialType", 0) == dialType;
            }
        }
        return false;
    }

    @Test
    public void withNoDialsThePickerShowsTheMyDialsEntrance() throws Exception {
        WatchHost.dials();
        // the launcher's list of installed apps is a static cache, which a test before this one
        // may have filled without the theme app
        Screens.forget(PackageManagerDataCache.class, "instance");
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        DiscreteScrollView list = pickerList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(PreviewLastHolder.class, list.getViewHolder(0).getClass());
        assertTrue(list.getViewHolder(0).itemView.isShown());
        assertEquals("[My dials]", Screens.text(list));

        // A finger on it opens the theme app's My dials screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen's start opened
        }
        Screens.tap(list.getViewHolder(0).itemView);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertNotNull(mine);
        assertEquals(new ComponentName("com.brirevan.theme", MineDialActivity.class.getName()), mine.getComponent());
        View screen = Robolectric.buildActivity(MineDialActivity.class, mine).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(screen.isShown());
        assertEquals("[My dials]", Screens.text(screen));
    }

    @Test
    public void anEditableDialOffersNoEditorWhenTheThemeAppCannotEditDials() throws Exception {
        // the theme app's dial store does not report that it edits dials
        WatchHost.dials("editable01,Paint,1,1700000200000,1");
        Screens.forget(PackageManagerDataCache.class, "instance");
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        DiscreteScrollView list = pickerList(home);
        assertEquals("editable01", ((PreviewAdapter) list.getAdapter()).getData().get(0).getSourceName());
        assertFalse(list.getViewHolder(0).itemView.findViewById(R.id.tv_preview_custom).isShown());
    }

    @Test
    public void withoutTheThemeAppALongPressAsksToInstallIt() throws Exception {
        HomeActivity home = homeOnTheClock();

        longPressTheClock();

        assertEquals(app.getString(R.string.theme_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(PreviewFragment.class.getSimpleName()));
    }

    @Test
    public void aLongPressBeforeTheDialsAreReadyAsksToLetTheStoppedThemeAppStartItself() throws Exception {
        // a CTA build: the theme app is installed but not running, its dial store has not answered
        // that the dials are ready, and the settings app has taken it off the self-start list
        ShadowSystemProperties.override("ro.xtc.ctaversion", "1");
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.brirevan.theme";
        shadowOf(app.getPackageManager()).installPackage(theme);
        homeOnTheClock();
        Bundle off = new Bundle();
        off.putBoolean("EXTRA_ENABLE", false);
        app.getContentResolver().call(Uri.parse("content://com.brirevan.i3launcher.provider.selfstartprovider"),
                "METHOD_SELF_START", "com.brirevan.theme", off);

        longPressTheClock();

        Intent prompt = shadowOf(app).getNextStartedActivity();
        while (prompt != null && !new ComponentName(app, SelfStartActivity.class).equals(prompt.getComponent())) {
            prompt = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(prompt);
        assertEquals("com.brirevan.theme", prompt.getStringExtra("EXTRA_PACKAGE_NAME"));
    }

    private static boolean showsTheWallpaper(HomeActivity home) {
        return (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0;
    }

    @Test
    public void classModeShowsItsFaceOnTheClockPageUntilItEnds() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        HomeActivity home = homeOnTheClock();
        View page = clockPage();
        LongClickView longClick = find(page, LongClickView.class);
        // The DIY dial's container lies right over the dial's layer.
        View diyDial = ((ViewGroup) page).getChildAt(1);

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(1));

        assertTrue(TestWatch.idleUntil(() -> find(page, ClassModeClockView.class) != null));
        assertTrue(find(page, ClassModeClockView.class).isShown());
        assertEquals(View.GONE, longClick.getVisibility());
        assertEquals(View.GONE, diyDial.getVisibility());
        assertTrue(SpecialPresenter.getInstance(app).hasSpecialDial());
        assertFalse(showsTheWallpaper(home));

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(0));

        assertTrue(TestWatch.idleUntil(() -> find(page, ClassModeClockView.class) == null));
        assertEquals(View.VISIBLE, longClick.getVisibility());
        assertEquals(View.VISIBLE, diyDial.getVisibility());
        assertFalse(SpecialPresenter.getInstance(app).hasSpecialDial());
        assertTrue(showsTheWallpaper(home));
    }

    @Test
    public void aDiyDialLoadsIntoItsContainer() throws Exception {
        // The theme app composed DIY dial 42 of one background and made it the current dial.
        File config = new File(ComposeDialUtils.getConfigJsonPath(42));
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"elementList\":[{\"type\":2,\"component\":\"bg\",\"width\":320,\"height\":360,"
                + "\"thumbnailUrl\":\"http://img.example/bg/sea.png\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        DialConfig diy = new DialConfig();
        diy.setSourceName("42");
        diy.setClockType(9);
        DialCurrentUtil.saveCurrentDial(app, diy);

        homeOnTheClock();

        ViewGroup diyDial = (ViewGroup) ((ViewGroup) clockPage()).getChildAt(1);
        assertTrue(Screens.await(() -> diyDial.getChildCount() == 1));
        assertTrue(diyDial.getChildAt(0) instanceof ComposeFrameLayout);
        assertTrue(diyDial.isShown());
        // Loaded (result 1): the launcher tells the dial store that dial 42 is on.
        assertTrue(Screens.await(() -> clockChangeSent("42", 9)));
    }

    @Test
    public void aTapOnAnActivityDialReachesTheWallpaper() throws Exception {
        homeOnTheClock();
        // The sport dial is an activity dial.
        switchDial("sporthealth");
        // The wallpaper service that draws the dial (once the switch started it, one in its place
        // that records) gets the touches its control service is sent.
        assertTrue(Screens.await(() -> WallpaperServiceHolder.getInstance().getAllWallpaperService() != null));
        List<MotionEvent> touches = new CopyOnWriteArrayList<>();
        WallpaperServiceHolder.getInstance().setAllWallpaperService(new AllWallpaperService() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                touches.add(event);
            }
        });

        touchTheClock(0);

        assertTrue(Screens.await(() -> !touches.isEmpty()));
        assertEquals(clockPage().getWidth() / 2f, touches.get(0).getX(), 0.5f);
        assertEquals(clockPage().getHeight() / 2f, touches.get(0).getY(), 0.5f);
    }

    /** The package of the plugin whose dial the clock page's dial layer shows alone. */
    private static String shownDialPlugin(ViewGroup dialLayer) {
        assertEquals(1, dialLayer.getChildCount());
        return dialLayer.getChildAt(0).getClass().getPackage().getName();
    }

    @Test
    public void aDialSwitchFromTheThemeAppRedrawsTheDialOnTheMainThread() throws Exception {
        homeOnTheClock();
        ViewGroup dialLayer = (ViewGroup) ((ViewGroup) clockPage()).getChildAt(0);
        assertEquals("com.brirevan.mouse3", shownDialPlugin(dialLayer));

        // The host's second preset dial plugin.
        switchDial("mouse4");

        assertEquals("com.brirevan.mouse4", shownDialPlugin(dialLayer));
    }
}
