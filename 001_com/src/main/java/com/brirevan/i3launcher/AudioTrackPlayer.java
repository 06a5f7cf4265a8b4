package com.brirevan.i3launcher;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * AudioPlayer 的 AudioTrack 通道：Opus 文件（"!Opus." 头）经 OpusTranscodeDecoder 解成 16 位 PCM，
 * 带 AudioParams 时文件本身按 PCM 播放；解码在后台线程，播完或出错通过 OnPlayListener 通知
 */
public class AudioTrackPlayer {

    private static final String TAG = "AudioTrackPlayer";

    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    private OnPlayListener listener;
    private AudioParams params;
    private int audioSessionId = AudioManager.AUDIO_SESSION_ID_GENERATE;
    private volatile AudioTrack track;
    private volatile int duration;

    public AudioTrackPlayer(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener focusListener) {
        this.audioManager = audioManager;
        this.focusListener = focusListener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void setAudioParams(AudioParams params) {
        this.params = params;
    }

    public void play(final String path) {
        reset();
        new Thread(() -> {
            try (InputStream in = new FileInputStream(path)) {
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                int rate;
                int channels;
                if (params != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        pcm.write(buffer, 0, n);
                    }
                    rate = params.getSampleRate();
                    channels = params.getChannelCount();
                } else {
                    AudioTranscoder.AudioFormat2 format = new OpusTranscodeDecoder().decode(in, pcm);
                    rate = format.sampleRate;
                    channels = format.channelCount;
                }
                start(pcm.toByteArray(), rate, channels);
            } catch (Throwable e) {
                Logger.warning(TAG, "play " + path, e);
                if (listener != null) {
                    listener.onPlayError(String.valueOf(e.getMessage()));
                }
            }
        }, TAG).start();
    }

    private void start(byte[] pcm, int rate, int channels) {
        int frames = pcm.length / (2 * channels);
        duration = (int) (frames * 1000L / rate);
        AudioTrack audioTrack = new AudioTrack(new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build(),
                new AudioFormat.Builder().setSampleRate(rate).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO).build(),
                Math.max(pcm.length, 2), AudioTrack.MODE_STATIC, audioSessionId);
        audioTrack.write(pcm, 0, pcm.length);
        audioTrack.setNotificationMarkerPosition(Math.max(frames, 1));
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack t) {
                audioManager.abandonAudioFocus(focusListener);
                if (listener != null) {
                    listener.onPlayFinish(audioManager);
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack t) {
            }
        });
        track = audioTrack;
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioTrack.play();
        if (listener != null) {
            listener.onPlayStart(audioManager);
        }
    }

    public boolean isPlaying() {
        AudioTrack audioTrack = track;
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        AudioTrack audioTrack = track;
        if (audioTrack != null) {
            audioTrack.pause();
        }
    }

    public void resume() {
        AudioTrack audioTrack = track;
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    public void pauseAndFlush() {
        AudioTrack audioTrack = track;
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    public boolean setVolume(float volume) {
        AudioTrack audioTrack = track;
        return audioTrack != null && audioTrack.setVolume(volume) == AudioTrack.SUCCESS;
    }

    public int getDuration() {
        return duration;
    }

    public void setSpeed(float speed) {
        AudioTrack audioTrack = track;
        if (audioTrack != null) {
            audioTrack.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void reset() {
        AudioTrack audioTrack = track;
        track = null;
        duration = 0;
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    public interface OnPlayListener {
        void onPlayStart(AudioManager audioManager);

        void onPlayFinish(AudioManager audioManager);

        void onPlayError(String errorMsg);
    }
}
