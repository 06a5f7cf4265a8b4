/*
 * Plays a short, muted MP4 over a still image as a dial background, and shows the image whenever
 * no video is playing. The constructor adds a video view and then an image view on top of it,
 * reads the image key and video name from the element's extra, sets the player listeners and shows
 * the image. Playback starts when the player is prepared and the idle rule allows it, or on a
 * CLICK code within the click limits, while RESUME reopens the video after ten idle minutes.
 * Completion, errors and PAUSE fade the image back in. The timing fields clickCount, firstPlayTime
 * and lastPlayTime are shared by canPlay, recordPlayTime and startPlayback.
 */
package com.brirevan.clockwidget.compose.view;

import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.clockwidget.compose.bean.ThemeAssemblyElement;
import com.brirevan.diydial.iplugin.IMessageCallback;
import com.brirevan.diydial.iplugin.IPlugin;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.ComposeDialUtils;
import com.brirevan.i3launcher.ComposeElementUtils;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.StringUtil2;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * description：视频背景插件
 */

public class BackgroundVideoPluginView extends FrameLayout implements IPlugin {

    private static final String TAG = "BackgroundVideoPluginView";

    private static final String MP4_SUFFIX = ".mp4";

    /**
     * The video path becomes BASE_DIR + name + ".mp4".
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xtc/dial/compose/";

    private BackgroundVideoView videoView;

    private ImageView imageView;

    private ThemeAssemblyElement element;

    private String videoPath;

    /**
     * Holds the image path resolved from the first image key, and stays null when the extra lists
     * no images.
     */
    private String lastImagePath;

    /**
     * Counts plays since the last automatic start on prepare. startPlayback resets it to 0, and
     * recordPlayTime then makes it 1.
     */
    private int clickCount = 0;

    /**
     * Set only when clickCount goes up from 0. It is 0 before any play.
     */
    private long firstPlayTime;

    /**
     * Updated on every play, automatic or by click. It is 0 before any play.
     */
    private long lastPlayTime;

    /**
     * Only these three codes are handled; any other code goes to the default branch.
     */
    interface VideoMessageCode {
        /**
         * 重新播放
         */
        int RESUME = 19;
        /**
         * 暂停播放
         */
        int PAUSE = 20;

        /**
         * 点击播放
         */
        int CLICK = 39;
    }

    //当前idle状态超时时间，10分钟
    private final int idleTimeout = 10 * 60 * 1000;


    public BackgroundVideoPluginView(Context context, ThemeAssemblyElement element) {
        super(context);
        this.element = element;

        // The order matters: the views must exist before setupVideo attaches listeners to
        // videoView, and setupVideo sets lastImagePath before showImageView reads it.
        initViews(context);
        setupVideo();
        showImageView(lastImagePath);
    }

    private void initViews(Context context) {
        videoView = createVideoView(context);
        // Added after the video view, so as the later child of this FrameLayout it is drawn over
        // the video.
        imageView = createImageView(context);
    }

    private void setupVideo() {
        String extra = element.getExtra();
        List<String> paths = ComposeElementUtils.parseImageKeys(extra);
        videoPath = ComposeElementUtils.parseVideoKey(extra);

        if (!CollectionUtils2.isEmpty(paths)) {
            lastImagePath = ComposeDialUtils.getComposeImagePath(paths.get(0));
        }

        // When the video name is empty, no path is set on the video view.
        if (!StringUtil2.isEmpty(videoPath)) {
            videoView.setVideoPath(BASE_DIR + videoPath + MP4_SUFFIX);
        }
        Logger.debug(TAG, "last_image_path = " + lastImagePath + ",video_path = " + videoPath);

        //不请求音频焦点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.info(TAG, "play onCompletion...");
                // After one play the image comes back and the player is released, so another play
                // needs reopen.
                showImageView(lastImagePath);

                if (videoView != null) {
                    videoView.release();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // This uses the idle rule. On the first prepare lastPlayTime is 0, so the time
                // test passes and the video starts if it is not already playing.
                if (canPlay(true)) {
                    Logger.info(TAG, "play video...");
                    startPlayback(mediaPlayer);
                }

                // Looping off and zero volume are applied on every prepare, whether or not
                // playback started here.
                mediaPlayer.setLooping(false);
                //禁音
                mediaPlayer.setVolume(0f, 0f);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any player error brings the still image back.
                showImageView(lastImagePath);
                return false;
            }
        });
    }

    private void hideImageView() {
        Logger.info(TAG, "showVideoViewVisibility...");
        // Fades the image to alpha 0 over 200 ms and then sets it GONE, so it no longer covers the
        // video.
        imageView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(GONE);
            }
        }).start();
    }

    private void showImageView(String path) {
        Logger.info(TAG, "showImageViewVisibility...");
        // setListener(null) clears the hide listener, so an earlier fade-out cannot set the view
        // GONE after this fade-in begins.
        imageView.animate().alpha(1f).setDuration(200).setListener(null).start();
        // The path argument is not read here; the image always comes from lastImagePath.
        Glide.with(getContext()).load(lastImagePath).into(imageView);
        imageView.setVisibility(VISIBLE);
    }


    private void recordPlayTime() {
        // Because the increment comes after the test, the first play after a reset (count 0)
        // stamps firstPlayTime, and every play stamps lastPlayTime.
        if (clickCount++ == 0) {
            firstPlayTime = System.currentTimeMillis();
        }

        lastPlayTime = System.currentTimeMillis();
    }

    /**
     * true applies the idle rule and false applies the click rule. A click counts only while
     * clickCount is under 5 and less than ten minutes have passed since firstPlayTime. Before any
     * play firstPlayTime is 0, so clicks fail. After an automatic start the count is 1, so four
     * more clicks fit inside the window.
     */
    private boolean canPlay(boolean isResumed) {
        //距上次播放超过10分钟才可恢复播放
        if (isResumed) {
            // Example: with the last play at t=0 and the video stopped, a check at 10 min 1 s
            // passes and one at 9 min fails.
            return System.currentTimeMillis() - lastPlayTime > idleTimeout && videoView != null && !videoView.isPlaying();
        } else {
            //首次播放后10分钟内最多5次点击播放
            return clickCount < 5 && System.currentTimeMillis() - firstPlayTime < idleTimeout && videoView != null && !videoView.isPlaying();
        }
    }

    private BackgroundVideoView createVideoView(Context context) {
        BackgroundVideoView videoView = new BackgroundVideoView(context);
        // Added first, so it lies under the image view.
        addView(videoView);

        return videoView;
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        addView(imageView);

        return imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public Object sendMessage(int messageCode, Object bundle) {
        switch (messageCode) {
            case VideoMessageCode.RESUME:
                if (canPlay(true)) {
                    Logger.info(TAG, "resume play video...");
                    // RESUME only reopens the video; unlike CLICK, it does not call start here.
                    videoView.reopen();
                }
                break;
            case VideoMessageCode.PAUSE:
                if (videoView != null) {
                    // Pause is called only while playing, but the image is restored and the player
                    // released in either case.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }

                    showImageView(lastImagePath);
                    videoView.release();
                }
                break;
            case VideoMessageCode.CLICK:
                if (canPlay(false)) {
                    Logger.info(TAG, "click play video... ," +
                            "clickTimes = " + clickCount);
                    // The video is reopened and started at once, and the image fades out on the
                    // main thread 200 ms later.
                    videoView.reopen();
                    videoView.start();
                    //延迟隐藏图片
                    HandlerUtil.postOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideImageView();
                        }
                    }, 200);
                    // Counts this click toward the limit of five and stamps the play time.
                    recordPlayTime();
                }
                break;
            default:
                break;
        }

        return null;
    }

    private void startPlayback(MediaPlayer mediaPlayer) {
        hideImageView();
        mediaPlayer.start();
        // An automatic start on prepare opens a new click window: the count goes to 0, and
        // recordPlayTime makes it 1 and sets firstPlayTime to now.
        clickCount = 0;
        recordPlayTime();
    }

    /**
     * 获取视频壁纸背景
     *
     * @return 获取视频背景
     */
    public Drawable getImageViewDrawable() {
        // Returns null when there is no image path or the file cannot be decoded. The file is
        // decoded directly, not through Glide.
        if (StringUtil2.isEmpty(lastImagePath)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(lastImagePath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public View getView(String name) {
        return null;
    }

    @Override
    public void sendMessage(int messageCode, Object bundle, IMessageCallback callback) {

    }

    @Override
    public void registerCallback(IMessageCallback callback) {

    }

    @Override
    public void initPlugin(Context context, String versions) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {

    }
}
