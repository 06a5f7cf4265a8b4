/*
 * Drives a pull-down panel's media volume slider, its icon and a one-time hint view. init asks
 * RxUtils for the volume mode, headset flag and current media volume and registers a broadcast
 * receiver, then on the main-thread scheduler binds the seek bar and draws the level. Later
 * volume, Bluetooth and app-internal broadcasts each call refreshVolume, which re-reads the volume
 * and redraws. Dragging only changes the icon until release, when the level is applied after a
 * short delay. The fields bound, lastLevel, editing, volumeType and headsetConnected are shared by
 * these paths, and release clears the seek bar and context.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.func;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.BaseFuncSetting;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.QuickSettingStatistics;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.StatusBarTipEvent;
import rx.Subscription;
import com.brirevan.i3launcher.other.pullupshortcuts.view.SettingSeekBar;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.AudioUtils;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.audio.VolumeChangeReceiver;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.util.ShareUtil;
import com.brirevan.ultraframework.bluetooth.BluetoothDeviceEx;
import com.brirevan.ultraframework.res.AndroidResource;

import java.util.HashMap;

public class VolumeFuncSetting extends BaseFuncSetting {
    /**
     * Settings action opened by startVolumeSettings when volumeType is ALL; the next constant is
     * used for MUSIC.
     */
    public static final String VOLUME_SETTINGS_ACTION = "android.settings.VOLUME_SETTINGS";
    public static final String MUSIC_VOLUME_SETTINGS_ACTION = "android.settings.SYSTEM_MUSIC_VOLUME_SETTINGS";


    private static final String TAG = "VolumeFuncSetting";
    /**
     * Extras read from the volume-changed broadcast; only the stream type decides whether to
     * refresh, and the value is only logged.
     */
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    /**
     * Action that forces a refresh with refreshTipText true, so the editing shortcut in
     * updateVolumeDisplay is bypassed.
     */
    public static final String VOLUME_UPDATE_ACTION = "com.brirevan.i3launcher.VOLUME_UPDATE_ACTION";

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Seek bar progress units per volume step: a maximum music volume of 15 gives a seek bar
     * maximum of 1500, and level 7 is drawn at progress 700.
     */
    private static final int LEVEL_SCALE = 100;

    /**
     * ALL when silent mode is unsupported and MUSIC when it is; it picks the icons, the label text
     * and the settings action.
     */
    public enum VOLUME_TYPE {
        ALL,
        MUSIC
    }

    private ImageView volumeIcon;
    private View tipView;
    /**
     * Set by syncBondedDevices and the Bluetooth broadcasts; in MUSIC mode it shows the headset
     * icon whatever the level.
     */
    private boolean headsetConnected;
    /**
     * Media volume captured on entering edit mode and compared with lastLevel on leaving it.
     */
    private int volumeLevel;
    private int lastLevel;
    /**
     * While true, refreshes with refreshTipText false whose level equals lastLevel are skipped.
     */
    private boolean editing;
    private VOLUME_TYPE volumeType = VOLUME_TYPE.ALL;
    /**
     * Holds only the newest subscription; each refresh overwrites it, so unregisterVolumeReceiver
     * cancels only the latest one.
     */
    private Subscription volumeDisposable;
    private boolean silentModeSupported;
    private SettingSeekBar seekBar;
    /**
     * Every broadcast is dropped until bindSeekBar sets bound, and again after release clears it.
     */
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (!bound) {
                return;
            }
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra yields -1, so the broadcast is ignored like any stream other
                // than music.
                int stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (AudioManager.STREAM_MUSIC != stream) {
                    return;
                }
                Logger.info(TAG, "volume changed : " + intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0));
                refreshVolume(false);
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A connection flags a headset only when isAudioDevice accepts the device's class.
                if (BluetoothAdapter.STATE_CONNECTED == state) {
                    Logger.debug(TAG, "receiveBtStateChanged: BT设备连接");
                    headsetConnected = isAudioDevice(device);
                    // 刷新UI时延时3s，为了等待系统同步媒体音量
                    RxUtils.runAfterBackground(this::refreshOnConnect, 3000L);
                } else if ((prevState == BluetoothAdapter.STATE_CONNECTED || prevState == BluetoothAdapter.STATE_DISCONNECTING)
                        && state == BluetoothAdapter.STATE_DISCONNECTED) {
                    // Reached only when the previous state was connected or disconnecting and the
                    // new state is disconnected.
                    Logger.debug(TAG, "receiveBtStateChanged: BT设备断连");
                    headsetConnected = false;
                    RxUtils.runAfterBackground(this::refreshOnDisconnect, 3000L);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Turning the adapter off drops every link, so the headset flag is cleared
                    // without checking devices.
                    headsetConnected = false;
                    RxUtils.runAfterBackground(this::refreshOnStateChange, 3000L);
                }
            } else if (bound && VOLUME_UPDATE_ACTION.equals(intent.getAction())) {
                refreshVolume(true);
            }
        }

        // The three delayed Bluetooth refreshes all pass true so the tip text and editing state
        // cannot suppress the redraw.
        private void refreshOnConnect() {
            refreshVolume(true);
        }

        private void refreshOnDisconnect() {
            refreshVolume(true);
        }

        private void refreshOnStateChange() {
            refreshVolume(true);
        }
    };
    private final AudioHelper audioHelper;

    public VolumeFuncSetting(Context context) {
        super(context);
        audioHelper = AudioHelper.getInstance(this.context);
        // Enabling the receiver component is posted through RxUtils.runOnMain rather than done
        // inline.
        RxUtils.runOnMain(() -> bindReceiver(context));
    }

    private void bindReceiver(Context context) {
        // When the config flag is true the component is left as it is; otherwise it is enabled
        // only if not already enabled.
        if (AndroidResource.getBoolean(context, "config_audio_setall", false)) {
            Logger.info(TAG, "config_audio_setall is disable");
            return;
        }
        if (isReceiverEnabled(context)) {
            Logger.info(TAG, "receiver is enabled");
            return;
        }
        setReceiverEnabled(context);
    }


    private void refreshVolumeMode() {
        // Also caches silentModeSupported, which onFirstSilentSupport and checkRingModeWarning
        // compare against.
        silentModeSupported = AudioUtils.supportSilentMode(context);
        volumeType = !silentModeSupported ? VOLUME_TYPE.ALL : VOLUME_TYPE.MUSIC;
        Logger.info(TAG, "refreshVolumeMode ： " + volumeType);
    }

    @Override
    public void init(View view) {
        // The load step computes the mode and headset flag before the apply step binds the seek
        // bar, so the first icon drawn uses them.
        volumeDisposable = RxUtils.callOnMain(this::loadInitialLevel)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(level -> applyInitialLevel(view, level))
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private Integer loadInitialLevel() throws Exception {
        refreshVolumeMode();
        int level = getMediaVolume();
        Logger.info(TAG, "VolumeFuncSetting init,level:" + level);
        syncBondedDevices();
        // The receiver is registered before bound is set in bindSeekBar, so broadcasts arriving in
        // between are ignored.
        registerVolumeReceiver();
        return level;
    }

    private void applyInitialLevel(View view, Integer level) {
        // Binding first sets bound and seekBar, which updateVolumeDisplay needs to move the
        // slider.
        bindSeekBar(view);
        updateVolumeDisplay(level, true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * Entering refreshes, checks for new silent support and snapshots the volume; leaving reports
     * an event only if lastLevel differs. Example: enter at 5, drag to 8, leave, and volume_level
     * "8" is reported.
     */
    public void setEditMode(boolean edit) {
        this.editing = edit;
        Logger.info(TAG, "enter : " + edit);
        if (edit) {
            refreshVolume(true);
            RxUtils.runOnMain(this::onFirstSilentSupport);
            volumeLevel = getMediaVolume();
        } else {
            if (volumeLevel != lastLevel) {
                Logger.info(TAG, "volume manual changed , from " + volumeLevel + " to " + lastLevel);
                HashMap<String, String> info = new HashMap<>(1);
                info.put("volume_level", String.valueOf(lastLevel));
                BehaviorUtil.reportEvent(context, "launcher_pull_down_changed_volume", info);
            }
        }
    }

    private void onFirstSilentSupport() {
        // Acts only when the last cached check said unsupported and support is now reported; the
        // refresh then updates the cache.
        if (!silentModeSupported && AudioUtils.supportSilentMode(context)) {
            Logger.info(TAG, "首次支持静音");
            refreshVolume(true);
            refreshTipVisibility();
        }
    }

    private int getMediaVolume() {
        return audioHelper.getMediaVolumeValue();
    }

    public void setTipView(View tipView, View arrowView) {
        this.tipView = tipView;
        // Arrow click and tip long click both open settings without vibration; the long click
        // returns false so the event is not consumed.
        arrowView.setOnClickListener(this::onTipClick);
        tipView.setOnLongClickListener(this::onTipLongClick);
        refreshTipVisibility();
    }

    private void onTipClick(View view) {
        Logger.info(TAG, "tipView click");
        handleLongClick(false);
    }

    private boolean onTipLongClick(View view) {
        Logger.info(TAG, "tipView long click");
        handleLongClick(false);
        return false;
    }

    private void refreshTipVisibility() {
        if (tipView == null) {
            return;
        }
        RxUtils.callOnMain(this::shouldShowTip)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(this::setTipVisible)
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private Boolean shouldShowTip() throws Exception {
        // The tip shows only while silent mode is supported and the user has never clicked it.
        return AudioUtils.supportSilentMode(context) && !ShareUtil.clickedVolumeTip(context);
    }

    private void setTipVisible(Boolean show) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void refreshVolume(final boolean refreshTipText) {
        volumeDisposable = RxUtils.callOnMain(this::loadVolumeLevel)
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(level -> updateVolumeUi(refreshTipText, level))
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private Integer loadVolumeLevel() throws Exception {
        refreshVolumeMode();
        int level = getMediaVolume();
        Logger.info(TAG, "refreshVolume,level:" + level);
        return level;
    }

    /**
     * Tip text refresh and level are passed on in swapped order.
     */
    private void updateVolumeUi(boolean refreshTipText, Integer level) {
        updateVolumeDisplay(level, refreshTipText);
    }

    private void updateVolumeDisplay(int level, boolean refreshTipText) {
        Logger.info(TAG, "refreshUI : " + level + "--" + lastLevel);
        // Example: while editing with lastLevel 6, a volume broadcast at level 6 returns here and
        // leaves the slider untouched.
        if (!refreshTipText && editing && lastLevel == level) {
            return;
        }
        if (bound) {
            // The seek bar is touched only once bound, since seekBar is null before bindSeekBar
            // and after release.
            seekBar.setCurrentLevel(level * LEVEL_SCALE);
        }
        lastLevel = level;
        if (volumeIcon != null) {
            if (volumeType == VOLUME_TYPE.MUSIC) {
                // In MUSIC mode a connected headset wins over mute, so level 0 with a headset
                // still shows the headset icon.
                volumeIcon.setImageResource(headsetConnected ? R.drawable.ic_headset_volume : level == 0 ? R.drawable.ic_volume_music_mute : R.drawable.ic_volume_music);
            } else {
                if (level == 0) {
                    volumeIcon.setImageResource(R.drawable.quick_setting_volume_mute_icon);
                } else {
                    volumeIcon.setImageResource(R.drawable.quick_setting_volume_icon);
                }
            }
        }
    }

    private void bindSeekBar(View view) {
        // Any other view leaves bound false, so broadcasts are ignored and the slider is never
        // moved.
        if (view instanceof SettingSeekBar) {
            seekBar = (SettingSeekBar) view;
            seekBar.setLevelMode(audioHelper.getMaxMusicVolume() * LEVEL_SCALE);
            seekBar.setLevelCallBack(new SettingSeekBar.LevelListener() {
                // Media volume read at touch down, used to post the label only when release
                // changes the level.
                private int startLevel;

                @Override
                public void onLevelChanged(int level) {
                    if (volumeIcon != null) {
                        if (volumeType == VOLUME_TYPE.MUSIC) {
                            volumeIcon.setImageResource(headsetConnected ? R.drawable.ic_headset_volume : level == 0 ? R.drawable.ic_volume_music_mute : R.drawable.ic_volume_music);
                        } else {
                            if (level == 0) {
                                volumeIcon.setImageResource(R.drawable.quick_setting_volume_mute_icon);
                            } else {
                                volumeIcon.setImageResource(R.drawable.quick_setting_volume_icon);
                            }
                        }
                    }
                }

                @Override
                public void onLevelReleased(int progress) {
                    // The raw progress is converted to a volume step, reported, and applied 300 ms
                    // later.
                    int level = convertProgressToLevel(seekBar, progress);
                    Logger.info(TAG, "onStopTrackingTouch " + level);
                    QuickSettingStatistics.reportVolumeLevel(context, level);
                    if (level != startLevel) {
                        postMessage(getVolumeLabel(level));
                    }
                    RxUtils.runAfterMain(() -> applyLevel(progress, level), 300L);
                }

                private void applyLevel(int progress, int level) {
                    // release() clears the seek bar and context, so the warning needs a bound panel.
                    if (bound) {
                        // The warning check receives the raw progress, not the converted level,
                        // and compares it with zero and the seek bar maximum.
                        checkRingModeWarning(progress);
                    }
                    // Skips the write when the system already has this level, so lastLevel is not
                    // updated in that case either.
                    if (getMediaVolume() == level) {
                        return;
                    }
                    lastLevel = level;
                    audioHelper.setMediaValue(level);
                }

                @Override
                public void onTouchDown(SeekBar seekBar) {
                    startLevel = getMediaVolume();
                    Logger.info(TAG, "onStartTrackingTouch " + startLevel);
                }
            });
            seekBar.setOnLongClickListener(this::onSeekBarLongClick);
            bound = true;
        }
    }

    private boolean onSeekBarLongClick(View view) {
        Logger.info(TAG, "onLongClick");
        handleLongClick(true);
        return true;
    }

    private void handleLongClick(boolean vibrator) {
        // When the current mode forbids editing the music volume, only a status bar tip is posted
        // and nothing opens.
        if (!ModeManager.getInstance().getCurrentConfig().supportEditMusicVolume()) {
            // 不支持才弹toast
            Logger.info(TAG, "handleLongClick : supportEdit false");
            EventBus.getDefault().post(new StatusBarTipEvent(ModeManager.getInstance().getCurrentConfig().unSupportEditTip()));
            return;
        }
        if (vibrator) {
            VibrateHelper.getInstance(context).shortVibrate();
        }
        startVolumeSettings();
        // Opening settings through the tip or slider hides the tip and stores the click, so
        // shouldShowTip stays false afterwards.
        if (tipView.getVisibility() == View.VISIBLE) {
            ShareUtil.saveClickVolumeTip(context, true);
            tipView.setVisibility(View.GONE);
        }
    }

    private void checkRingModeWarning(int level) {
        // With silent mode unsupported no warning is checked at all.
        if (!silentModeSupported) {
            // 不支持不做检测
            return;
        }

        // Progress 0 with system volume above zero in ring mode 2 or 3 warns that calls still
        // ring; full progress with system volume zero in those modes warns it is low.
        if (level == 0 && audioHelper.getSystemVolumeValue() > 0
                && (ModeHelper.getInstance(context).getCurrentRingMode() == 2
                || ModeHelper.getInstance(context).getCurrentRingMode() == 3)) {
            postHighlightedMessage(context.getString(R.string.call_still_ring));
        } else if (level >= seekBar.getMax() && audioHelper.getSystemVolumeValue() == 0
                && (ModeHelper.getInstance(context).getCurrentRingMode() == 2
                || ModeHelper.getInstance(context).getCurrentRingMode() == 3)) {
            postHighlightedMessage(context.getString(R.string.system_volume_low));
        }
    }

    private void startVolumeSettings() {
        try {
            Intent intent = new Intent();
            if (volumeType == VOLUME_TYPE.ALL) {
                intent.setAction(VOLUME_SETTINGS_ACTION);
            } else {
                intent.setAction(MUSIC_VOLUME_SETTINGS_ACTION);
            }
            // The action is checked for a resolving activity first; an unresolvable one is logged
            // and nothing is reported.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!isIntentResolvable(context, intent)) {
                Logger.warning(TAG, intent.getAction() + "  no available");
                return;
            }
            context.startActivity(intent);
            QuickSettingStatistics.reportLongClick(context, 4);
        } catch (Exception e) {
            Logger.error(TAG, "startVolumeSettingActivity fail:", e);
        }
    }

    /**
     * Progress 0 gives 0 and a top band gives the maximum. Example with max 1500: overIncrease
     * becomes (1500 - 14*100)/2 = 50; progress 700 gives (int)(700/1500*14)+1 = 7; 1449 gives 14;
     * 1450 or more gives 15.
     */
    private static int convertProgressToLevel(SeekBar seekBar, int progress) {
        // 进度为0时静音，接近末端的一段直接取最高等级
        int overIncrease = seekBar.getMax() / LEVEL_SCALE;
        int startFactor = 1;
        // 多出来的除以2
        overIncrease = (seekBar.getMax() - (overIncrease - startFactor) * LEVEL_SCALE) / 2;
        if (progress == 0) {
            return 0;
        } else if (progress < seekBar.getMax() - overIncrease) {
            return (int) (progress / (float) seekBar.getMax() * (seekBar.getMax() / LEVEL_SCALE - 1)) + 1;
        } else {
            return seekBar.getMax() / LEVEL_SCALE;
        }
    }

    private String getVolumeLabel(int level) {
        // Only ALL mode has a distinct silent label; MUSIC formats level 0 like any other level.
        if (level == 0 && volumeType == VOLUME_TYPE.ALL) {
            return context.getString(R.string.volume_slient);
        }
        if (volumeType == VOLUME_TYPE.ALL) {
            return String.format(context.getString(R.string.volume_grade), level);
        }
        return String.format(context.getString(R.string.music_volume_grade), level);
    }

    public void setVolumeIcon(ImageView volumeIcon) {
        this.volumeIcon = volumeIcon;
    }

    @Override
    public void release() {
        // Listeners are cleared before bound and seekBar are reset, and the receiver is
        // unregistered while context is still set.
        if (seekBar != null) {
            seekBar.setLevelCallBack(null);
            seekBar.setOnLongClickListener(null);
        }
        unregisterVolumeReceiver();
        bound = false;
        context = null;
        seekBar = null;
    }

    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        // All four actions go to one receiver, which tells them apart by action string.
        filter.addAction(VOLUME_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(VOLUME_UPDATE_ACTION);
        context.registerReceiver(volumeReceiver, filter);
    }

    private void unregisterVolumeReceiver() {
        // Context may already be null after release, in which case only the subscription is
        // cancelled.
        RxUtils.unsubscribeQuietly(volumeDisposable);
        if (context != null) context.unregisterReceiver(volumeReceiver);
    }

    /**
     * Sets the flag when any bonded device with an address is reported connected by
     * BluetoothDeviceEx.isConnect and passes isAudioDevice; it never sets it back to false.
     */
    private void syncBondedDevices() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (!TextUtils.isEmpty(device.getAddress()) && BluetoothDeviceEx.isConnect(device) && isAudioDevice(device)) {
                headsetConnected = true;
            }
        }
    }

    /**
     * A device with no class counts as non-audio, while uncategorized devices count as audio along
     * with the audio/video major class.
     */
    private static boolean isAudioDevice(BluetoothDevice bluetoothDevice) {
        BluetoothClass btClass = bluetoothDevice.getBluetoothClass();
        if (btClass == null) {
            Logger.debug(TAG, "btClass is null");
            return false;
        }
        int majorDeviceClass = btClass.getMajorDeviceClass();
        Logger.debug(TAG, "majorDeviceClass = " + majorDeviceClass);
        return majorDeviceClass == BluetoothClass.Device.Major.UNCATEGORIZED || majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    /**
     * Enables the VolumeChangeReceiver component with DONT_KILL_APP so the running process stays
     * alive.
     */
    private void setReceiverEnabled(Context context) {
        ComponentName componentName = new ComponentName(context, VolumeChangeReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Only the explicit enabled state counts; the default state reads as not enabled, so
     * bindReceiver enables it.
     */
    private boolean isReceiverEnabled(Context context) {
        ComponentName componentName = new ComponentName(context, VolumeChangeReceiver.class);
        return context.getPackageManager().getComponentEnabledSetting(componentName)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
