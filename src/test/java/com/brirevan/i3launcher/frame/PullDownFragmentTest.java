package com.brirevan.i3launcher.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.ModuleSwitchObserver;
import com.brirevan.i3launcher.NotificationDataCenter;
import com.brirevan.i3launcher.NotificationService;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.flash.FlashLightActivity;
import com.brirevan.i3launcher.flash.FlashlightCompat;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.key.activity.ColorCorrectorActivity;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.TestWatch;
import com.brirevan.setting.BleStateProvider;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.statusbar.notification.NotificationListener;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pull-down quick settings of the home screen: the remind-mode tile takes the ringer out of
 * normal mode, and the airplane tile turns airplane mode on; a finger's drag on the volume bar sets
 * the music volume; a finger on the Bluetooth tip, the flashlight, the colour-correction entry and
 * the arrow opens what each names or closes the panel; the music card plays and skips by finger;
 * Bluetooth coming on makes the watch discoverable for a minute.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PullDownFragmentTest {

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(ModeHelper.class, "INSTANCE");
        Jobs.clearSingleton(AudioHelper.class, "INSTANCE");
        Jobs.clearSingleton(FlashlightCompat.class, "INSTANCE");
    }

    @Before
    @After
    public void freshMusicController() throws Exception {
        // the music card's controller keeps the music notification it last saw
        Jobs.clearSingleton(NotificationService.class, "instance");
        Jobs.clearSingleton(NotificationDataCenter.class, "instance");
    }

    @After
    public void tearDown() {
        Home.stop();
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
    }

    @Test
    public void remindModeAndAirplaneTilesChangeTheSettings() throws Exception {
        HomeActivity home = Jobs.home();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        home.findViewById(R.id.lav_remind_mode).performClick();
        assertTrue(Jobs.idleUntil(() -> audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL));

        home.findViewById(R.id.lav_air_plane).performClick();
        assertTrue(Jobs.idleUntil(() -> Settings.Global.getInt(home.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1));
    }

    @Test
    public void aFingerDragOnTheVolumeBarSetsTheMusicVolume() throws Exception {
        AudioHelper audio = AudioHelper.getInstance(RuntimeEnvironment.getApplication());
        audio.setMediaValue(3);
        HomeActivity home = Home.start().get();
        // a finger pulls the panel down from the top edge
        View root = pullDown(home);

        // then drags the volume bar from 30 % to 85 % of its width: 3 of 15 becomes 11
        View bar = home.findViewById(R.id.sb_volume);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        drag(root, at[0] + bar.getWidth() * 0.3f, y, at[0] + bar.getWidth() * 0.85f, y);

        assertTrue(Jobs.idleUntil(() -> audio.getMediaVolumeValue() == 11));
    }

    @Test
    public void theBluetoothTipFlashlightAndColorCorrectionOpenByFingerAndTheArrowClosesThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the server's switch 2731: a tip under the Bluetooth tile while the Settings app knows of
        // no connected Bluetooth device
        TestWatch.moduleSwitch(2731, true, null);
        ShadowContentResolver.registerProviderInternal("com.brirevan.setting", new BleStateProvider(app));
        // colour correction is on in the system's accessibility settings
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_display_daltonizer_enabled", 1);
        HomeActivity home = Home.start().get();
        pullDown(home);
        shadowOf(app).clearNextStartedActivities();

        // a finger turns Bluetooth on: the tip shows, and a finger on it opens the Bluetooth settings
        View tip = home.findViewById(R.id.fl_ble_tip);
        assertEquals(View.GONE, tip.getVisibility());
        Screens.tap(home.findViewById(R.id.lav_blue));
        assertTrue(Jobs.idleUntil(() -> tip.isShown() && tip.getScaleX() == 1f));
        assertEquals("[Connect a Bluetooth device]", Screens.text(tip));
        Screens.tap(tip);
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // the flashlight tile opens the flashlight
        View flash = home.findViewById(R.id.giv_flash_light_backup);
        assertTrue(flash.isShown() && flash.getWidth() > 0 && flash.getHeight() > 0);
        Screens.tap(flash);
        assertEquals(FlashLightActivity.ACTION_FLASH_LIGHT, shadowOf(app).getNextStartedActivity().getAction());

        // the colour-correction entry opens the corrector
        View corrector = home.findViewById(R.id.ll_color_crrector_root);
        assertEquals("[Color correction]", Screens.text(corrector));
        Screens.tap(corrector);
        assertEquals(ColorCorrectorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the arrow closes the panel
        Screens.tap(home.findViewById(R.id.iv_arrow));
        assertEquals(View.GONE, home.findViewById(R.id.fl_pull_down).getVisibility());
    }

    @Test
    public void theMusicCardPlaysAndSkipsByFinger() throws Exception {
        HomeActivity home = Home.start().get();
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // a music app runs and posts its notification, paused: the card is folded to the song's name
        ActivityManager.RunningAppProcessInfo player = new ActivityManager.RunningAppProcessInfo(
                "com.example.music", 4321, new String[]{"com.example.music"});
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(player));
        View card = home.findViewById(R.id.mscv_music);
        listener.onNotificationPosted(music(0x20));
        assertTrue(Jobs.idleUntil(() -> card.getVisibility() == View.VISIBLE));
        pullDown(home);
        assertEquals("[Playing: Tides]", Screens.text(card));

        Screens.tap(home.findViewById(R.id.ll_state_fold));
        assertEquals(1, Jobs.sent("com.example.music.PLAY_PAUSE").size());

        // the app plays: the card unfolds to previous, play/pause and next
        listener.onNotificationPosted(music(0x10));
        assertTrue(Jobs.idleUntil(() -> "[Tides]".equals(Screens.text(card))));
        Screens.tap(home.findViewById(R.id.iv_previous));
        assertEquals(1, Jobs.sent("com.example.music.PREVIOUS").size());
        Screens.tap(home.findViewById(R.id.iv_next));
        assertEquals(1, Jobs.sent("com.example.music.NEXT").size());
        assertEquals(1, Jobs.sent("com.example.music.PREVIOUS").size());
    }

    /** The music app's notification of the song Tides in that play state, with its controls' intents. */
    private static StatusBarNotification music(int playState) {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(app, "music")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("Tides").build();
        notification.extras.putBoolean("IS_MUSIC", true);
        notification.extras.putInt("PLAY_STATE", playState);
        notification.extras.putString("SONG_NAME", "Tides");
        for (String control : new String[]{"PLAY_PAUSE", "PREVIOUS", "NEXT"}) {
            notification.extras.putParcelable(control + "_INTENT", PendingIntent.getBroadcast(app, 0,
                    new Intent("com.example.music." + control), PendingIntent.FLAG_IMMUTABLE));
        }
        return new StatusBarNotification("com.example.music", "com.example.music", 3, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    /** A finger pulls the panel down from the top edge of the home screen; returns the window's root view. */
    private static View pullDown(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        drag(root, root.getWidth() / 2f, 1, root.getWidth() / 2f, root.getHeight() - 1);
        return root;
    }

    /** A finger's drag in ten steps through the window's root view; what follows runs for 1 s. */
    private static void drag(View root, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aSwitchSyncAfterTheHomeScreenIsDestroyedLeavesItsPanelAlone() throws Exception {
        ActivityController<HomeActivity> home = Home.start();
        View flash = home.get().findViewById(R.id.giv_flash_light_backup);
        home.pause().stop().destroy();
        // the destroyed panel's flashlight tile is hidden, so a late refresh of it would show it
        flash.setVisibility(View.GONE);

        // the server's switch 3160 (long endurance) arrives
        DbModuleSwitch moduleSwitch = new DbModuleSwitch();
        moduleSwitch.setModule(3160);
        moduleSwitch.setDisplay(0);
        ModuleSwitchObserver.getInstance().notifyModuleSwitchChanged(moduleSwitch);
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, flash.getVisibility());
    }

    @Test
    public void bluetoothComingOnMakesTheWatchDiscoverableForAMinute() throws Exception {
        HomeActivity home = Jobs.home();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // the adapter is on, and the system says so
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);

        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));

        assertTrue(Jobs.idleUntil(() -> adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        assertEquals(Duration.ofMinutes(1), adapter.getDiscoverableTimeout());
    }
}
