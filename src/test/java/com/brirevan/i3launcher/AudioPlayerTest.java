package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A voice file played through AudioPlayer: raw PCM with its AudioParams goes to the AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private final List<String> errors = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private AudioPlayer voicePlayer() {
        return new AudioPlayer(RuntimeEnvironment.getApplication(), new AudioParams(16000, 1),
                new AudioPlayer.PlayerCallback() {
                    public void onStart(AudioManager audioManager) { events.add("start"); }
                    public void onResume() { events.add("resume"); }
                    public void onStop(AudioManager audioManager) { }
                    public void onRelease() { }
                    public void onPause() { events.add("pause"); }
                    public void onError(String message) { errors.add(message); }
                    public void onAudioFocusChange2(int focusChange) { }
                    public void onPrepared2() { }
                    public void onCompletion2(AudioManager audioManager) { }
                });
    }

    /** Two seconds of 16 kHz mono silence. */
    private static String voice() throws Exception {
        File voice = File.createTempFile("voice", ".pcm");
        voice.deleteOnExit();
        Files.write(voice.toPath(), new byte[16000 * 2 * 2]);
        return voice.getPath();
    }

    @Test
    public void resumeAfterPauseResumesTheTrack() throws Exception {
        AudioPlayer player = voicePlayer();
        player.play(voice());
        assertTrue(Jobs.idleUntil(() -> events.contains("start")));
        player.pause();
        assertFalse(player.isPlaying());

        player.resume();
        assertEquals(new ArrayList<String>(), errors);
        assertTrue(player.isPlaying());
        assertEquals("[start, pause, resume]", events.toString());
        player.release();
    }

    @Test
    public void anotherVoicePlayedAfterAPauseIsNotPaused() throws Exception {
        AudioPlayer player = voicePlayer();
        player.play(voice());
        assertTrue(Jobs.idleUntil(player::isPlaying));
        player.pause();
        assertTrue(player.isPaused());

        player.play(voice());
        assertTrue(Jobs.idleUntil(player::isPlaying));
        assertFalse(player.isPaused());
        player.release();
    }

    @Test
    public void seekingAVoiceLeavesTheUnpreparedMediaPlayerAlone() throws Exception {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        AudioPlayer player = voicePlayer();
        player.play(voice());
        player.seekTo(1000);
        player.release();
    }
}
