/*
 * Shows a pull-down-panel card that plays a touch-guide video and offers a swipe-to-reveal ignore
 * button. showContentView decides visibility from stored guide counters; when the panel is entered
 * with the card visible, checkPlayAnimation either shows a static background or starts the player.
 * The callback built in onAttachedToWindow drives playback: ready starts it once, the first frame
 * fades in the text, the end records lastPlayTime, and an error releases the player and forces a
 * new init. playState and playerInitialized are shared by these callbacks, panel events and
 * detach, which releases the player.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.business.iot.bean.HideGuideEvent;
import com.brirevan.business.iot.widget.SwipeMenuLayout;
import com.brirevan.business.iot.widget.VideoAnimView;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ViewAnimationUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.VideoResourceUtil;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class IotGuideShortCutsView extends BaseShortCutView {
  private static final String TAG = "IotGuideShortCutsView";
  private static final long ANIM_START_DELAY_MS = 1800L;
  /**
   * 30 * 60 * 1000 = 1,800,000 ms; a play that ended less than this long ago makes
   * checkPlayAnimation show the static background instead of playing.
   */
  private static final long PLAY_INTERVAL_MS = 30 * 60 * 1000L;
  /**
   * Compared with <= in showContentView, so the card still shows while the touch count is 0, 1 or
   * 2.
   */
  private static final int MAX_SHOW_TIMES = 2;
  /**
   * Also inclusive: the card shows while the start-guide count is at most 3.
   */
  private static final int MAX_IGNORE_TIMES = 3;
  /**
   * 上一次播放结束的时间，用于间隔播放控制
   */
  private static long lastPlayTime;

  private SwipeMenuLayout swipeLayout;
  private VideoAnimView videoView;
  private FrameLayout guideLayout;
  private TextView guideContent;
  private TextView ignoreView;
  private Context context;
  /**
   * 播放状态：0 空闲，1 播放中
   */
  private AtomicInteger playState = new AtomicInteger(0);
  private VideoAnimView.PlayerCallback playerListener;
  private ConstraintLayout rootLayout;
  /**
   * Set once init has been called; cleared on error and on detach, so the next panel entry calls
   * init again instead of play.
   */
  private boolean playerInitialized;


  public IotGuideShortCutsView(Context context) {
    this(context, null);
  }

  public IotGuideShortCutsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IotGuideShortCutsView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.layout_iot_guide_shortcut, this);
    setLocalVisibility(VISIBLE);
    this.rootLayout = findViewById(R.id.cl_root_player);
    videoView = findViewById(R.id.player_guide);
    guideContent = findViewById(R.id.tv_guide_content);
    videoView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, IotTouchGuideActivity.class);
        context.startActivity(intent);
      }
    });
    guideLayout = findViewById(R.id.fl_iot_guide);
    swipeLayout = findViewById(R.id.iot_swipe_layout);
    ignoreView = findViewById(R.id.tv_ignore);
    // Fades and scales the ignore button with swipe distance: with a menu width of 200, delta is
    // 100, so offset 150 gives (150-100)/100 = 0.5, below 100 it stays hidden, and 200 or more
    // shows it fully.
    swipeLayout.setScrollListener(new SwipeMenuLayout.ScrollListener() {
      @Override
      public void onScroll(int offset) {
        ignoreView.setVisibility(VISIBLE);
        int maxOffset = swipeLayout.getRightMenuWidths();
        int delta = maxOffset / 2;
        if (offset < delta) {
          ignoreView.setAlpha(0);
          ignoreView.setScaleX(0);
          ignoreView.setScaleY(0);
        } else if (offset >= delta && offset < maxOffset) {
          float alpha = (offset - delta) / (float) delta;
          Logger.debug(TAG, alpha + "");
          ignoreView.setAlpha(alpha);
          ignoreView.setScaleX(alpha);
          ignoreView.setScaleY(alpha);
        } else if (offset >= maxOffset) {
          ignoreView.setAlpha(1);
          ignoreView.setScaleX(1);
          ignoreView.setScaleY(1);
        }
      }

      @Override
      public void onMenuClosed() {
        hideIgnoreButton();
      }

      @Override
      public void onMenuOpened() {
        ignoreView.setAlpha(1);
        ignoreView.setScaleX(1);
        ignoreView.setScaleY(1);
        ignoreView.setVisibility(VISIBLE);
      }
    });
    ignoreView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Shrinks the guide card, and only when that animation ends closes the swipe menu, hides
        // the button and posts the card height in a HideGuideEvent.
        ViewAnimationUtil.playScaleAnimation(guideLayout, new ViewAnimationUtil.AnimationCallback() {
          @Override
          public void onStart() {
          }

          @Override
          public void onEnd() {
            swipeLayout.quickClose();
            hideIgnoreButton();
            EventBus.getDefault().post(new HideGuideEvent(getHeight()));
          }
        });
        guideLayout.animate().alpha(1).alpha(0).setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).start();
        // Stores the user's dismissal, which makes every later showContentView call hide the card.
        GuideSharedPrefs.setUserCloseGuide(context.getApplicationContext(), true);
      }
    });

    // 初始化本地视频资源
    RxUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        VideoResourceUtil.prepareResources(context, "video", VideoResourceUtil.getVideoDir(context));
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The listener exists only after attach; checkPlayAnimation passes this field to init, so init
    // relies on attach having run first.
    playerListener = new VideoAnimView.PlayerCallback() {
      @Override
      public void onPlayerReady() {
        Logger.debug(TAG, "onPlayerReady: ");
        // 避免重复播放
        if (playState.compareAndSet(0, 1)) {
          // Playback starts through RxUtils.runInBackground rather than directly inside the ready
          // callback.
          RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
              Logger.debug(TAG, "startAnimation...");
              // 调用播放器进行播放
              videoView.play(VideoResourceUtil.getVideoDir(context.getApplicationContext()), "iot_touch_guide.mp4");
            }
          });
        }
      }

      @Override
      public void onFirstFrame() {
        // Waits 1800 ms after the first frame, then fades the guide text from 0 to 1;
        // checkPlayAnimation set it to 0 before playing.
        RxUtils.runAfterBackground(new Runnable() {
          @Override
          public void run() {
            guideContent.animate().alpha(0).alpha(1).setDuration(400).setInterpolator(new FastOutSlowInInterpolator()).start();
          }
        }, 1800L);
      }

      @Override
      public void onPlayEnd() {
        Logger.debug(TAG, "onEnd: ");
        // Resetting to 0 lets the next panel entry play again, and recording the end time makes
        // the next 30 minutes show only the static guide background.
        playState.set(0);
        RxUtils.runInBackground(this::resetBackground);
        lastPlayTime = System.currentTimeMillis();
      }

      private void resetBackground() {
        rootLayout.setBackgroundResource(R.drawable.ic_touch_guide_bg);
      }

      @Override
      public void onPlayError(String what, int extra, int time, String errorUrl) {
        Logger.debug(TAG, "onError: [" + what + "],[" + extra + "],[" + time + "],[" + errorUrl + "]");
        // Besides freeing play state, clearing playerInitialized makes the next checkPlayAnimation
        // call init with the listener again rather than play on a released player.
        playState.set(0);
        RxUtils.runInBackground(this::resetPlayer);
        playerInitialized = false;
      }

      private void resetPlayer() {
        if (videoView != null) {
          videoView.release();
        }
      }
    };
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Logger.debug(TAG, "onDetachedFromWindow: ");
    // Releases the player and drops the listener; a later attach builds a new listener and the
    // cleared flag forces init.
    rootLayout.setBackground(null);
    if (null != videoView) {
      videoView.release();
    }
    if (null != playerListener) {
      playerListener = null;
    }
    playerInitialized = false;
  }


  @Override
  public void onVisibleChanged(boolean enter) {
    super.onVisibleChanged(enter);
    Logger.debug(TAG, "enter: " + enter);
    if (enter) {
      showContentView();
      // 进入下拉栏，引导入口页面显示后再执行动画
      if (getVisibility() == VISIBLE) {
        Logger.debug(TAG, "enter checkPlayAnimation");
        // Restores full size and opacity, since the ignore action may have left the card scaled
        // down and faded.
        guideLayout.setAlpha(1);
        guideLayout.setScaleX(1);
        guideLayout.setScaleY(1);
        checkPlayAnimation();
      }
    } else {
      // 退出下拉栏停止播放，并且将状态设置为停用
      rootLayout.setBackground(null);
      // Stopping and resetting state on exit lets the next entry restart the video from the
      // interval check.
      videoView.stop();
      playState.set(0);
    }
  }

  private void checkPlayAnimation() {
    // With the feature off, only the static guide background is shown and the player is never
    // touched.
    if (FeatureFlags.isFeature80002()) {
      // 距上次播放结束不足半小时
      if (System.currentTimeMillis() - lastPlayTime < PLAY_INTERVAL_MS) {
        rootLayout.setBackgroundResource(R.drawable.ic_touch_guide_bg);
      } else {
        guideContent.setAlpha(0);
        rootLayout.setBackgroundResource(R.drawable.ic_touch_start_bg);
        // An initialized player plays at once; otherwise init is called and playback starts later
        // from onPlayerReady.
        if (playerInitialized) {
          if (playState.compareAndSet(0, 1)) {
            Logger.debug(TAG, "startAnimation...");
            videoView.play(VideoResourceUtil.getVideoDir(context.getApplicationContext()), "iot_touch_guide.mp4");
          }
        } else {
          Logger.debug(TAG, "initPlayerController...");
          // Uses the static HomeActivity.instance together with the listener created in
          // onAttachedToWindow.
          videoView.init(context.getApplicationContext(), HomeActivity.instance, playerListener);
          playerInitialized = true;
        }
        videoView.setLooping(false);
      }
    } else {
      rootLayout.setBackgroundResource(R.drawable.ic_touch_guide_bg);
    }
  }

  /**
   * Collapses the button to zero alpha and scale as well as GONE, so the next scroll grows it
   * again from nothing.
   */
  private void hideIgnoreButton() {
    ignoreView.setAlpha(0);
    ignoreView.setScaleX(0);
    ignoreView.setScaleY(0);
    ignoreView.setVisibility(GONE);
  }

  @Override
  public View getAddSubImageView() {
    return null;
  }

  @Override
  public String getShortcutName() {
    return null;
  }

  public void showContentView() {
    // Only a bind count of exactly 1 can show the card; any other value, 0 included, hides it and
    // stores the hidden flag.
    int bindTimes = GuideSharedPrefs.getBindTimes(context);
    /* 是否首绑 */
    if (bindTimes == 1) {
      /* 触摸次数<=2 && 下拉栏下拉次数<=3 && 用户未忽略 */
      if (GuideSharedPrefs.getTouchTimes(context) <= MAX_SHOW_TIMES
          && GuideSharedPrefs.getStartGuideTimes(context) <= MAX_IGNORE_TIMES
          && !GuideSharedPrefs.isUserCloseGuide(context)) {
        setVisibility(VISIBLE);
        GuideSharedPrefs.setIotGuideShow(context, true);
      } else {
        setVisibility(GONE);
        GuideSharedPrefs.setIotGuideShow(context, false);
      }
    } else {
      setVisibility(GONE);
      GuideSharedPrefs.setIotGuideShow(context, false);
    }
  }

  @Override
  public View getContentView() {
    return null;
  }

}
