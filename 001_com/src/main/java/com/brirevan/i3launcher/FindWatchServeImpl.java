/*
 * Plays a looping find-watch ringtone when a pushed command asks for it, and stops it on a later
 * command, a short power-key press or a timeout alarm. setFindWatchStatus parses the pushed JSON,
 * drops expired commands and calls startPlayVoice for isStart 1 or stopVoicePlay for 0. Starting
 * either posts a notice (screen on) or stores the info and lights the screen (screen off), then
 * raises ring volume and mode, arms the alarm and plays with a fade-in. Stopping releases the
 * player and restores volume and mode. Power-key and alarm stops also report a stop type to the
 * server. The volatile playing flag links all these paths.
 */
package com.brirevan.i3launcher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.VolumeShaper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.keyguard.findWatch.bean.ImFindWatchInfo;
import com.brirevan.keyguard.findWatch.net.bean.ReqStopFindSound;
import com.brirevan.utils.encode.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 找手表实现类
 */
public class FindWatchServeImpl implements FindWatchLocationSource {
  private static final String TAG = "FindWatchServeImpl";

  /**
   * Broadcast action the power-key receiver listens for while the sound plays; an
   * EXTRA_POWER_KEY_EVENT value of 1 is a short press with the screen on.
   */
  private static final String POWER_KEY_ACTION = "com.brirevan.i3launcher.module.powerkey.event.broadcast";

  private static final String EXTRA_POWER_KEY_EVENT = "power_key_event";

  /**
   * Holds the single instance; getInstance fills it with compareAndSet so that concurrent callers
   * end up with the same object.
   */
  private static final AtomicReference<FindWatchServeImpl> instance = new AtomicReference<>();

  /**
   * Ramps the player volume linearly from 0 to full over 10000 ms, a 10 second fade-in.
   */
  private static final VolumeShaper.Configuration FADE_IN_CONFIG = new VolumeShaper.Configuration.Builder()
      .setDuration(10000)
      .setCurve(new float[] { 0f, 1f }, new float[] { 0f, 1f })
      .setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_LINEAR)
      .build();
  /**
   * 系统上下文
   */
  private Context context;

  /**
   * 电源控制器
   */
  private PowerManager powerManager;

  /**
   * 找手表声音播放器
   */
  private MediaPlayer mediaPlayer;

  /**
   * 找手表数据传输信息
   */
  private ImFindWatchInfo findWatchInfo;

  /**
   * Sends the stop report to the server from uploadStopState.
   */
  private FindWatchHttpHelper findWatchHttp;

  /**
   * 声音播放状态
   */
  private volatile boolean playing = false;

  /**
   * 时间格式
   */
  private SimpleDateFormat timeFormat;

  /**
   * Keeps the application context, so the singleton does not hold on to the caller's context.
   */
  private FindWatchServeImpl(Context context) {
    this.context = context.getApplicationContext();
    mediaPlayer = new MediaPlayer();
    powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    findWatchHttp = new FindWatchHttpHelper(this.context);
    // Instance field initializers run before this body, so alarmReceiver is already set here. The
    // alarm receiver stays registered for the object's life, while the power-key receiver is
    // registered only during playback.
    registerAlarmReceiver();
  }

  /**
   * Lock-free lazy singleton: if another thread sets the reference first, compareAndSet fails, the
   * loop repeats and the other thread's instance is returned.
   */
  public static FindWatchServeImpl getInstance(Context context) {
    while (true) {
      FindWatchServeImpl rt = instance.get();
      if (null != rt) {
        return rt;
      }
      rt = new FindWatchServeImpl(context);
      if (instance.compareAndSet(null, rt)) {
        return rt;
      }
    }
  }

  @Override
  public void setFindWatchStatus(String content) {
    if (StringUtil2.isEmpty(content)) {
      Logger.warning(TAG, "dealPushData content is null.");
      return;
    }

    ImFindWatchInfo findWatchInfo = JSONUtil.fromJSON(content, ImFindWatchInfo.class);
    if (null == findWatchInfo) {
      Logger.warning(TAG, "dealPushData findWatchInfo is null.");
      return;
    }

    // endTime is compared with epoch milliseconds; a command whose end time has already passed is
    // ignored.
    if (System.currentTimeMillis() > findWatchInfo.getEndTime()) {
      Logger.warning(TAG, "dealPushData is overtime.");
      return;
    }

    // Only 1 (start) and 0 (stop) act; any other isStart value is logged and ignored. A stop that
    // arrives by push does not report to the server.
    int playState = findWatchInfo.getIsStart();
    Logger.debug(TAG, "dealPushData playState: " + playState);
    if (playState == 1) {
      startPlayVoice(findWatchInfo);
    } else if (playState == 0) {
      stopVoicePlay();
    }
  }

  /**
   * Returns the info stored by the last start that found the screen off, or null if no such start
   * has happened.
   */
  @Override
  public ImFindWatchInfo getFindWatchInfo() {
    return findWatchInfo;
  }

  /**
   * Both branches end in findSoundPlay, so the sound plays whether the screen is on or off.
   */
  private void startPlayVoice(ImFindWatchInfo findWatchInfo) {
    powerManager.isScreenOn();
    // With the screen on, only a notification is posted and the stored info is left unchanged.
    // Otherwise the info is kept with an HH:mm notice time, such as 14:05, the unlock flag is
    // cleared and the screen is turned on.
    boolean dim = PowerUtil.isScreenOn(context);
    if (dim) {
      showFindWatchNotice(findWatchInfo);
    } else {
      Logger.debug(TAG, "startPlayVoice unlock layout.");
      this.findWatchInfo = findWatchInfo;
      this.findWatchInfo.setNoticeTime(timeFormat.format(new Date(System.currentTimeMillis())));
      UnlockNotificationHelper.setUnlockFlagDisplayed(context, false);
      PowerUtil.lightScreen(context);
    }
    findSoundPlay(findWatchInfo);
  }

  /**
   * Builds the notice on channel "1024" after calling NotificationUtils.createNotificationChannel.
   * Because the id is fixed at 2002, a newer notice replaces an older one, and tapping the notice
   * dismisses it.
   */
  private void showFindWatchNotice(ImFindWatchInfo findWatchInfo) {
    Logger.debug(TAG, "showFindWatchNotice findWatchInfo: " + findWatchInfo);
    NotificationUtils.createNotificationChannel(context);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    builder.setContentTitle(findWatchInfo.getTitle())
        .setContentText(findWatchInfo.getContent())
        .setAutoCancel(true)
        .setWhen(System.currentTimeMillis())
        .setTicker(findWatchInfo.getTitle());
    NotificationUtils.setIcons(context, builder, AppResources14.DrawableIds.ic_push_official_news_small,
        AppResources14.DrawableIds.ic_push_official_news_large);
    notificationManager.notify(2002, builder.build());
  }

  /**
   * 手表查找功能铃声播放，循环播放
   */
  private void findSoundPlay(ImFindWatchInfo findWatchInfo) {
    Logger.debug(TAG, "findSoundPlay run");
    // 启动延时器
    SystemAlarm.setFindWatchAlarm(context, findWatchInfo.getPlayTime());
    if (null == mediaPlayer) {
      mediaPlayer = new MediaPlayer();
    }
    // reset returns a reused player to the idle state that setDataSource requires. After a stop
    // the player has been released and set to null, so a new one is created just above.
    mediaPlayer.reset();
    try {
      // 设置音量最大
      setBigVolume();
      AssetFileDescriptor mp3Fd = context.getAssets().openFd("ringtone/find_watch.mp3");
      mediaPlayer.setDataSource(mp3Fd.getFileDescriptor(), mp3Fd.getStartOffset(), mp3Fd.getLength());
      mp3Fd.close();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
      mediaPlayer.prepare();
      mediaPlayer.setVolume(1, 1);
      // The shaper is created after prepare and applied right after start, so playback begins at
      // volume 0 and rises to the full level set by setVolume(1, 1).
      VolumeShaper volumeShaper = mediaPlayer.createVolumeShaper(FADE_IN_CONFIG);
      mediaPlayer.start();
      volumeShaper.apply(VolumeShaper.Operation.PLAY);
      mediaPlayer.setLooping(true);
      // playing becomes true only after playback starts, and the power-key receiver is registered
      // right after that. Every stop path that checks playing therefore finds the receiver
      // registered.
      playing = true;
      AppSettingsStore.saveFindWatchRunning(context, true);
      // 点击电源键关闭功能
      registerPowerKeyReceiver();
    } catch (Exception e) {
      Logger.error(TAG, "findSoundPlay Exception: ", e);
    }
  }

  /**
   * 设置音量为最大值，
   * 并且保存当前声音模式和音量值
   */
  private void setBigVolume() {
    ModeHelper modeHelper = ModeHelper.getInstance(context);
    AudioHelper audioHelper = AudioHelper.getInstance(context);
    int currentRingMode = modeHelper.getCurrentRingMode();
    Logger.debug(TAG, "setBigVolume currentRingMode: " + currentRingMode);

    // 取出当前铃声值
    int currentVolume = audioHelper.getRingVolumeValue();
    Logger.debug(TAG, "setBigVolume currentVolume: " + currentVolume);
    // The current volume and ring mode are saved only when nothing is playing yet. A repeated
    // start therefore does not overwrite the pre-play values with the maximums set by the first
    // start.
    if (!playing) {
      InitSharedTool.saveFindWatchCurrentVolume(context, currentVolume);
    }
    int maxRingVolumeValue = audioHelper.getMaxRingVolumeValue();
    if (currentVolume != maxRingVolumeValue) {
      audioHelper.setRingVolumeValue(maxRingVolumeValue);
    }
    // 记录初始声音模式
    if (!playing) {
      AppSettingsStore.saveCurrentRingMode(context, currentRingMode);
    }
    // 设置为最大声音模式
    if (currentRingMode != 3) {
      // Mode 3 is forced for playback; setNormalVolume also falls back to 3 when no mode was
      // saved.
      modeHelper.setRingMode(3);
    }
  }

  /**
   * 恢复为保存的音量值和声音模式
   */
  private void setNormalVolume() {
    ModeHelper modeHelper = ModeHelper.getInstance(context);
    AudioHelper audioHelper = AudioHelper.getInstance(context);
    // Reads back the volume and ring mode that setBigVolume saved before the first start and
    // applies them.
    int currentVolume = InitSharedTool.getFindWatchCurrentVolume(context);
    Logger.debug(TAG, "setNormalVolume currentVolume: " + currentVolume);
    audioHelper.setRingVolumeValue(currentVolume);
    int currentRingMode = AppSettingsStore.getCurrentRingMode(context, 3);
    Logger.debug(TAG, "setNormalVolume currentRingMode: " + currentRingMode);
    modeHelper.setRingMode(currentRingMode);
  }

  /**
   * 注册电源键事件的接收器
   */
  private void registerPowerKeyReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(POWER_KEY_ACTION);
    context.registerReceiver(powerKeyReceiver, filter);
  }

  /**
   * 取消注册电源键事件的接收器
   */
  private void unregisterPowerKeyReceiver() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException. This call
    // depends on findSoundPlay having registered it, which every caller of dealStopVoicePlay
    // ensures by checking playing first.
    context.unregisterReceiver(powerKeyReceiver);
  }

  /**
   * 电源键点击监听
   */
  private final BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {
    // Acts only on flag 1, the screen-on short press; windowType is only logged. A press while the
    // sound is playing stops it and reports stop type 1.
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (StringUtil2.isEmpty(action)) {
        Logger.warning(TAG, "mPowerKeyReceiver action is null.");
        return;
      }

      int powerKeyEventFlag = intent.getIntExtra(EXTRA_POWER_KEY_EVENT, -1);
      int winType = intent.getIntExtra("windowType", -1);
      Logger.debug(TAG, "mPowerKeyReceiver flag = " + powerKeyEventFlag + "---" + "windowType = " + winType);
      // 亮屏短按
      if (powerKeyEventFlag == 1) {
        Logger.debug(TAG, "mPowerKeyReceiver 亮屏短按按键, mIsPlayState: " + playing);
        if (playing) {
          dealStopVoicePlay();
          uploadStopState(1);
        }
      }
    }
  };

  private void registerAlarmReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.brirevan.initservice.action.SYSTEM_ALARM_FIND_WATCH_SOUND");
    context.registerReceiver(alarmReceiver, filter);
  }

  /**
   * Fires when the alarm armed in findSoundPlay goes off. If the sound is still playing, it stops
   * it and reports stop type 2; otherwise nothing happens.
   */
  private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }
      if ("com.brirevan.initservice.action.SYSTEM_ALARM_FIND_WATCH_SOUND".equals(action)) {
        Logger.info(TAG, "mAlarmReceiver receive stop alarm.");
        if (playing) {
          dealStopVoicePlay();
          uploadStopState(2);
        }
      } else {
        Logger.warning(TAG, "action = " + action);
      }
    }
  };

  /**
   * 停止声音播放，清空播放器，恢复系统音量
   */
  private void stopVoicePlay() {
    Logger.debug(TAG, "stopVoicePlay mIsPlayState: " + playing);
    // The alarm is cancelled after this check even when nothing is playing, so a leftover alarm
    // cannot fire later.
    if (playing) {
      dealStopVoicePlay();
    }
    // 取消定时器
    SystemAlarm.cancelFindWatchAlarm(context);
  }

  /**
   * Fully tears down the player and drops the reference. It then restores volume and mode, clears
   * the stored running flag and unregisters the power-key receiver.
   */
  private void dealStopVoicePlay() {
    if (mediaPlayer == null) {
      Logger.warning(TAG, "dealStopVoicePlay mMediaPlayer is null.");
      return;
    }
    mediaPlayer.stop();
    mediaPlayer.reset();
    mediaPlayer.release();
    mediaPlayer = null;
    playing = false;
    // 恢复声音模式
    setNormalVolume();
    AppSettingsStore.saveFindWatchRunning(context, false);
    unregisterPowerKeyReceiver();
  }

  /**
   * 上报找手表停止的状态
   */
  private void uploadStopState(int type) {
    // 主动回调通知找手表结束
    Logger.debug(TAG, "uploadStopState stopState: " + type);
    // Runs on an io thread. The request carries the watch id from FeatureSwitch2 and the stop
    // type: 1 for the power key, 2 for the alarm.
    Observable.just(type).flatMap(new Func1<Integer, Observable<String>>() {
      @Override public Observable<String> call(Integer stopState) {
        return requestStop(stopState);
      }

      public Observable<String> requestStop(Integer stopState) {
        String watchId = FeatureSwitch2.getWatchId(context);
        ReqStopFindSound reqStopFindSound = new ReqStopFindSound();
        reqStopFindSound.setWatchId(watchId);
        reqStopFindSound.setType(stopState);
        return findWatchHttp.stopFindSound(reqStopFindSound);
      }
    }).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
      @Override public Observable<?> call(Observable<? extends Throwable> observable) {
        return retryWithDelay(observable);
      }

      public Observable<?> retryWithDelay(final Observable<? extends Throwable> attempts) {
        // Each failure is paired with a retry number from range(1, 3), so at most three retries
        // are made. Before retry n it waits 2^n seconds: 2, then 4, then 8 seconds.
        return attempts.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
          @Override public Integer call(Throwable throwable, Integer retries) {
            return logRetry(throwable, retries);
          }

          public Integer logRetry(Throwable throwable, Integer retries) {
            Logger.info(TAG, "uploadStopState 重试次数：" + retries);
            return retries;
          }
        }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
          @Override public Observable<? extends Long> call(Integer integer) {
            return delaySeconds(integer);
          }

          public Observable<? extends Long> delaySeconds(Integer retries) {
            return Observable.timer((long) Math.pow(2, retries), TimeUnit.SECONDS);
          }
        });
      }
    }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
      // The outcome is only logged; neither success nor error changes any local state.
      @Override public void onCompleted() {
        Logger.debug(TAG, "uploadStopState onCompleted.");
      }

      @Override public void onError(Throwable e) {
        Logger.error(TAG, "uploadStopState onError: ",e);
      }

      @Override public void onNext(String response) {
        logResult(response);
      }

      public void logResult(String response) {
        Logger.debug(TAG, "uploadStopState onNext : " + response);
      }
    });
  }
}
