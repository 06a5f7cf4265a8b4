package com.brirevan.i3launcher.other.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.FolderDialog;
import com.brirevan.i3launcher.FolderDragAdapter;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.PresetIconUtilities;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScrollableDoubleFlatButtonWithTitleDialog;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.PresetIconRemindActivity;
import com.brirevan.initservice.TestWatch;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * App drawer: the home screen's app page lists the watch's launchable apps, each as an app row in
 * the drawer's folders; a tap opens an app, a long press shows the remove buttons, and a dragged
 * app moves to another cell or makes a folder with the app it is dropped on, which the drawer
 * keeps. A tap on a folder opens it in a dialog, where a tap opens one of its apps; a tap on a
 * remove button asks to remove that app, and OK uninstalls it. The model's preset icons stand for
 * apps not installed yet: a tap on one opens the download reminder, and a deleted one stays away;
 * an install looks their patterns up in the app store once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AppFragmentTest {

    private static final String PAINT = "com.example.paintpal";
    private static final String STARS = "com.example.starmap";
    private static final String CLOUD = "com.example.cloud";
    private static final String GAME = "com.example.game";
    private static final String ATLAS = "com.example.atlas";
    private static final String KITE = "com.example.kite";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.watchFile(PresetIconUtilities.getConfigPath(), null);
        TestWatch.model(null);
        WatchHost.backend().clear();
    }

    @Test
    public void appInstalledWhileTheHomeScreenIsOpenGetsItsCellUntilItsRemoval() throws Exception {
        RecyclerView grid = drawer();

        Jobs.install(GAME, GAME + ".Main");
        Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, GAME);
        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() == 4));
        assertNotNull(cell(grid, GAME));
        shadowOf(app.getPackageManager()).deletePackage(GAME);
        Jobs.packageChanged(Intent.ACTION_PACKAGE_REMOVED, GAME);

        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() == 3));
        assertNull(AppServeImpl.getInstance(app).getAppByPackage(GAME));
    }

    @Test
    public void tapOnAnInstalledAppStartsIt() throws Exception {
        RecyclerView grid = drawer();

        tap(grid, cell(grid, STARS));

        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(STARS, STARS + ".Main"), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapOnAPresetIconOpensTheDownloadReminder() throws Exception {
        RecyclerView grid = presetDrawer();

        tap(grid, cell(grid, ATLAS));

        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PresetIconRemindActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Atlas", started.getStringExtra(PresetIconRemindActivity.EXTRA_APP_NAME));
    }

    @Test
    public void tapOnANewAppDownloadWithNoDownloadStateYetTellsWhatTheDownloadWaitsFor() throws Exception {
        RecyclerView grid = drawer();
        // The store's record of an app it downloads anew: no activity and no download state yet.
        DbApp stars = AppServeImpl.getInstance(app).getAppByPackage(STARS);
        stars.setIsNewAppDownload(1);
        stars.setTargetActivity(null);
        stars.setDownloadState(null);
        AppServeImpl.getInstance(app).updateApp(stars);
        assertTrue(TestWatch.idleUntil(() -> adapter().getData().stream().anyMatch(
                f -> STARS.equals(f.getChild(0).getPackageName()) && f.getChild(0).getIsNewAppDownload() == 1)));

        tap(grid, cell(grid, STARS));

        // The watch is on mobile data, and the download waits for Wi-Fi.
        assertEquals(app.getString(R.string.have_no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void longPressShowsTheRemoveButtons() throws Exception {
        RecyclerView grid = drawer();
        View stars = cell(grid, STARS);
        assertEquals(View.GONE, stars.findViewById(R.id.iv_remove_icon).getVisibility());

        touch(grid, MotionEvent.ACTION_DOWN, centerX(stars), centerY(stars));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_UP, centerX(stars), centerY(stars));

        assertTrue(TestWatch.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cell(grid, STARS).findViewById(R.id.iv_remove_icon).getVisibility() == View.VISIBLE
                    && cell(grid, CLOUD).findViewById(R.id.iv_remove_icon).getVisibility() == View.VISIBLE;
        }));
    }

    @Test
    public void appDroppedOnAnotherMakesAFolderThatIsKept() throws Exception {
        RecyclerView grid = drawer();
        String target = packageAt(1);
        String dropped = packageAt(2);

        drag(grid, cell(grid, dropped), cell(grid, target), 0);

        FolderDragAdapter<?, ?> adapter = adapter();
        assertTrue(TestWatch.idleUntil(() -> adapter.getData().size() == 2));
        FolderInfo folder = adapter.getData().get(1);
        assertTrue(folder.isGroup());
        assertEquals(target, folder.getChild(0).getPackageName());
        assertEquals(dropped, folder.getChild(1).getPackageName());
        // The drawer's table keeps the folder where its apps are.
        DbApp first = AppServeImpl.getInstance(app).getAppByPackage(target);
        DbApp second = AppServeImpl.getInstance(app).getAppByPackage(dropped);
        assertEquals(first.getPosition(), second.getPosition());
        assertEquals(folder.getFolderName(),
                AppServeImpl.getInstance(app).getFolders(first.getPosition()).get(0).getFolderName());
    }

    @Test
    public void appDraggedPastTheNextCellSwapsWithItAndTheOrderIsKept() throws Exception {
        RecyclerView grid = drawer();
        String moved = packageAt(1);
        String other = packageAt(2);

        View from = cell(grid, moved);
        drag(grid, from, cell(grid, other), from.getWidth() / 2);

        FolderDragAdapter<?, ?> adapter = adapter();
        assertTrue(TestWatch.idleUntil(() -> moved.equals(adapter.getData().get(2).getChild(0).getPackageName())));
        assertEquals(other, adapter.getData().get(1).getChild(0).getPackageName());
        // The drawer's table lists them in the new order, which the next start shows.
        List<DbApp> stored = AppServeImpl.getInstance(app).getAllApps();
        assertEquals(other, stored.get(1).getPackageName());
        assertEquals(moved, stored.get(2).getPackageName());
    }

    @Test
    public void tapOnAFolderShowsItsAppsAndATapOnOneStartsIt() throws Exception {
        RecyclerView grid = drawer();
        String first = packageAt(1);
        String second = packageAt(2);
        drag(grid, cell(grid, second), cell(grid, first), 0);
        assertTrue(TestWatch.idleUntil(() -> adapter().getData().size() == 2));
        // A tap beside the cells ends the edit mode the drag began.
        tap(grid, grid.getWidth() / 2f, grid.getHeight() - 1);

        tap(grid, cell(grid, first));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof FolderDialog);
        assertTrue(shown.isShowing());
        RecyclerView folder = (RecyclerView) ((FolderDialog) shown).getContainer().getChildAt(0);
        assertTrue(TestWatch.idleUntil(() -> folder.getChildCount() == 2));
        // Taps a second apart, as a finger gives them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(folder, folder.getChildAt(1));

        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(new ComponentName(second, second + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void tapOnARemoveButtonAsksToUninstallTheAppAndOkUninstallsIt() throws Exception {
        RecyclerView grid = drawer();

        tapRemoveButton(grid, STARS);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ScrollableDoubleFlatButtonWithTitleDialog);
        assertTrue(shown.isShowing());
        String name = AppServeImpl.getInstance(app).getAppByPackage(STARS).getName();
        ScrollableDoubleFlatButtonWithTitleDialog ask = (ScrollableDoubleFlatButtonWithTitleDialog) shown;
        assertEquals(app.getString(R.string.uninstall_app_title, name), ask.getTitleView().getText().toString());
        Screens.tap(ask.getButtonBar().getRightButton());
        // The system carries out the uninstall it was asked for, and tells the apps of the removal.
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        assertTrue(TestWatch.idleUntil(() -> app.getString(R.string.uninstall_success).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(PackageUtils.isPackageInstalled(app, STARS));
        Jobs.packageChanged(Intent.ACTION_PACKAGE_REMOVED, STARS);

        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() == 2));
        assertNull(AppServeImpl.getInstance(app).getAppByPackage(STARS));
    }

    @Test
    public void aDeletedPresetIconDoesNotComeBack() throws Exception {
        RecyclerView grid = presetDrawer();
        tapRemoveButton(grid, ATLAS);

        ((ScrollableDoubleFlatButtonWithTitleDialog) ShadowDialog.getLatestDialog()).getButtonBar().getRightButton().performClick();
        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() == 3));
        // The next install reads the installed apps and preset icons again.
        Jobs.install(GAME, GAME + ".Main");
        Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, GAME);

        assertTrue(TestWatch.idleUntil(() -> AppServeImpl.getInstance(app).getAppByPackage(GAME) != null));
        assertNull(AppServeImpl.getInstance(app).getAppByPackage(ATLAS));
    }

    @Test
    public void anInstallLooksThePresetIconsPatternUpInTheAppStoreOnce() throws Exception {
        BackendServer store = WatchHost.backend();
        store.answer("/appstore/app/getAppPattern", "[{\"packageName\":\"" + ATLAS + "\",\"pattern\":1}]");
        RecyclerView grid = presetDrawer();
        // An app's start checks its OS type, and from then on each sync of the app list looks the
        // preset icons' patterns up; the first lookup stores the store's pattern.
        tap(grid, cell(grid, STARS));
        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Jobs.install(GAME, GAME + ".Main");
        Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, GAME);
        assertTrue(TestWatch.idleUntil(() -> Integer.valueOf(1).equals(AppServeImpl.getInstance(app).getAppPatternMap().get(ATLAS))));
        WatchHost.settle();
        int asked = TestWatch.requests(store, "POST /appstore/app/getAppPattern");

        Jobs.install(KITE, KITE + ".Main");
        Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, KITE);
        WatchHost.settle();

        assertEquals(asked + 1, TestWatch.requests(store, "POST /appstore/app/getAppPattern"));
    }

    /** The drawer() of a watch whose model's preset icons name ATLAS ("Atlas"), which is not installed. */
    private RecyclerView presetDrawer() throws Exception {
        // The app store is on the watch.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.brirevan.appupdate";
        store.versionName = "2.1";
        shadowOf(app.getPackageManager()).installPackage(store);
        TestWatch.model("I25");
        WatchHost.watchFile(PresetIconUtilities.getConfigPath(),
                "[{\"packageName\":\"" + ATLAS + "\",\"name\":{\"default\":\"Atlas\"}}]");
        RecyclerView grid = drawer();
        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() == 4));
        return grid;
    }

    /** A long press on the app's cell shows the remove buttons; then a tap on its own. */
    private static void tapRemoveButton(RecyclerView grid, String packageName) throws Exception {
        View cell = cell(grid, packageName);
        touch(grid, MotionEvent.ACTION_DOWN, centerX(cell), centerY(cell));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_UP, centerX(cell), centerY(cell));
        assertTrue(TestWatch.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cell(grid, packageName).findViewById(R.id.iv_remove_icon).isShown();
        }));
        View remove = cell(grid, packageName).findViewById(R.id.iv_remove_icon);
        Rect bounds = new Rect();
        remove.getDrawingRect(bounds);
        grid.offsetDescendantRectToMyCoords(remove, bounds);
        tap(grid, bounds.exactCenterX(), bounds.exactCenterY());
    }

    /**
     * The home screen of a bound watch (CTA version 1) of a model that offers folders, with three
     * apps installed, and its app page's grid once it shows them.
     */
    private RecyclerView drawer() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        ShadowSystemProperties.override("ro.xtc.ctaversion", "1");
        TestWatch.model("I25");
        // The drawer's table lives as long as the process: what earlier tests left goes first.
        AppServeImpl drawer = AppServeImpl.getInstance(app);
        for (DbApp left : drawer.getAllApps()) {
            drawer.deleteApp(left.getPackageName());
        }
        drawer.saveFolders(null);
        TestWatch.home();
        for (String installed : new String[]{PAINT, STARS, CLOUD}) {
            Jobs.install(installed, installed + ".Main");
            Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, installed);
        }
        RecyclerView grid = (RecyclerView) DynamicPageManager.getInstance().getAppFragment().getView();
        assertTrue(TestWatch.idleUntil(() -> grid.getChildCount() >= 3));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Set aside what the start-up opened.
        }
        return grid;
    }

    private static FolderDragAdapter<?, ?> adapter() {
        return ReflectionHelpers.getField(DynamicPageManager.getInstance().getAppFragment(), "adapter");
    }

    private static String packageAt(int index) {
        return adapter().getData().get(index).getChild(0).getPackageName();
    }

    private static View cell(RecyclerView grid, String packageName) {
        List<FolderInfo> data = adapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (packageName.equals(data.get(i).getChild(0).getPackageName())) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(packageName + " is not listed: " + data);
    }

    private static float centerX(View cell) {
        return (cell.getLeft() + cell.getRight()) / 2f;
    }

    private static float centerY(View cell) {
        return (cell.getTop() + cell.getBottom()) / 2f;
    }

    private static void tap(RecyclerView grid, View cell) {
        tap(grid, centerX(cell), centerY(cell));
    }

    private static void tap(RecyclerView grid, float x, float y) {
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A long press on FROM, then the finger goes to TO's centre moved by OFFSET to the right, in
     * steps a frame apart, and lifts there.
     */
    private static void drag(RecyclerView grid, View from, View to, int offset) {
        float x = centerX(from);
        float y = centerY(from);
        float endX = centerX(to) + offset;
        float endY = centerY(to);
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step = 1; step <= 4; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + (endX - x) * step / 4, y + (endY - y) * step / 4);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        touch(grid, MotionEvent.ACTION_UP, endX, endY);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(RecyclerView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
