/*
 * Lock-screen music card that shows the current song from the shared MusicController and forwards
 * the previous, play/pause and next taps to it. Its volume bar is kept in step with the media
 * volume through AudioHelper. The music-state listener and the volume broadcast receiver are
 * registered while the card's view is attached and removed when it detaches. State changes redraw
 * the song info, and broadcasts for the music stream refresh the bar from a background read.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirevan.initservice.audio.AudioHelper;

import java.util.concurrent.Callable;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.functions.Action1;

/**
 * 锁屏界面的音乐播放器通知
 */
public class UnlockMusicNotification {
    private static final String TAG = "UnlockMusicNotification";

    /**
     * Action of the system broadcast sent when a stream volume changes.
     */
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private MusicController musicManager;

    private AudioHelper audioHelper;

    /**
     * Built once and reused for every cover load: a placeholder, then center crop and rounded
     * corners of dp_10.
     */
    private RequestOptions requestOptions;

    /**
     * Holds the most recent cover load, so it can be cleared before the next load and an older
     * image cannot replace a newer one.
     */
    private SimpleTarget<Drawable> albumCoverTarget;

    private Context context;

    private View rootView;

    private ImageView albumCoverView;
    private TextView songNameView;
    private TextView singerView;
    private ImageView previousView;
    private ImageView nextView;
    private ImageView playPauseView;
    private SeekBar volumeBar;

    public UnlockMusicNotification(Context context) {
        this.context = context;
        musicManager = NotificationDataCenter.getInstance().getMusicController();
        audioHelper = AudioHelper.getInstance(this.context);
        requestOptions = new RequestOptions().placeholder(R.drawable.ic_quick_music_blank)
                .transforms(new CenterCrop(),
                        new RoundedCorners(this.context.getResources()
                                .getDimensionPixelSize(R.dimen.dp_10)));
    }

    /**
     * A state or info change redraws the card. Removal of the music notification only posts an
     * EmptyMarker event and updates nothing here directly.
     */
    private final MusicController.MusicStateListener musicListener =
            new MusicController.MusicStateListener() {
                @Override
                public void onMusicStateChanged() {
                    updateMusicInfo();
                }

                @Override
                public void onMusicRemoved() {
                    EventBus.getDefault().post(new EmptyMarker());
                }
            };

    /**
     * Must run before any music-state callback, because updateMusicInfo uses the view fields set
     * here. Listeners are registered only once the view is attached, which keeps that order.
     */
    public View getView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_unlock_music_notification,
                parent, false);
        //专辑图片
        albumCoverView = (ImageView) rootView.findViewById(R.id.iv_album_cover);
        //歌名
        songNameView = (TextView) rootView.findViewById(R.id.tv_song_name);
        //歌手
        singerView = (TextView) rootView.findViewById(R.id.tv_singer_name);
        //上一首
        previousView = (ImageView) rootView.findViewById(R.id.iv_previous);
        //播放/暂停
        playPauseView = (ImageView) rootView.findViewById(R.id.iv_play_pause);
        //下一首
        nextView = (ImageView) rootView.findViewById(R.id.iv_next);
        //音量
        volumeBar = (SeekBar) rootView.findViewById(R.id.sb_volume);

        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registration and removal are paired with attach and detach, so the receiver is
                // never unregistered without having been registered first.
                musicManager.addOnMusicStateChangListener(musicListener);
                registerVolumeReceiver();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                musicManager.removeOnMusicStateChangListener(musicListener);
                unregisterVolumeReceiver();
            }
        });

        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicManager.clickPrevious();
            }
        });

        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicManager.clickPlayPause();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicManager.clickNext();
            }
        });

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last progress value. The volume is applied only when the finger lifts, so
            // dragging does not change the volume at every step.
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is treated as a percentage; for example, 40 becomes 0.4 of the maximum
                // media volume.
                audioHelper.setMediaVolumePercent(progress * 1.0f / 100);
            }
        });

        // Fills the card with the current state right away instead of waiting for the first
        // callback or broadcast.
        updateMusicInfo();
        updateVolumeProgress();
        return rootView;
    }

    private void updateMusicInfo() {
        // Visibility is forced back on for every state change.
        rootView.setVisibility(View.VISIBLE);
        songNameView.setText(musicManager.getSongName());
        singerView.setText(musicManager.getSingerName());
        String albumCoverUrl = musicManager.getAlbumCoverUrl();
        // Clearing the previous target cancels any load still running for it before the new cover
        // starts.
        if (albumCoverTarget != null) {
            Glide.with(context).clear(albumCoverTarget);
        }
        albumCoverTarget = Glide.with(context)
                .load(albumCoverUrl)
                .apply(requestOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                            Transition<? super Drawable> transition) {
                        // Guards against the image arriving when the context or the cover view is
                        // not available.
                        if (context == null) {
                            return;
                        }
                        if (albumCoverView == null) {
                            return;
                        }
                        albumCoverView.setImageDrawable(resource);
                    }
                });
        // Shows the pause icon while music is playing and the play icon otherwise.
        playPauseView.setImageResource(
                musicManager.isPlaying() ? R.drawable.ic_action_pause_song : R.drawable.ic_action_play_song);
    }

    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VOLUME_CHANGED);
        context.registerReceiver(volumeReceiver, filter);
    }

    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
        }
    }

    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only music-stream volume changes matter. A missing stream extra defaults to -1 and
            // is ignored.
            if (!TextUtils.equals(intent.getAction(), ACTION_VOLUME_CHANGED)) {
                return;
            }
            int stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (stream != AudioManager.STREAM_MUSIC) {
                return;
            }
            updateVolumeProgress();
        }
    };

    /**
     * Reads the volume on the io scheduler and sets the bar on the main thread. The cast
     * truncates, so 0.375 gives 37. Errors are only logged.
     */
    private void updateVolumeProgress() {
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return (int) (audioHelper.getMediaVolumePercent() * 100);
            }
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer progress) {
                        volumeBar.setProgress(progress);
                    }
                }, RxUtils.logError("UnlockMusicNotification_updateVolume"));
    }
}
