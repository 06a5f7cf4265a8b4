package com.brirevan.business.iot.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

/**
 * 播放本地引导视频的动画视图（TextureView + MediaPlayer）。
 * init 后画面就绪时回调 onPlayerReady，之后可 play 指定目录下的视频文件。
 */
public class VideoAnimView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface PlayerCallback {
        void onPlayerReady();

        void onFirstFrame();

        void onPlayEnd();

        void onPlayError(String what, int extra, int time, String errorUrl);
    }

    private MediaPlayer mediaPlayer;

    private Surface surface;

    private PlayerCallback callback;

    private boolean looping;

    private String currentUrl;

    public VideoAnimView(Context context) {
        super(context);
    }

    public VideoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param activity 承载页面，可为 null
     */
    public void init(Context context, Activity activity, PlayerCallback callback) {
        this.callback = callback;
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public synchronized void play(String dir, String fileName) {
        currentUrl = new File(dir, fileName).getAbsolutePath();
        final long start = System.currentTimeMillis();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(currentUrl);
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && callback != null) {
                    callback.onFirstFrame();
                }
                return false;
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (callback != null) {
                    callback.onPlayEnd();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (callback != null) {
                    callback.onPlayError(String.valueOf(what), extra,
                            (int) (System.currentTimeMillis() - start), currentUrl);
                }
                return true;
            });
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onPlayError(e.toString(), 0, (int) (System.currentTimeMillis() - start), currentUrl);
            }
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        if (callback != null) {
            callback.onPlayerReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
