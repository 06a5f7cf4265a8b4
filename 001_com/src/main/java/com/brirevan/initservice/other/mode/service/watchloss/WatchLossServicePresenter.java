package com.brirevan.initservice.other.mode.service.watchloss;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.base.IModeServicePresenter;
import com.brirevan.initservice.serve.WatchLockedServe;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 描述    : 丢失模式提醒（防丢模式）的Presenter：
 * 账号的 lossSwitch 打开（persist.sys.watchlossstatus）时运行，启动时拉取主人留言；推送 11006 开始/停止寻表铃声，
 * 通话时铃声暂停。
 */
public class WatchLossServicePresenter implements IModeServicePresenter, IWatchLossServicePresenter {

    private static final String TAG = "[los]WatchLossServicePresenter";

    private final Context context;

    private MediaPlayer lockedSoundPlayer;

    /**
     * 推送要求播放铃声；通话结束后继续播放。
     */
    private boolean soundRequested;

    public WatchLossServicePresenter(Context context, IWatchLossServiceView modeView) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public boolean checkModeRunCondition() {
        return SystemProperties.getBoolean("persist.sys.watchlossstatus", false);
    }

    @Override
    public void handleTopRun(boolean run) {
        Logger.info(TAG, "handleTopRun : " + run);
        if (run) {
            WatchLockedServe.getInstance(getContext()).getOwnerMsg();
        } else {
            stopPlayWatchLockedSound();
        }
    }

    @Override
    public void handleOnCallStateChanged(int callState, String incomeNo) {
        Logger.info(TAG, "handleOnCallStateChanged : " + callState);
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            if (soundRequested) {
                playSound();
            }
        } else {
            releasePlayer();
        }
    }

    @Override
    public void startPlayWatchLockedSound() {
        soundRequested = true;
        TelephonyManager telephonyManager =
                (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Logger.info(TAG, "in call, play the locked sound after the call");
            return;
        }
        playSound();
    }

    @Override
    public void stopPlayWatchLockedSound() {
        soundRequested = false;
        releasePlayer();
    }

    @Override
    public void onVerifySuccess() {
        Logger.info(TAG, "onVerifySuccess");
        stopPlayWatchLockedSound();
    }

    private void playSound() {
        if (lockedSoundPlayer != null) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(getContext(), uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            lockedSoundPlayer = player;
        } catch (Exception e) {
            Logger.error(TAG, "play locked sound failed", e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (lockedSoundPlayer == null) {
            return;
        }
        try {
            lockedSoundPlayer.stop();
        } catch (IllegalStateException e) {
            Logger.warning(TAG, "stop locked sound : " + e);
        }
        lockedSoundPlayer.release();
        lockedSoundPlayer = null;
    }
}
