package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.initservice.audio.AudioUtils;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.audio.RingModeUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;
import java.util.Map;

/**
 * 铃声 和 震动
 *
 */
public class RemindModeSetting extends BaseFuncSetting implements OnModeChangedCallBack {
    private static final String TAG = "RemindModeFuncSetting";

    public static final String ACTION_REMIND_MODE_SETTINGS = "android.settings.REMINDMODE_SETTINGS";

    private int remindMode;

    private List<Integer> modes;

    private Map<Integer, String> animationPaths;

    private Map<Integer, Integer> titleRes;

    private LottieAnimationView animationView;
    private boolean supportSilentMode = AudioUtils.supportSilentMode(context);

    private boolean tipShown;

    private ModeHelper modeHelper;

    private final Uri vibrateUri = Settings.System.getUriFor("vibrate_when_ringing");

    private void initRemindModeState() {
        supportSilentMode = AudioUtils.supportSilentMode(context);
        remindMode = modeHelper.getCurrentRingMode();
        Logger.info(TAG, "RemindModeFuncSetting init,remindMode:" + remindMode);
        if (!supportSilentMode && remindMode == ModeHelper.RINGER_MODE_SILENT) {
            Logger.debug(TAG, "当前不支持静音，改为震动");
            RxUtils.runOnMain(this::switchToVibrate);
        }
        modes = CollectionUtils2.listOfNonNull(new Integer[]{ModeHelper.RINGER_MODE_VIBRATE,
                ModeHelper.RINGER_MODE_RING, ModeHelper.RINGER_MODE_RING_AND_VIBRATE
                , supportSilentMode ? Integer.valueOf(ModeHelper.RINGER_MODE_SILENT) : null});
        animationPaths = MapUtils.mapOf(ModeHelper.RINGER_MODE_VIBRATE, "pull_up_setting/vibration.json",
                        ModeHelper.RINGER_MODE_RING, "pull_up_setting/bell.json",
                        ModeHelper.RINGER_MODE_RING_AND_VIBRATE, "pull_up_setting/bell_vibration.json",
                        supportSilentMode ? Integer.valueOf(ModeHelper.RINGER_MODE_SILENT) : null, supportSilentMode ? "pull_up_setting/silence.json" : null
                );
        titleRes = MapUtils.mapOf(ModeHelper.RINGER_MODE_VIBRATE, R.string.remind_mode_vibrate,
                        ModeHelper.RINGER_MODE_RING, R.string.remind_mode_ring,
                        ModeHelper.RINGER_MODE_RING_AND_VIBRATE, R.string.remind_mode_vibrate_ring,
                        supportSilentMode ? Integer.valueOf(ModeHelper.RINGER_MODE_SILENT) : null, supportSilentMode ? Integer.valueOf(R.string.volume_slient) : null
                );
    }

    /**
     * 不支持静音时改为震动模式
     */
    private void switchToVibrate() {
        ModeHelper.getInstance(context).setRingMode(ModeHelper.RINGER_MODE_VIBRATE);
    }

    public RemindModeSetting(Context context) {
        super(context);
        RxUtils.runOnMain(() -> RingModeUtil.setZeroRingAndVibrate(context, false));
    }

    private ContentObserver vibrateObserver;

    @Override
    public void init(View view) {
        registerRingerReceiver();
        vibrateObserver = new VibrateContentObserver();
        context.getContentResolver().registerContentObserver(vibrateUri, true, vibrateObserver);
        modeHelper = ModeHelper.getInstance(context);
        RxUtils.callOnMain(this::loadRemindModeState)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(state -> applyInitState(view, state))
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
        ModeManager.getInstance().registerModeChangedCallback(this, false);
    }

    private Integer loadRemindModeState() {
        initRemindModeState();
        return 1;
    }

    private void applyInitState(View view, Integer state) {
        bindView(view);
        refreshModeState(true, remindMode);
    }

    public void refreshSilentSupport(boolean refreshIcon) {
        if (refreshIcon) {
            RxUtils.runOnMain(this::checkFirstSilentSupport);
        }
    }

    private void checkFirstSilentSupport() {
        if (!supportSilentMode && AudioUtils.supportSilentMode(context)) {
            Logger.info(TAG, "首次支持静音");
            RxUtils.callOnMain(this::loadSilentModeState)
                    .observeOn(MainThreadScheduler.mainThread())
                    .doOnNext(this::refreshAfterSilent)
                    .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
        }
    }

    private Integer loadSilentModeState() {
        initRemindModeState();
        return 1;
    }

    private void refreshAfterSilent(Integer state) {
        refreshModeState(true, remindMode);
    }

    private void refreshModeState(boolean mustChangeView, int convert) {
        if (!bound) {
            return;
        }
        Logger.debug(TAG, "refreshModeState:mustChangeUi=" + mustChangeView + ",curShowRemindMode=" + remindMode + ",newRemindMode=" + convert);
        if (!mustChangeView && remindMode == convert) {
            return;
        }
        if (animationPaths.get(convert) != null) {
            animationView.setAnimation(animationPaths.get(convert));
            animationView.setProgress(0);
            animationView.playAnimation();
            postMessageRes(titleRes.get(convert));
            remindMode = convert;
        }
    }

    private void bindView(View view) {
        if (view instanceof LottieAnimationView) {
            animationView = (LottieAnimationView) view;
            animationView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (!isRemindModeEnabled()) {
                        Logger.debug(TAG, "onSingleClick:不允许修改铃声模式");
                        postMessageRes(R.string.remind_mode_forbid_by_guardian);
                        return;
                    }
                    int indexOf = 0;
                    if (ModeManager.getInstance().getCurrentConfig().supportSilentAndVibrate()) {
                        Logger.debug(TAG, "onSingleClick supportSilentAndVibrate");
                        indexOf = modes.indexOf(remindMode) % modes.size();
                        do {
                            indexOf = (indexOf + 1) % modes.size();
                        } while (modes.get(indexOf) != ModeHelper.RINGER_MODE_SILENT && modes.get(indexOf) != ModeHelper.RINGER_MODE_VIBRATE);
                        if (!tipShown) {
                            tipShown = true;
                            ToastUtil.show(context, context.getString(ModeManager.getInstance().getCurrentConfig().supportSilentAndVibrateTip()));
                        }
                    } else {
                        indexOf = (modes.indexOf(remindMode) + 1) % modes.size();
                    }
                    int ptr = modes.get(indexOf);
                    RxUtils.runOnMain(() -> applyRingMode(ptr));
                    refreshModeState(true, ptr);
                }

                private void applyRingMode(int ptr) {
                    QuickSettingStatistics.reportRemindMode(context, ptr);
                    modeHelper.setRingMode(ptr);
                }
            });
            animationView.setOnLongClickListener(v -> {
                if (ModeManager.getInstance().getCurrentConfig().supportSilentAndVibrate()) {
                    //给出不支持编辑铃声的提示
                    postMessage(ModeManager.getInstance().getCurrentConfig().unSupportEditTip());
                    return true;
                }
                startRemindModeSettings();
                return true;
            });
            bound = true;
        }
    }

    private void startRemindModeSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_REMIND_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            //上报长按入口统计
            QuickSettingStatistics.reportLongClick(context, 3);
        } catch (Exception e) {
            Logger.error(TAG, "startRemindModeSettingActivity fail:", e);
        }
    }

    private void unregisterVibrateObserver() {
        if (vibrateObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(vibrateObserver);
        }
    }
    class VibrateContentObserver extends ContentObserver {
        public VibrateContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (!bound) {
                return;
            }
            if (vibrateUri != null && vibrateUri.equals(uri)) {
                Logger.info(TAG, "VibrateContentObserver");
                refreshModeState(false, modeHelper.getCurrentRingMode());
            }
        }
    }
    @Override
    public void release() {
        if (animationView != null) {
            animationView.setOnClickListener(null);
            animationView.setOnLongClickListener(null);
        }
        unregisterRingerReceiver();
        unregisterVibrateObserver();
        bound = false;
        context = null;
        animationView = null;
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    private void registerRingerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(ringerModeReceiver, filter);
    }

    private void unregisterRingerReceiver() {
        if (ringerModeReceiver != null && context != null) {
            context.unregisterReceiver(ringerModeReceiver);
        }
    }

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!bound) {
                return;
            }
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                Logger.info(TAG, "RINGER_MODE_CHANGED_ACTION");
                if (!supportSilentMode && modeHelper.getCurrentRingMode() == ModeHelper.RINGER_MODE_SILENT) {
                    Logger.debug(TAG, "out of size");
                    RxUtils.callOnMain(this::initState)
                            .observeOn(MainThreadScheduler.mainThread())
                            .doOnNext(this::refreshAfterSilent)
                            .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
                    return;
                }
                refreshModeState(false, modeHelper.getCurrentRingMode());
            }
        }

        private Integer initState() {
            initRemindModeState();
            return 1;
        }

        private void refreshAfterSilent(Integer state) {
            refreshModeState(true, remindMode);
        }
    };

    @Override
    public void onModeChanged(Mode mode) {
        tipShown = false;
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean longLiveMode) {

    }

    public static boolean isRemindModeEnabled() {
        return SystemProperties.getBoolean("persist.sys.ring.switch", true) && SystemProperties.getBoolean("persist.sys.setting.ring", true);
    }
}
