package com.brirevan.i3launcher.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.systemui.Home;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pull-down quick settings of the home screen: the remind-mode tile takes the ringer out of
 * normal mode, and the airplane tile turns airplane mode on; a finger's drag on the volume bar sets
 * the music volume; Bluetooth coming on makes the watch discoverable for a minute.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PullDownFragmentTest {

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(ModeHelper.class, "INSTANCE");
        Jobs.clearSingleton(AudioHelper.class, "INSTANCE");
    }

    @After
    public void tearDown() {
        Home.stop();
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
        View root = home.getWindow().getDecorView();
        // a finger pulls the panel down from the top edge
        drag(root, root.getWidth() / 2f, 1, root.getWidth() / 2f, root.getHeight() - 1);

        // then drags the volume bar from 30 % to 85 % of its width: 3 of 15 becomes 11
        View bar = home.findViewById(R.id.sb_volume);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        drag(root, at[0] + bar.getWidth() * 0.3f, y, at[0] + bar.getWidth() * 0.85f, y);

        assertTrue(Jobs.idleUntil(() -> audio.getMediaVolumeValue() == 11));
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
