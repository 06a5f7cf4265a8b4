/*
 * Plays a local audio file through one of two engines: a MediaPlayer, or an AudioTrackPlayer that
 * is used when the file starts with a fixed six-byte header or when the object was built with
 * AudioParams. play() picks the engine and silences the other one if the choice changed. pause,
 * resume, stop, volume, speed, duration and release all route on the same
 * useAudioTrack/usePlayConfig flags. Audio focus is requested when MediaPlayer playback starts or
 * resumes, and abandoned on pause, stop, completion and focus loss. Events and error text go to an
 * optional callback proxy built with a main-looper Handler.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Once release() has run, the MediaPlayer is released and never recreated.
 */
public class AudioPlayer{
    private static final String TAG = "AudioPlayer";
    // 媒体播放器
    private MediaPlayer mediaPlayer;
    // 音频焦点改变监听器
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    // 流媒体准备完成监听器
    private PreparedListener preparedListener;
    // 音频播放完成监听器
    private CompletionListener completionListener;
    // Volume management
    private AudioManager audioManager;
    private Context appContext;
    /**
     * Chosen again by each play() from the file header; when true, control calls go to
     * audioTrackPlayer.
     */
    private volatile boolean useAudioTrack = false;
    /**
     * Set only by the AudioParams constructor and never cleared, so such an instance uses
     * audioTrackPlayer whatever the file header is.
     */
    private volatile boolean usePlayConfig = false;
    private AudioTrackPlayer audioTrackPlayer;
    /**
     * resume() acts only while this is true; play() and stop() clear it, so a stopped player
     * cannot be resumed.
     */
    private boolean paused = false;
    /**
     * Set by stop() and release() so that a late onPrepared from an earlier prepareAsync does not
     * start playback; play() clears it again.
     */
    private volatile boolean released = false;

    /**
     * Null when no callback was given, so every use is guarded.
     */
    private AudioPlayerMainThreadProxy callback;


    /**
     * Delegates first so that the static handler exists before the proxy is built with it.
     */
    public AudioPlayer(Context context, AudioParams params, PlayerCallback callback) {
        this(context, params);
        if(callback != null) {
            this.callback = new AudioPlayerMainThreadProxy(callback, handler);
        }
    }

    /**
     * The session id is passed only to audioTrackPlayer.
     */
    public AudioPlayer(Context context, PlayerCallback callback, int audioSessionId) {
        this(context);
        if (callback != null) {
            this.callback = new AudioPlayerMainThreadProxy(callback, handler);
        }
        audioTrackPlayer.setAudioSessionId(audioSessionId);
    }

    /**
     * Ties this instance to audioTrackPlayer for its whole life, using the given params.
     */
    public AudioPlayer(Context context, AudioParams params) {
        this(context);
        usePlayConfig = true;
        audioTrackPlayer.setAudioParams(params);
    }

    public AudioPlayer(Context context) {
        appContext = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        released = false;
        // 设置流媒体类型为多媒体
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        audioFocusListener = new AudioFocusListener();
        // 准备监听实例化
        preparedListener = new PreparedListener();
        // 播放完成监听实例化
        completionListener = new CompletionListener();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The field is static, so each new instance replaces the handler that all instances share;
        // it always targets the main looper.
        handler = new Handler(Looper.getMainLooper());

        audioTrackPlayer = new AudioTrackPlayer(audioManager, audioFocusListener);
        // The listener reads the callback field when each event fires, so it still sees a callback
        // that a delegating constructor assigns after this point.
        audioTrackPlayer.setOnPlayListener(new AudioTrackPlayer.OnPlayListener() {
            @Override
            public void onPlayStart(AudioManager audioManager) {
                if(callback != null)
                    callback.setAudioManager(audioManager);
            }

            @Override
            public void onPlayFinish(AudioManager audioManager) {
                if(callback!=null)
                    callback.abandonAudioFocus(audioManager);
            }

            @Override
            public void onPlayError(String errorMsg) {
                // AudioTrack errors reach the same callback.setDataSource call that the
                // MediaPlayer path uses for error text.
                if(callback!=null)
                    callback.setDataSource(errorMsg);
            }
        });
    }

    public AudioPlayer(Context context, PlayerCallback callback) {
        this(context);
        if(callback != null) {
            this.callback = new AudioPlayerMainThreadProxy(callback, handler);
        }
    }

    // 文件头为 "!Opus." 时使用 AudioTrack 播放
    private boolean isOpusFile(File file) {
        boolean result = false;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bufHead = new byte[6];
            // Reads at most six bytes; a shorter file, or a read that returns fewer bytes, gives
            // false.
            int extLen = inputStream.read(bufHead);
            if(extLen != bufHead.length) {
                result = false;
            } else {
                String individuation = new String(bufHead);
                if(bufHead[0] == 0x21 && bufHead[1] == 0x4F && bufHead[2] == 0x70 && bufHead[3] == 0x75 && bufHead[4] == 0x73 && bufHead[5] == 0x2E) {
                    result = true;
                    Logger.debug(TAG, "play opus");
                }
                Logger.debug(TAG, individuation);
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        return result;
    }

    public void play(String dataSource) {
        // An empty or null path or a missing file is reported as error text, and the current
        // engine keeps its state.
        if(TextUtils.isEmpty(dataSource)) {
            if(callback != null) {
                callback.setDataSource("file path is empty!");
            }
            return;
        }

        File file = new File(dataSource);
        if(!file.exists()) {
            if(callback != null) {
                callback.setDataSource("file is not exists!");
            }
            return;
        }

        // Remembers the previous mode so the engine being left can be silenced; for example, a
        // file with the header followed by one without it flushes audioTrackPlayer before
        // MediaPlayer takes over.
        boolean wasAudioTrack = useAudioTrack;
        useAudioTrack = isOpusFile(file);
        // With usePlayConfig the engine never changes, so no switch is needed; failures here are
        // only logged and play continues.
        if(!usePlayConfig && wasAudioTrack != useAudioTrack) {
            try {
                if(wasAudioTrack) {
                    audioTrackPlayer.pauseAndFlush();
                } else {
                    mediaPlayer.reset();
                }
            } catch (Exception e) {
                Logger.warning(TAG, e);
            }
        }
        if(!useAudioTrack && !usePlayConfig) {
            FileInputStream localStream = null;
            try {
                // 释放音频焦点
                audioManager.abandonAudioFocus(audioFocusListener);
                paused = false;
                // 重置当前播放器
                mediaPlayer.reset();
                // 创建一个文件流对象
                localStream = new FileInputStream(file);
                // 设置当前的资源以供播放
                mediaPlayer.setDataSource(localStream.getFD());
                // 流媒体异步准备
                mediaPlayer.prepareAsync();
                released = false;
                // 添加音频异步准备监听器
                mediaPlayer.setOnPreparedListener(preparedListener);
                // 添加音频播放完成监听器
                mediaPlayer.setOnCompletionListener(completionListener);
            } catch (Exception e) { // 异常数据处理
                // Any failure, such as a bad file or a wrong player state, is reported through the
                // callback and focus is dropped.
                if(callback != null) {
                    callback.setDataSource(e.getMessage());
                }
                audioManager.abandonAudioFocus(audioFocusListener);
            } finally {
                // MediaPlayer does not need the stream after setDataSource returns, so it is
                // closed here on both success and failure.
                if(localStream != null) {
                    try {
                        localStream.close();
                    } catch (IOException e) {
                        Logger.error(TAG, e);
                        if(callback != null) {
                            callback.setDataSource("close file stream failure:" + e.getMessage());
                        }
                    }
                }
            }
        }else{
            paused = false;
            // audioTrackPlayer is given the path itself rather than an open descriptor.
            audioTrackPlayer.play(dataSource);
        }
    }


    /**
     * Always read from MediaPlayer, whichever mode is active.
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Marks the player paused and notifies even when nothing was playing; the finally block
     * abandons focus even if pausing throws.
     */
    public void pause() {
        try{
            if(useAudioTrack || usePlayConfig){
                if(audioTrackPlayer.isPlaying()){
                    audioTrackPlayer.pause();
                }
            }else{
                if (mediaPlayer.isPlaying()) { // 判断是否在播放
                    mediaPlayer.pause(); // 暂停播放
                }
            }
            paused = true;
            if(callback != null) {
                callback.pause();
            }
        }catch (Exception e){
            Logger.warning(TAG,e);
            if(callback!=null){
                callback.setDataSource("pause play error:"+e.getMessage());
            }
        }
        finally {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public void resume(){
        try{
            if(paused){
                paused = false;
                // Requests transient focus again before restarting, as onPrepared does; the result
                // of the request is not checked.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if(useAudioTrack || usePlayConfig){
                    audioTrackPlayer.resume();
                }else{
                    mediaPlayer.start();
                }
                if(callback!=null){
                    callback.start();
                }
            }
        }catch (Exception e){
            Logger.warning(TAG,e);
            if(callback!=null){
                callback.setDataSource("resume play error:"+e.getMessage());
            }
        }
    }

    /**
     * In MediaPlayer mode released is set before stop() so that a pending onPrepared is ignored;
     * only play(), which resets the player, can start it again.
     */
    public void stop() {
        try{
            paused = false;
            if(callback!=null){
                callback.requestAudioFocus(audioManager);
            }
            if(useAudioTrack || usePlayConfig){
                Logger.debug(TAG,"pauseAndFlush");
                audioTrackPlayer.pauseAndFlush();
            }else{
                //mediaPlayer stop后，不能直接调用start了
                Logger.debug(TAG,"player stop");
                released = true;
                mediaPlayer.stop();
            }
        }catch (Exception e){
            Logger.warning(TAG,e);
            if(callback!=null){
                callback.setDataSource("stop play error:"+e);
            }
        }
        finally {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

    }

    /**
     * Sets the system music stream level; values above the stream maximum are clamped, e.g. 20
     * with a maximum of 15 becomes 15, while negative values pass through unchanged.
     */
    public void setVolume(int currentVolume){
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(currentVolume > max) {
            currentVolume = max;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    public int getVolume(){
        if (audioManager == null) {
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * In MediaPlayer mode this scales only this player's output; if audioTrackPlayer rejects the
     * value, it falls back to setting the stream level to volume times the current level,
     * truncated, e.g. 0.5 with level 7 gives 3.
     */
    public void setVolume(float volume) {
        if (!useAudioTrack && !usePlayConfig) {
            mediaPlayer.setVolume(volume,volume);
        } else {
            if(!audioTrackPlayer.setVolume(volume)) {
                Logger.warning(TAG, "setMediaVolume fail use audioManager change volume");
                setVolume((int) (volume * getVolume()));
            }
        }
    }

    /**
     * Errors from either engine are logged and read as not playing.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if(useAudioTrack || usePlayConfig){
                isPlaying = audioTrackPlayer.isPlaying();
            }else{
                isPlaying = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return isPlaying;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getDuration(){
        return (useAudioTrack || usePlayConfig) ? audioTrackPlayer.getDuration() : mediaPlayer.getDuration();
    }

    /**
     * In AudioTrack mode the request is only logged.
     */
    public void seekTo(int time) {
        if(!useAudioTrack && !usePlayConfig) {
            mediaPlayer.seekTo(time);
        } else {
            Logger.debug(TAG, "seekTo: audioTrackPlayer not support");
        }
    }

    /**
     * setPlaybackParams needs API 23, so older devices return without change for both engines.
     */
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if(useAudioTrack || usePlayConfig) {
            audioTrackPlayer.setSpeed(speed);
        } else {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * released is set before the player is freed so a pending onPrepared does nothing; if an
     * exception occurs, it is reported and callback.stop() is skipped.
     */
    public void release(){
        try{
            if(useAudioTrack || usePlayConfig){
                Logger.debug(TAG,"audioTrackPlayer release");
                // In AudioTrack mode the AudioTrackPlayer is reset and the MediaPlayer is released
                // too.
                audioTrackPlayer.reset();
                released = true;
                mediaPlayer.release();
            }else{
                released = true;
                Logger.debug(TAG,"player release");
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            if(callback!=null){
                callback.stop();
            }
        }catch (Exception e){
            Logger.error(TAG,e);
            if(callback!=null){
                callback.setDataSource("release player error:"+e.getMessage());
            }
        }
    }

    /**
     * Implemented by the caller; each instance is wrapped in AudioPlayerMainThreadProxy together
     * with the main-looper handler.
     */
    public interface PlayerCallback {
        void onStart(AudioManager audioManager);

        void onResume();

        void onStop(AudioManager audioManager);

        void onRelease();

        void onPause();

        void onError(String message);

        void onAudioFocusChange2(int focusChange);

        void onPrepared2();


        void onCompletion2(AudioManager audioManager);
    }

    /**
     * Static and reassigned by every constructor, so all instances hold the most recent one.
     */
    public static Handler handler;

    /**
     * Runs when prepareAsync finishes: it returns at once after stop() or release(), otherwise it
     * notifies the callback, requests transient focus and starts playback.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if(released) {
                Logger.debug(TAG, "onPrepared : isPlayerReleaseOrStop");
                return;
            }
            if(callback != null) {
                callback.prepare();
            }
            if(callback!=null){
                callback.setAudioManager(audioManager);
            }

            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            try{
                // start can still fail if the player's state has changed; the error is reported
                // through the callback instead of being thrown.
                mp.start();
            }catch (IllegalStateException e){
                Logger.error(TAG,"onPrepared start:",e);
                if(callback!=null){
                    callback.setDataSource("onPrepared start error:"+e.getMessage());
                }
            }
        }
    }

    /**
     * Drops focus when MediaPlayer playback reaches its end; AudioTrack completion goes through
     * onPlayFinish instead.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            audioManager.abandonAudioFocus(audioFocusListener);
            if(callback!=null){
                callback.abandonAudioFocus(audioManager);
            }
        }
    }

    /**
     * Every focus change is forwarded first; any kind of loss, including one that allows ducking,
     * stops playback and gives up focus, while gains are only forwarded, so playback never
     * restarts by itself.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if(callback != null) {
                callback.setStreamType(focusChange);
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        // stop() also abandons focus in its own finally block.
                        stop();
                    }
                    audioManager.abandonAudioFocus(audioFocusListener);
                    break;
            }
        }
    }

}
