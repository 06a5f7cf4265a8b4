package com.brirevan.i3launcher.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pull-down quick settings of the home screen: the remind-mode tile takes the ringer out of
 * normal mode, and the airplane tile turns airplane mode on; Bluetooth coming on makes the watch
 * discoverable for a minute.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PullDownFragmentTest {

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(ModeHelper.class, "INSTANCE");
        Jobs.clearSingleton(AudioHelper.class, "INSTANCE");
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
