/*
 * Process-wide holder of one SoundPool that plays short sounds by name. The load methods register
 * a name once, chain by returning this, and store the SoundPool ID under that name. playSound
 * looks the ID up and plays it on a background thread via RxUtils, and release frees the pool.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SoundPoolHelper {
    private static final String LOG_TAG = "SoundPoolHelper";
    private static final AtomicReference<SoundPoolHelper> INSTANCE = new AtomicReference<>();
    private SoundPool soundPool;
    private static volatile Map<String, Integer> soundIds;

    public static SoundPoolHelper getInstance() {
        SoundPoolHelper helper;
        do {
            helper = INSTANCE.get();
            if (helper != null) return helper;
            helper = new SoundPoolHelper();
        } while (!INSTANCE.compareAndSet(null, helper));
        return helper;
    }

    private SoundPoolHelper() {
        // At most one stream plays at a time, so starting a sound while another is playing makes
        // SoundPool stop the older stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        soundIds = new HashMap<>();
    }

    public SoundPoolHelper loadSoundResource(Context context, String soundName, int resId) {
        // A name that is already loaded is kept, even if a different resource is passed now.
        if (soundIds.containsKey(soundName)) {
            return this;
        } else {
            Logger.debug(LOG_TAG, "load sound");
            soundIds.put(soundName, soundPool.load(context, resId, 1));
        }
        return this;
    }

    public SoundPoolHelper loadSoundFile(Context context, String soundName, String resPath) {
        if (soundIds.containsKey(soundName)) {
            return this;
        } else {
            Logger.debug(LOG_TAG, "load sound");
            soundIds.put(soundName, soundPool.load(resPath, 1));
        }
        return this;
    }

    public void playSound(final String soundName, final boolean loop) {
        // Unknown names are ignored silently.
        if (soundIds.containsKey(soundName)) {
            Logger.debug(LOG_TAG, "play sound");
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Plays at full left and right volume, priority 1 and normal rate; loop -1
                    // repeats until stopped, while 0 plays once.
                    soundPool.play(soundIds.get(soundName), 1f, 1f, 1, loop ? -1 : 0, 1f);
                }
            });
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
