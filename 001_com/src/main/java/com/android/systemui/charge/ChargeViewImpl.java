package com.android.systemui.charge;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.ChargeEffects;
import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PluginContext;
import com.brirevan.i3launcher.PluginResourceLoader;
import com.brirevan.keyguard.ChargeView;
import com.brirevan.keyguard.UnlockContract;

/**
 * Charge screen of animation type 6, built from a charge plugin apk: the layout named by the
 * charge config is inflated from the plugin, its effect video loops, and the level and OTA texts
 * are the plugin views named tv_charge and tv_ota (as in the built-in charge layouts). A plugin
 * that cannot be loaded, or has no such layout, makes the constructor throw; ChargeEffects then
 * falls back to the default charge view.
 */
public class ChargeViewImpl extends ChargeView {
    private static final String TAG = "ChargeViewImpl";

    private TextView chargeText;
    private TextView otaText;
    private VideoView videoView;

    public ChargeViewImpl(PluginResourceLoader loader) {
        super(loader.getContext());
        PluginContext plugin = loader.getPlugin();
        if (plugin == null) {
            throw new IllegalStateException("charge plugin not loaded: " + loader.getApkPath());
        }
        int layoutId = loader.getLayoutId(ChargeEffects.getLayoutName(getContext()));
        if (layoutId == 0) {
            throw new IllegalStateException("charge plugin has no layout " + ChargeEffects.getLayoutName(getContext()));
        }
        LayoutInflater.from(plugin).inflate(layoutId, this);
        setBackgroundColor(Color.BLACK);
        chargeText = findViewById(loader.getViewId("tv_charge"));
        otaText = findViewById(loader.getViewId("tv_ota"));
        videoView = findViewById(loader.getViewId("i32_charge_animator"));
        if (videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, "充电特效播放异常 what:" + what + ", extra : " + extra);
                    return true;
                }
            });
            videoView.setVideoPath(ChargeEffects.getAnimPath(getContext()));
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                mp.start();
            });
        }
    }

    @Override
    public void showBattery(int level, boolean isFull, boolean isOverheat, boolean isLow, boolean isFastCharging) {
        if (chargeText == null) {
            return;
        }
        if (isFull) {
            chargeText.setText(getContext().getString(StringRes.string_i32charge_full, "100"));
        } else {
            chargeText.setText(getContext().getString(StringRes.string_fast_i32charging, Integer.toString(level)));
        }
    }

    @Override
    public void showOta(int progress, boolean isSystem, boolean isOnline, String appName, boolean battOpen100) {
        if (otaText == null) {
            return;
        }
        if (isSystem) {
            otaText.setText(TextUtils.isEmpty(appName)
                    ? getContext().getString(StringRes.string_download_system_percent, progress)
                    : getContext().getString(StringRes.string_download_app_percent, appName, progress));
        } else if (isOnline && !TextUtils.isEmpty(appName)) {
            otaText.setText(getContext().getString(StringRes.string_install_app, appName));
        } else {
            otaText.setText("");
        }
    }

    @Override
    public void showTime(int hour, int minute, int dayOfWeek, boolean isBatteryLow) {
    }

    @Override
    public void setVisibility(boolean show, UnlockContract.Model model) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void playAnimation(int progress, boolean isBatteryLow, Consumer2<Void> callback) {
        if (videoView != null) {
            videoView.start();
        }
        if (callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public void cancelAnimation() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void showUnlock() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void dispose() {
        cancelAnimation();
        videoView = null;
    }
}
