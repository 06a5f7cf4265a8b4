/*
 * Shows a charging screen from an inflated layout: a looping video effect, a battery percentage
 * line, a tips line and an update-progress line. Construction inflates, binds and configures in
 * that order. showBattery and showOta only set text, and updateChargeState is protected along with
 * the two text fields so a subclass can change the percentage text. playAnimation clears earlier
 * work, then runs a timed fade-in and fade-out of the tips line, starts the video and posts a
 * pause ten seconds later on one Handler. cancelAnimation reverses all of this and dispose calls
 * it before dropping the video and handler.
 */
package com.android.systemui.charge32;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.i3launcher.AppResources14.IdRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.ChargeEffects;
import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.ElasticInterpolator;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TypedValueCompat;
import com.brirevan.keyguard.ChargeView;
import com.brirevan.keyguard.UnlockContract;

public class ChargeViewImpl32Conan extends ChargeView {
    private static final String TAG = "ChargeViewImpl";

    // 视图组件
    protected TextView chargeText;
    protected TextView fullText;
    private TextView tipsText;
    private TextView otaText;
    private ImageView bgImage;
    /**
     * Package-private and nulled by dispose; pauseVideo and cancelAnimation test it for null for
     * that reason.
     */
    VideoView videoView;

    // 动画控制
    private Handler handler;
    /**
     * Non-null only while the tips animation runs; each end listener or cancelAnimation resets it.
     */
    ViewPropertyAnimator showAnimator;
    ViewPropertyAnimator hideAnimator;
    // 字符串格式模板
    private String systemPercentFormat;
    private String appPercentFormat;
    private String installAppFormat;


    private final ChargeEffects chargeHelper = new ChargeEffects();

    // 构造方法
    public ChargeViewImpl32Conan(Context context) {
        this(context, null);
    }

    public ChargeViewImpl32Conan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeViewImpl32Conan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this view must come before bindViews, and setupContent reads the bound
        // views, so the order is fixed.
        LayoutInflater.from(context).inflate(ChargeEffects.getLayoutResId(context), this);
        bindViews();
        setupContent(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    // ---------- 初始化相关 ----------
    private void bindViews() {
        videoView = findViewById(IdRes.i32_charge_animator);
        bgImage = findViewById(IdRes.i32_charge_bg);
        chargeText = findViewById(IdRes.tv_charge);
        fullText = findViewById(IdRes.charge_full);
        tipsText = findViewById(IdRes.tv_tips);
        otaText = findViewById(IdRes.tv_ota);
    }

    private void setupContent(Context context) {
        tipsText.setText(StringRes.string_charge_tips);
        appPercentFormat = context.getResources().getString(StringRes.string_download_app_percent);
        systemPercentFormat = context.getString(StringRes.string_download_system_percent);
        installAppFormat = context.getString(StringRes.string_install_app);
        // Posts run on the looper of the thread that built the view; cancelAnimation clears
        // everything queued here.
        handler = new Handler();
        setBackgroundColor(Color.BLACK);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 输出错误信息
                Logger.error(TAG, "充电特效播放异常 what:" + what + ", extra : " + extra);
                // Returning true tells MediaPlayer the error is handled, so no completion callback
                // follows.
                return true;
            }
        });

        // 配置视频特效
        videoView.setVideoPath(String.valueOf(chargeHelper.getAnimPath(context)));
        // With AUDIOFOCUS_NONE the effect plays without taking audio focus from other apps.
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        videoView.setOnPreparedListener(mp -> {
            // Playback loops from the moment the clip is prepared until pauseVideo or
            // cancelAnimation pauses it.
            mp.setLooping(true);
            mp.start();
        });
    }

    // ---------- 充电状态显示 ----------
    @Override
    public void showBattery(int level, boolean isFull, boolean isOverheat, boolean isLow, boolean isFastCharging) {
        Logger.debug(TAG,
                "showBattery called with: batteryLevel = [" + level + "], " +
                        "hadChargeFull = [" + isFull + "], " +
                        "isHighTemperature = [" + isOverheat + "], " +
                        "isBatteryLow = [" + isLow + "], " +
                        "isQuickCharge = [" + isFastCharging + "]");

        // 充满时按 100 显示
        updateChargeState(isFull ? 100 : level, isFull);
    }

    protected void updateChargeState(int level, boolean isCharging) {
        String chargeStr;
        // The flag carries the full state. True uses the full-state string with a literal "100",
        // and false passes the level as text; for example, 64 becomes "64" in the charging string.
        if (isCharging) {
            chargeStr = getContext().getString(StringRes.string_i32chargeconon_full, "100");
        } else {
            chargeStr = getContext().getString(StringRes.string_fast_i32chargingconon, Integer.toString(level));
        }

        chargeText.setText(chargeStr);
    }

    @Override
    public void showTime(int hour, int minute, int second, boolean isLowPower) {
        // Logs only; the third argument is printed under the dayOfWeek label.
        Logger.debug(TAG,
                "showTime called with: hour = [" + hour + "], " +
                        "minute = [" + minute + "], " +
                        "dayOfWeek = [" + second + "], " +
                        "isBatteryLow = [" + isLowPower + "]");
    }


    // ---------- OTA 进度显示 ----------
    @Override
    public void showOta(int progress, boolean isSystem, boolean isOnline, String packageName, boolean battOpen100) {
        Logger.debug(TAG,
                "showOta called with: downloadPercent = [" + progress + "], " +
                        "isDownloading = [" + isSystem + "], " +
                        "isInstallApp = [" + isOnline + "], " +
                        "appName = [" + packageName + "], " +
                        "isQuickCharge = [" + battOpen100 + "]");

        // isSystem wins over isOnline. Under isSystem, an empty name uses the system format with
        // the progress, otherwise the app format with the shortened name and the progress. Under
        // isOnline alone, a non-empty name fills the install format as is. Every other case blanks
        // the line.
        if (isSystem) {
            if (TextUtils.isEmpty(packageName)) {
                otaText.setText(String.format(systemPercentFormat, progress));
            } else {
                assert packageName != null;
                otaText.setText(String.format(appPercentFormat, ellipsizeAppName(packageName), progress));
            }
        } else if (isOnline) {
            if (TextUtils.isEmpty(packageName)) {
                otaText.setText("");
            } else {
                otaText.setText(String.format(installAppFormat, packageName));
            }
        } else {
            otaText.setText("");
        }
    }

    /// 文本过长时截断并加省略号
    private String ellipsizeAppName(String appName) {
        // Width check with a default Paint: above 72 px, the last character is dropped and
        // trimToWidth cuts further to 60 px or less, then "..." is appended. For example, widths
        // 75, 63 and 55 stop at 55, giving that text plus "...".
        if (!"".equals(appName)) {
            Paint paint = new Paint();
            if (paint.measureText(appName) > 72.0F) {
                appName = trimToWidth(appName.substring(0, appName.length() - 1), paint) + "...";
            }
        }
        return appName;
    }

    private String trimToWidth(String appName, Paint paint) {
        // Removes one trailing character per recursive call until the text measures 60 or less or
        // becomes empty.
        if (!"".equals(appName)) {
            if (paint.measureText(appName) > 60.0F) {
                appName = trimToWidth(appName.substring(0, appName.length() - 1), paint);
            }
        }
        return appName;
    }

    // ---------- 生命周期方法 ----------
    @Override
    public void setVisibility(boolean show, UnlockContract.Model mode) {
        // The mode argument is ignored; the video and this view switch together between VISIBLE
        // and GONE.
        videoView.setVisibility(show ? View.VISIBLE : View.GONE);
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    // ---------- 动画控制 ----------
    @Override
    public void playAnimation(int progress, boolean isOta, Consumer2<Void> startCallback) {
        Logger.debug(TAG,
                "playAnimation called with: progress = [" + progress + "], " +
                        "isBatteryLow = [" + isOta + "]");
        // Reset first, then cancel, so a second call pauses the video, clears the queued pause and
        // stops both animators before anything restarts. The callback runs before the show
        // animation begins.
        prepareForPlay();
        cancelAnimation();
        notifyCallback(startCallback);
        startShowAnimation();
        videoView.start();
        // Background image goes fully transparent while the video plays.
        bgImage.setAlpha(0);
        scheduleAutoPause();
    }

    private void notifyCallback(Consumer2<Void> callback) {
        if (callback != null) {
            callback.accept(null);
        }
    }

    private void prepareForPlay() {
        setBackgroundColor(Color.BLACK);
        tipsText.setAlpha(0);
        // Alpha 240 of 255 is applied to the background drawable only, not to the text.
        tipsText.getBackground().setAlpha(240);
    }

    // 开始显示
    private void startShowAnimation() {
        tipsText.setAlpha(0F);
        // Begins 37.5 dp lower and slides back to its rest position as it fades in.
        tipsText.setTranslationY(TypedValueCompat.dpToPx(37.5f));
        // Starts 2000 ms after play and runs 2000 ms, so the tips line peaks at about 4 s. Its end
        // listener triggers startHideAnimation.
        showAnimator = tipsText.animate().alpha(1F).translationY(0).setInterpolator(new ElasticInterpolator(0.5f)).setStartDelay(2000).setDuration(2000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
                startHideAnimation();
            }
        });
        // The update line is hidden for the tips sequence and made visible again by the hide
        // listener.
        otaText.setVisibility(GONE);
        showAnimator.start();
    }

    // 启动隐藏动画
    void startHideAnimation() {
        // After a 3000 ms delay the tips line fades out and moves 92.5 dp down. On end, the update
        // line returns.
        hideAnimator = tipsText.animate().alpha(0F).translationY(TypedValueCompat.dpToPx(92.5f)).setInterpolator(new ElasticInterpolator(0.2f)).setStartDelay(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideAnimator = null;
                otaText.setVisibility(VISIBLE);
            }
        });
        hideAnimator.start();
    }

    // 自动暂停播放
    private void scheduleAutoPause() {
        // The pause fires 10 s (10 * 1000 ms) after playAnimation unless cancelAnimation removes
        // it first.
        handler.postDelayed(() -> pauseVideo(), 10 * 1000);
    }

    private void pauseVideo() {
        // Skips the pause when the view is disposed or the video is not playing.
        if (videoView == null || !videoView.isPlaying()) return;
        videoView.pause();
    }

    @Override
    public void cancelAnimation() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (handler != null) {
            // A null token clears all pending posts on this handler, including the auto-pause.
            handler.removeCallbacksAndMessages(null);
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    @Override
    public void showUnlock() {
    }

    @Override
    public void dispose() {
        // Cancelling first leaves no queued pause or animator behind. After the references are
        // dropped, the null checks in cancelAnimation and pauseVideo keep later calls from
        // touching them.
        cancelAnimation();
        videoView = null;
        handler = null;
    }
}
