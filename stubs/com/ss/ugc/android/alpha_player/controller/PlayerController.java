// Stand-in for AlphaPlayer's PlayerController (com.ss.ugc.android.alpha_player, not served by any
// registry): no alpha-video renderer is bundled; it reads the video's size and length, shows an
// empty view while "playing" and calls the listener as the real player would.
package com.ss.ugc.android.alpha_player.controller;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.AlphaPlayerBuilder;
import com.brirevan.i3launcher.AlphaPlayerFactory;
import com.brirevan.i3launcher.AlphaPlayerListener;
import com.brirevan.i3launcher.AlphaVideoResource;
import com.brirevan.i3launcher.Logger;
import com.ss.ugc.android.alpha_player.model.ScaleType;

public class PlayerController {

    private static final String TAG = "PlayerController";

    public static final Companion a_4 = new Companion();

    public static final class Companion {

        public PlayerController a(AlphaPlayerBuilder builder, AlphaPlayerFactory factory) {
            return new PlayerController(builder);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View videoView;
    private AlphaPlayerListener listener;

    private PlayerController(AlphaPlayerBuilder builder) {
        videoView = new View(builder.getContext());
    }

    /** Sets the listener; the player reports ready on the next main-thread turn. */
    public void a(AlphaPlayerListener playerListener) {
        listener = playerListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerReady();
                }
            }
        });
    }

    /** Attaches the video view to the parent. */
    public void a(ViewGroup parent) {
        if (videoView.getParent() == null) {
            parent.addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Detaches the video view from the parent. */
    public void b(ViewGroup parent) {
        parent.removeView(videoView);
    }

    /** Releases the player: no more callbacks. */
    public void e() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /** Plays the resource: ends after the video's length, or at once when it can't be read. */
    public void a(AlphaVideoResource resource) {
        if (listener == null) {
            return;
        }
        String path = resource.dirPath + resource.getVideoName();
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            listener.onVideoSizeChanged(width, height,
                    ScaleType.values()[resource.getVideoScaleType()]);
            listener.startAction(0);
            listener.onFirstFrameStart();
        } catch (RuntimeException e) {
            Logger.error(TAG, "play failed: " + path, e);
            listener.startAction(-1);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.endAction();
                }
            }
        }, duration);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
