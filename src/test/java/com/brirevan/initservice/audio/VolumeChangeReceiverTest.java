package com.brirevan.initservice.audio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Volume coupling: on a watch without the silent-mode feature, turning the media volume sets the
 * ring volume to the matching step; with the feature, the two stay apart.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeChangeReceiverTest {

    @After
    public void tearDown() throws Exception {
        TestWatch.clearSwitches();
    }

    private static void mediaVolume(Application app, AudioManager audio, int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        TestWatch.settle();
    }

    @Test
    public void mediaVolumeCarriesTheRingVolumeWithoutSilentMode() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        TestWatch.moduleSwitch(3308, true, null);
        mediaVolume(app, audio, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));

        TestWatch.moduleSwitch(3308, false, null);
        mediaVolume(app, audio, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
