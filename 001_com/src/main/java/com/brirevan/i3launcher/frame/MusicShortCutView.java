/*
 * Shows the current song as a pull-down shortcut with two layouts: a folded one with the song name
 * (tapping it calls play) and an unfolded one with the name and previous, play/pause and next
 * buttons. Every action goes to a MusicController taken from NotificationDataCenter. The view
 * listens to that controller only while attached to a window. Each state change refreshes both
 * song names and the play/pause icon and makes the view visible, while a removal hides it. The
 * folded layout shows only when isEnter (set through onVisibleChanged) is false and playback is
 * paused.
 */
package com.brirevan.i3launcher.frame;

import com.brirevan.i3launcher.NotificationDataCenter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MusicController;
import com.brirevan.i3launcher.other.pullupshortcuts.view.BaseShortCutView;

/**
 * 音乐查看页音乐控制view
 *
 */
public class MusicShortCutView extends BaseShortCutView {
    private static final String TAG = "MusicShortCutView";

    private Context context;

    //折叠状态下布局及显示的歌名
    private LinearLayout foldLayout;
    private TextView foldSongName;
    //展开状态下布局及内容
    private FrameLayout unfoldLayout;
    private TextView unfoldSongName;
    private ImageView previousButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    //音乐监听回调接口
    private final MusicController.MusicStateListener musicStateListener = new MusicController.MusicStateListener() {
        @Override
        public void onMusicStateChanged() {
            String musicName = musicController.getSongName();
            unfoldSongName.setText(musicName);
            // The folded text is built from a format resource with the song name as its argument,
            // which is why the constructor keeps context.
            foldSongName.setText(context.getString(R.string.format_fold_song_name, musicName));
            Logger.debug(TAG, "onMusicStateChanged(), songName =  " + musicName);

            // Any state change shows the view again, undoing the GONE from construction or from
            // onMusicRemoved.
            applyVisibility(VISIBLE);
            // Example: if the page has been left (isEnter false) and music is paused, the folded
            // layout shows; if isEnter is true or music is not paused, the unfolded layout shows.
            setFoldVisible(!isEnter && musicController.isPaused());
            // The pause icon shows while playing and the play icon in every other state.
            playPauseButton.setImageResource(musicController.isPlaying() ? R.drawable.ic_action_pause_song : R.drawable.ic_action_play_song);
        }

        @Override
        public void onMusicRemoved() {
            // This hides only this view; the next onMusicStateChanged makes it visible again.
            setVisibility(View.GONE);
        }
    };
    //音频控制接口
    private MusicController musicController;

    //下拉是否进入音频管理页
    private boolean isEnter;

    public MusicShortCutView(Context context) {
        this(context, null);
    }

    public MusicShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.drawable.bg_normal_shortcut);
        // The layout has to be inflated into this view before the findViewById calls below,
        // because they look up its children.
        LayoutInflater.from(context).inflate(R.layout.layout_music_shortcut, this);
        foldLayout = (LinearLayout) findViewById(R.id.ll_state_fold);
        foldSongName = (TextView) findViewById(R.id.tv_fold_song_name);
        unfoldLayout = (FrameLayout) findViewById(R.id.ll_state_unfold);
        unfoldSongName = (TextView) findViewById(R.id.tv_unfold_song_name);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        playPauseButton = (ImageView) findViewById(R.id.iv_unfold_play_pause);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        //初始化展开状态下的可见性
        setLocalVisibility(VISIBLE);
        //初始化无音乐收起状态下的可见性
        setVisibility(GONE);
        //获取音频控制接口
        musicController = NotificationDataCenter.getInstance().getMusicController();
        initClick();
    }

    private void initClick() {
        //切换折叠状态和展开状态
        foldLayout.setOnClickListener(v -> musicController.play());
        //播放/暂停状态切换
        playPauseButton.setOnClickListener(v -> musicController.clickPlayPause());
        //打开音频管理页
        unfoldSongName.setOnClickListener(v -> musicController.clickSongName());
        //上一首
        previousButton.setOnClickListener(v -> musicController.clickPrevious());
        //下一首
        nextButton.setOnClickListener(v -> musicController.clickNext());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding here and removing in onDetachedFromWindow keeps registration paired with
        // attachment, so a detached view gets no updates.
        musicController.addOnMusicStateChangListener(musicStateListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        musicController.removeOnMusicStateChangListener(musicStateListener);
    }

    @Override
    public void onVisibleChanged(boolean enter) {
        Logger.debug(TAG, "enter:isEnter=" + enter);
        // onMusicStateChanged reads this flag and folds only while it is false.
        isEnter = enter;
        //退出时若音乐已暂停则切换到折叠布局
        if (!isEnter && musicController.isPaused()) {
            // Entering does not unfold here; the folded layout stays until the next
            // onMusicStateChanged recomputes it.
            setFoldVisible(true);
        }
        if (enter) {
            // This is called on each entry, and its return value is not used here.
            musicController.isSourceAppAlive();
        }
    }
    /**
     * 展开还是折叠
     *
     * @param visible 是否显示折叠布局
     */
    private void setFoldVisible(boolean visible) {
        // The two layouts are always set opposite each other, so one is VISIBLE and the other
        // GONE.
        foldLayout.setVisibility(visible ? VISIBLE : GONE);
        unfoldLayout.setVisibility(visible ? GONE : VISIBLE);
    }

    @Override
    public View getAddSubImageView() {
        // This shortcut offers no add/sub icon, shortcut name or content view, so these overrides
        // return null.
        return null;
    }

    @Override
    public String getShortcutName() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }
}
