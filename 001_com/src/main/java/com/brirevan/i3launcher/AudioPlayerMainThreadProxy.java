/*
 * Forwards calls to a PlayerCallback on the main thread. Each public method runs its callback at
 * once when already on the main thread; otherwise it wraps the callback in a Runnable posted to
 * the supplied Handler, so the call returns before the callback runs. That only holds if the
 * handler delivers on the main thread. The public method names differ from the callbacks they
 * reach, so each mapping is given beside its method.
 */
package com.brirevan.i3launcher;

import android.media.AudioManager;
import android.os.Handler;

/**
 * Allow update main thread ui.
 */
public class AudioPlayerMainThreadProxy {

    private AudioPlayer.PlayerCallback player;

    /**
     * Target of every post; the proxy never checks which looper it uses.
     */
    private Handler mainHandler;

    public AudioPlayerMainThreadProxy(AudioPlayer.PlayerCallback player, final Handler handler) {
        this.player = player;
        this.mainHandler = handler;
    }

    /**
     * Forwards dataSource to onError.
     */
    public void setDataSource(final String dataSource) {
        if(ThreadUtils.isMainThread()) {
            player.onError(dataSource);
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onError(dataSource);
                }
            });
        }
    }

    /**
     * Reaches onPrepared2.
     */
    public void prepare() {
        if(ThreadUtils.isMainThread()) {
            player.onPrepared2();
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onPrepared2();
                }
            });
        }
    }

    /**
     * Passes the manager to onStart.
     */
    public void setAudioManager(final AudioManager audioManager) {
        if(ThreadUtils.isMainThread()) {
            player.onStart(audioManager);
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onStart(audioManager);
                }
            });
        }
    }

    /**
     * Reaches onResume.
     */
    public void start() {
        if(ThreadUtils.isMainThread()) {
            player.onResume();
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onResume();
                }
            });
        }
    }

    public void pause() {
        if(ThreadUtils.isMainThread()) {
            player.onPause();
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onPause();
                }
            });
        }
    }

    /**
     * Passes the manager to onStop.
     */
    public void requestAudioFocus(final AudioManager audioManager) {
        if(ThreadUtils.isMainThread()) {
            player.onStop(audioManager);
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onStop(audioManager);
                }
            });
        }
    }

    /**
     * Passes the manager to onCompletion2.
     */
    public void abandonAudioFocus(final AudioManager audioManager) {
        if(ThreadUtils.isMainThread()) {
            player.onCompletion2(audioManager);
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onCompletion2(audioManager);
                }
            });
        }
    }

    /**
     * Reaches onRelease.
     */
    public void stop() {
        if(ThreadUtils.isMainThread()) {
            player.onRelease();
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onRelease();
                }
            });
        }
    }

    /**
     * Passes focusChange to onAudioFocusChange2.
     */
    public void setStreamType(final int focusChange) {
        if(ThreadUtils.isMainThread()) {
            player.onAudioFocusChange2(focusChange);
        }
        else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    player.onAudioFocusChange2(focusChange);
                }
            });
        }
    }

    /**
     * When the proxy is called from both threads, an inline call can run before an earlier posted
     * one, so callbacks may run in a different order than they were issued.
     */
    private void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }
}
