package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A parent rings the watch from the app (the find-watch IM push): the watch rings at full ring
 * volume; a short press of the power key (over the home screen, which takes the press too), or the
 * end of the ring time, stops it, puts the volume back and tells the server how it stopped. An
 * expired push rings nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FindWatchServeImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio;
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Jobs.clearSingleton(FindWatchServeImpl.class, "instance");
        Jobs.clearSingleton(AudioHelper.class, "INSTANCE");
        Jobs.clearSingleton(ModeHelper.class, "INSTANCE");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    private void push(int isStart, long endTime) throws Exception {
        String content = new JSONObject().put("isStart", isStart).put("endTime", endTime).put("playTime", 45)
                .put("title", "Parent is looking").put("content", "Ring ring").toString();
        String data = new JSONObject().put("message", new JSONObject().put("type", 11107).put("content", content)).toString();
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.im.data").putExtra("data", data));
    }

    private int ringVolume() {
        return audio.getStreamVolume(AudioManager.STREAM_RING);
    }

    @Test
    public void powerKeyStopsTheRingRestoresTheVolumeAndReportsIt() throws Exception {
        WatchHost.backend();
        Jobs.home();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

        push(1, System.currentTimeMillis() + 60_000);
        assertTrue("rings at full volume", Jobs.idleUntil(() -> ringVolume() == max
                && !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));

        app.sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast")
                .putExtra("power_key_event", 1));
        assertTrue("volume put back", Jobs.idleUntil(() -> ringVolume() == 3));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        String report = WatchHost.awaitRequest("POST /findwatches/closeplay");
        assertNotNull(report);
        assertEquals(1, new JSONObject(report).getInt("type"));
    }

    @Test
    public void aSecondRingWhileRingingStillPutsTheVolumeBack() throws Exception {
        WatchHost.backend();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        push(1, System.currentTimeMillis() + 60_000);
        assertTrue(Jobs.idleUntil(() -> ringVolume() == max));

        // The parent taps "ring" again while the watch is still ringing.
        push(1, System.currentTimeMillis() + 60_000);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast")
                .putExtra("power_key_event", 1));

        assertTrue("volume put back", Jobs.idleUntil(() -> ringVolume() == 3));
    }

    @Test
    public void ringTimeEndingStopsItAndAnExpiredPushRingsNothing() throws Exception {
        WatchHost.backend();
        push(1, System.currentTimeMillis() - 1_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ringVolume());

        push(1, System.currentTimeMillis() + 60_000);
        assertTrue(Jobs.idleUntil(() -> ringVolume() != 3));
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.SYSTEM_ALARM_FIND_WATCH_SOUND"));

        assertTrue(Jobs.idleUntil(() -> ringVolume() == 3));
        assertEquals(2, new JSONObject(WatchHost.awaitRequest("POST /findwatches/closeplay")).getInt("type"));
    }
}
