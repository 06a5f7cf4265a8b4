package com.brirevan.clockwidget.module.newwallpaper;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import com.brirevan.clockwidget.module.engine.CLWallpaperService;
import com.brirevan.clockwidget.module.engine.EmptyWallpaperService;
import com.brirevan.clockwidget.module.engine.StaticWallpaperService;
import com.brirevan.i3launcher.ClockStatusPresenter;
import com.brirevan.i3launcher.DialCurrentUtil;
import com.brirevan.i3launcher.WallpaperServiceHolder;
import com.brirevan.systemui.Screens;
import com.brirevan.themelib.common.dial.DialConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watch-face rendering: the system starts the wallpaper service; the preset dial, whose plugin
 * isn't there, falls back to the code dial (type 1) and the CL engine draws it; the launcher,
 * registered on the wallpaper bridge, is told that the dial came up; a later engine draws the dial
 * that the launcher's process picked since. Without storage the watch gets the empty dial.
 */
@RunWith(RobolectricTestRunner.class)
public class AllWallpaperServiceTest {

    @Before
    public void launcherStart() {
        // The launcher's dial state binds the wallpaper bridge at start-up; its presenter is kept
        // per process, so this test's start-up builds its own.
        Screens.forget(ClockStatusPresenter.class, "INSTANCE");
        ClockStatusPresenter.getInstance(RuntimeEnvironment.getApplication()).initDialState(true);
    }

    @After
    public void tearDown() {
        Screens.forget(ClockStatusPresenter.class, "INSTANCE");
        // The engine count and the service holder live on in the process.
        ReflectionHelpers.setStaticField(AllWallpaperService.class, "wallpaperChangeTimes", 0);
        WallpaperServiceHolder.getInstance().setAllWallpaperService(null);
        WallpaperServiceHolder.getInstance().setWallpaperCtrlService(null);
        WallpaperServiceHolder.getInstance().setRestarting(false);
    }

    @Test
    public void presetDialFallsBackToTheCodeDialAndTellsTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Screens.await(() -> WallpaperServiceHolder.getInstance().getWallpaperCtrlService() != null));

        WallpaperService.Engine engine = Robolectric.buildService(AllWallpaperService.class).create().get()
                .onCreateEngine();

        assertEquals(CLWallpaperService.class.getName() + "$ClEngine", engine.getClass().getName());
        assertEquals(1, DialCurrentUtil.getCurrentDial(app).getClockType());
        // The launcher hears that the dial came up, and tells the dial store.
        assertTrue(Screens.await(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.brirevan.dialstore.action.CLOCK_CHANGE".equals(sent.getAction())) {
                    return sent.getIntExtra("dialType", 0) == 1;
                }
            }
            return false;
        }));
    }

    @Test
    public void aNewEngineDrawsTheDialPickedSinceTheFirstRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The wallpaper's process reads the current dial (the code dial) as its service starts.
        Robolectric.buildService(AllWallpaperService.class).create();

        // Then a pick in the launcher's process, which has its own copy of the file: a picture dial
        // (its name of another length than the code dial's: the host's file times are whole seconds).
        DialConfig picked = new DialConfig();
        picked.setSourceName("photo");
        picked.setClockType(2);
        assertTrue(otherProcessPrefs(app).edit().putString("current_dial_bean", new Gson().toJson(picked)).commit());

        WallpaperService.Engine engine = Robolectric.buildService(AllWallpaperService.class).create().get()
                .onCreateEngine();

        assertEquals(StaticWallpaperService.class.getName() + "$StaticEngine", engine.getClass().getName());
    }

    /** The app's default preferences file as another process loads it from disk. */
    @SuppressWarnings("unchecked")
    private static SharedPreferences otherProcessPrefs(Application app) throws ClassNotFoundException {
        File file = app.getSharedPreferencesPath(app.getPackageName() + "_preferences");
        return ReflectionHelpers.callConstructor(
                (Class<SharedPreferences>) Class.forName("android.app.SharedPreferencesImpl"),
                ClassParameter.from(File.class, file), ClassParameter.from(int.class, 0));
    }

    @Test
    public void withoutStorageTheDialIsEmpty() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        WallpaperService.Engine engine = Robolectric.buildService(AllWallpaperService.class).create().get()
                .onCreateEngine();

        assertEquals(EmptyWallpaperService.class.getName() + "$EmptyEngine", engine.getClass().getName());
    }
}
