/*
 * Drives a launcher quick-setting tile for Bluetooth with three modes (off, full open, half open),
 * keeping a Lottie tile, an optional connection-hint bubble and the persisted mode in step. init
 * fetches the adapter, registers stateReceiver, binds click and long-click handlers to the tile
 * and then applies the saved mode through initBluetoothStateByPolicy. Taps, system Bluetooth
 * broadcasts and custom IoT actions all lead to BluetoothPolicyManager calls plus
 * refreshBluetoothState or closeBleUi, while persist.sys.last.bt.state and lastState record the
 * latest mode. blueEnabled holds what the tile shows, bound gates receiver and animation work
 * until a Lottie view is attached, and release undoes init.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.Pair;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.initservice.system.BleUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Objects;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.functions.Action1;

/**
 * description：
 * 蓝牙
 */
public class BluetoothFuncSetting extends BaseFuncSetting {

    private static final String TAG = "BlueFuncSetting";
    /**
     * Custom broadcast; on receipt the tile and hint bubble are redrawn from the current
     * blueEnabled, which re-evaluates whether the bubble should show.
     */
    private static final String BLE_TIP_DISMISS_ACTION = "ACTION_BLE_CONNECT_TIP_DISMISS";
    public static final String BLUETOOTH_SETTINGS_ACTION = "android.settings.BLUETOOTH_SETTINGS";
    /**
     * Close/open pair for half-open detection: close marks an in-call state and removes the
     * classic detection timer, open clears that state and reschedules the timer.
     */
    private static final String CLOSE_HALF_OPEN_DETECT_ACTION = "ACTION_CLOSE_HALF_OPEN_DETECT";
    private static final String OPEN_HALF_OPEN_DETECT_ACTION = "ACTION_OPEN_HALF_OPEN_DETECT";
    /**
     * Default adapter fetched in init; every policy call passes it on, so init must run before any
     * tap or broadcast is handled.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Set only when the view given to init is a LottieAnimationView; the refresh and close paths
     * dereference it without a null check.
     */
    private LottieAnimationView lottieView;
    /**
     * Connection-hint bubble supplied later through setTipView; refreshBluetoothState reads its
     * visibility unconditionally, so it has to be set before a refresh runs.
     */
    private View tipView;
    /**
     * Used for the bubble's 200 ms scale-up in refreshBluetoothState.
     */
    private Interpolator interpolator;

    /**
     * State the tile currently displays, not the adapter's; written by closeBleUi and by the
     * runnable inside refreshBluetoothState.
     */
    boolean blueEnabled;
    /**
     * Becomes true once setTipView has run; before that, an opening refresh replays the open
     * animation even when blueEnabled already matches.
     */
    private volatile boolean tipShown = false;
    // 0 关闭, 1 全开, 2 半开, -1 未知
    private volatile int lastState = -1;

    public BluetoothFuncSetting(Context context) {
        super(context);
    }

    /**
     * The receiver is registered before the view is bound, but onReceive drops every broadcast
     * while bound is false. The interpolator is the standard ease-in-out cubic curve, with a
     * support-library fallback before Lollipop, where PathInterpolator is unavailable.
     */
    @Override
    public void init(View customView) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        blueEnabled = bluetoothAdapter.isEnabled();
        Logger.info(TAG, "BlueFuncSetting init,isBlueEnable : " + blueEnabled);
        registerStateReceiver();
        bindLottieView(customView);
        interpolator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new PathInterpolator(0.42f, 0f, 0.58f, 1f)
                : new FastOutLinearInInterpolator();
        initBluetoothStateByPolicy();
    }

    /**
     * 根据计算的蓝牙状态打开或关闭蓝牙
     */
    public void initBluetoothStateByPolicy() {
        // The feature check and the property read run inside RxUtils.runOnMain, while adapter and
        // policy work is handed to RxUtils.runInBackground. With feature 2880 off, half open is
        // not offered and Bluetooth is simply closed.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "initBluetoothStateByPolicy...");
                final boolean supportHalfOpen = FeatureSwitch2.isFeatureEnabled(context, 2880, false);
                Logger.info(TAG, "supportHalfOpen -> " + supportHalfOpen);
                if (supportHalfOpen) {
                    // An unset property reads as 0, so a fresh device takes the off branch; any
                    // value other than 0, 1 or 2 matches no case and leaves Bluetooth and the tile
                    // untouched.
                    final int savedState = SystemProperties.getInt("persist.sys.last.bt.state", 0);
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            switch (savedState) {
                                case 1://最后一次蓝牙为全开
                                    Logger.info(TAG, "最后一次蓝牙状态 - > 全开");
                                    // Full open: the tile is forced to the open animation, then
                                    // openBluetoothSwitch and checkBondedDevicesConnected are
                                    // called.
                                    refreshBluetoothState(true, true);
                                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).openBluetoothSwitch();
                                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).checkBondedDevicesConnected();
                                    break;
                                case 2://最后一次蓝牙为半开
                                    Logger.info(TAG, "最后一次蓝牙状态 - > 半开");
                                    // Half open draws the tile as closed (newState false) and
                                    // calls closeBluetoothSwitch rather than disabling the
                                    // adapter.
                                    refreshBluetoothState(true, false);
                                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).closeBluetoothSwitch();
                                    break;
                                case 0:
                                    Logger.info(TAG, "最后一次蓝牙状态 - > 关闭");
                                    //关闭蓝牙
                                    if (bluetoothAdapter.isEnabled()) {
                                        bluetoothAdapter.disable();
                                    }
                                    closeBleUi();
                                    // Only this branch sets lastState here; if a STATE_ON
                                    // broadcast arrives later, lastState 0 makes the receiver call
                                    // openBluetoothSwitch.
                                    lastState = 0;
                                    break;
                            }
                        }
                    });
                } else {
                    Logger.info(TAG, "全网2880关闭，不支持半开策略...");
                    BleUtil.closeBle("BluetoothPolicyManager");
                    closeBleUi();
                }
            }
        });
    }

    @Override
    public void release() {
        // Listeners are cleared before the references are dropped; unregisterStateReceiver runs
        // before context is nulled because it needs the context, and bound = false turns any late
        // broadcast into a no-op.
        if (lottieView != null) {
            lottieView.setOnClickListener(null);
            lottieView.setOnLongClickListener(null);
        }
        unregisterStateReceiver();
        bound = false;
        context = null;
        lottieView = null;
    }

    private void bindLottieView(View setting) {
        if (setting instanceof LottieAnimationView) {
            lottieView = (LottieAnimationView) setting;
            lottieView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    boolean isOpen;
                    // The current mode is taken from the live scan mode, not from blueEnabled:
                    // only CONNECTABLE_DISCOVERABLE counts as full open. Example: scan mode
                    // CONNECTABLE gives isOpen false, the flip makes it true, so the tap requests
                    // full open and shows blue_opened.
                    if (bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        isOpen = true;
                    } else {
                        isOpen = false;
                    }
                    Logger.info(TAG, "scanMode = " + bluetoothAdapter.getScanMode() + ", isOpen = " + isOpen);

                    // A tap always toggles between full open and half open; it never turns
                    // Bluetooth fully off.
                    isOpen = !isOpen;
                    setBluetoothEnabled(isOpen);
                    postMessageRes(isOpen ? R.string.blue_opened : R.string.blue_half_open);
                    refreshBluetoothState(true, isOpen);
                    // Reports the tap for mode statistics, with "1" for full open and "0" for half
                    // open.
                    ModeBehaviorUtils.pullDownClickEvent(context, "blueFunc", isOpen ? "1" : "0");
                }
            });
            // Long press opens the system Bluetooth settings and returns true to consume the
            // event, so no click follows.
            lottieView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openBluetoothSettings();
                    return true;
                }
            });
            // bound is set only here and cleared in release.
            bound = true;
        }
    }

    /**
     * 打开或者关闭蓝牙
     */
    public void setBluetoothEnabled(final boolean isEnabled2) {
        // Statistics and the policy call go through HandlerUtil.postInBackground; false means half
        // open via closeBluetoothSwitch, not adapter off.
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                // 上报统计信息
                QuickSettingStatistics.reportBlueToggle(context, isEnabled2);
                if (isEnabled2) { //打开蓝牙
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).openBluetoothSwitch();
                } else {
                    //半开蓝牙
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).closeBluetoothSwitch();
                }
            }
        });
    }

    /**
     * 刷新蓝牙关闭UI
     */
    private void closeBleUi() {
        // blueEnabled is cleared at once, before the UI runnable runs, so a refresh arriving in
        // between compares against false.
        blueEnabled = false;
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "closeBleRefreshUi");
                ViewUtils.setVisibility(tipView, View.GONE);
                //直接显示动画最后一帧
                lottieView.setMinAndMaxProgress(1.0f, 1.0f);
                lottieView.playAnimation();
                lottieView.setBackgroundResource(R.drawable.setting_func_disable_bg);
            }
        });
    }
    /**
     * Skipping the refresh when the saved mode is 2 keeps a half-open device from being redrawn as
     * open; otherwise the tile and bubble are redrawn from blueEnabled with mustChangeUi true.
     */
    public void setTipView(View tipView) {
        this.tipView = tipView;
        // 上次蓝牙状态不是半开时才刷新蓝牙状态
        int state = SystemProperties.getInt("persist.sys.last.bt.state", 0);
        if (state != 2) {
            refreshBluetoothState(true, blueEnabled);
        }
        //标记tip view已设置
        tipShown = true;
    }

    /**
     * With mustChangeUi false, a call whose newState already equals blueEnabled returns from the
     * whole method, bubble included. The animation step runs only while bound; the bubble step
     * runs either way.
     */
    private void refreshBluetoothState(final boolean mustChangeUi, final boolean newState) {
        if (bound) {
            Logger.debug(TAG, "refreshBluetoothState, mustChangeUi = "
                    + mustChangeUi + ", curBlueShowState = " + blueEnabled + ", "
                    + "newBluetoothState = " + newState);
            if (!mustChangeUi && blueEnabled == newState) {
                return;
            }
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Open plays frames 0 to 0.9 and switches to the enabled background, but only
                    // before the tip view is set or when the shown state actually changes, so
                    // repeated open refreshes do not replay it. Close snaps to frame 0.9 without
                    // playing.
                    if (newState) { //打开
                        if (!tipShown || blueEnabled != newState) {
                            //播放蓝牙打开动画
                            lottieView.setProgress(0.0f);
                            lottieView.setMinAndMaxProgress(0.0f, 0.9f);
                            lottieView.playAnimation();
                            lottieView.setBackgroundResource(R.drawable.setting_func_enable_bg);
                        }
                    } else { //关闭
                        lottieView.setProgress(0.9f);
                        lottieView.setBackgroundResource(R.drawable.setting_func_disable_bg);
                    }
                    // Updated inside the runnable, so blueEnabled reflects the new state only
                    // after it has run.
                    blueEnabled = newState;
                }
            });
        }
        // Visibility is captured before the async lookup; the subscriber checks both this snapshot
        // and the current value so a bubble shown meanwhile is not animated again.
        final int visibility = tipView.getVisibility();
        Logger.debug(TAG, "refreshBluetoothState, vBleTipVisibility = " + visibility);
        // Feature 2731 and the connected-device lookup are read on RxUtils.getIoScheduler, the
        // result is handled on the main-thread scheduler, and errors go to RxUtils.logError.
        Observable.fromCallable(new Callable<Pair<Boolean, Boolean>>() {
            @Override
            public Pair<Boolean, Boolean> call() throws Exception {
                //配置是否支持蓝牙连接提示
                boolean isSettingSupportBleTip = FeatureSwitch2.isFeatureEnabled(context, 2731, false);
                //是否已连接蓝牙
                boolean hasConnectedBle = BleUtil.hasConnectedBle(context);
                return new Pair<>(isSettingSupportBleTip, hasConnectedBle);
            }
        })
                .subscribeOn(RxUtils.getIoScheduler())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Pair<Boolean, Boolean>>() {
                    @Override
                    public void call(Pair<Boolean, Boolean> booleanPair) {
                        Boolean isSettingSupportBleTip = booleanPair.first;
                        Boolean hasConnectedBle = booleanPair.second;
                        Logger.debug(TAG, "refreshBluetoothState, isSettingSupportBleTip = "
                                + isSettingSupportBleTip + ", hasConnectedBle = " + hasConnectedBle +
                                ", vBleTipVisibility = " + visibility);
                        // 提示蓝牙连接
                        if (newState && isSettingSupportBleTip && !hasConnectedBle) {
                            //若tipView已显示，不需要重新显示
                            if (visibility == View.VISIBLE || tipView.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            int[] tipLocation = new int[2];
                            lottieView.getLocationOnScreen(tipLocation);
                            // The pivot is set to the tile's horizontal centre in screen
                            // coordinates, e.g. a tile at x = 100 with width 80 gives 140.
                            int centerX = tipLocation[0] + lottieView.getWidth() / 2;
                            tipView.setPivotX(centerX);
                            tipView.setScaleX(0.0f);
                            tipView.setScaleY(0.0f);
                            tipView.setVisibility(View.VISIBLE);
                            tipView.animate()
                                    .scaleX(1.0f).scaleY(1.0f)
                                    .setDuration(200L)
                                    .setInterpolator(interpolator)
                                    .start();
                        } else {
                            ViewUtils.setVisibility(tipView, View.GONE);
                        }
                    }
                }, RxUtils.logError(TAG));
    }

    public void openBluetoothSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(BLUETOOTH_SETTINGS_ACTION);// 打开蓝牙系统设置界面
            // NEW_TASK is needed when starting an activity from a non-Activity context; CLEAR_TASK
            // resets any existing settings task. The long-click statistic is reported only if
            // startActivity did not throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // 上报统计信息
            QuickSettingStatistics.reportLongClick(context, 2);
        } catch (Exception e) {
            Logger.error(TAG, "startBlueSettingActivity fail:", e);
        }
    }

    /**
     * 注册监听系统设置蓝牙改变的广播
     */
    public void registerStateReceiver() {
        // Besides the adapter's own broadcasts, the filter takes the launcher's and settings' IoT
        // actions; those are handled only by dealAction, the rest by onReceive's branches.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BLE_TIP_DISMISS_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(CLOSE_HALF_OPEN_DETECT_ACTION);
        intentFilter.addAction(OPEN_HALF_OPEN_DETECT_ACTION);
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_DELAY_BLUETOOTH_CLOSE_TIMES");
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_DETECT_CLASSIC_TIMER");
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_IOT_BT_ON");
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_IOT_BT_OFF");
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON");
        intentFilter.addAction("com.brirevan.setting.ACTION_IOT_BT_ON");
        intentFilter.addAction("com.brirevan.setting.ACTION_IOT_BT_OFF");
        context.registerReceiver(stateReceiver, intentFilter);
    }

    public void unregisterStateReceiver() {
        // A second release finds context null and skips the call.
        if (stateReceiver != null && null != context) {
            context.unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Inside onReceive the context parameter shadows the field: most policy calls get the
     * broadcast context, the STATE_ON path uses the outer field explicitly.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!bound) {
                Logger.warning(TAG, "not attach view");
                return;
            }
            String action = intent.getAction();
            Logger.debug(TAG, "onReceive:" + "action = " + action);
            // Every broadcast also goes to dealAction, which posts to the main thread and acts
            // only on four IoT actions, so the branches below and dealAction never handle the same
            // action.
            dealAction(intent);
            if (Objects.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)
                    || BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // Scan-mode broadcasts carry no EXTRA_STATE, so state stays -1 and neither branch
                // below runs for them; they only produce the log line.
                int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.info(TAG, "ACTION_STATE_CHANGED -> "
                        + "previousState = " + previousState
                        + ", state = " + state
                        + ", previousScanMode = " + intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1)
                        + ", scanMode = " + intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1));
                // With lastState 0, an adapter turning on leads to openBluetoothSwitch, putting it
                // back into full open.
                if (BluetoothAdapter.STATE_ON == state) {
                    //设置可被发现超时时间为1分钟
                    BleUtil.setDiscoverableTimeout(60000);
                    if (lastState == 0) {
                        BluetoothPolicyManager.getInstance(BluetoothFuncSetting.this.context, bluetoothAdapter).openBluetoothSwitch();
                    }
                } else if (BluetoothAdapter.STATE_OFF == state) {
                    // An adapter turning off runs the full close path, which also persists mode 0.
                    closeBluetooth();
                }
            } else if (Objects.equals(action, BLE_TIP_DISMISS_ACTION)) {
                //刷新蓝牙状态及气泡
                refreshBluetoothState(true, blueEnabled);
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {//接入蓝牙设备,断开蓝牙设备处理
                // This branch alone passes the application context to the policy manager.
                BluetoothPolicyManager.getInstance(context.getApplicationContext(), bluetoothAdapter).onConnectionStateChanged(intent);
            } else if (CLOSE_HALF_OPEN_DETECT_ACTION.equals(action)) { //关闭半开检测
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setInCall(true);
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).removeDetectClassicTimer();
            } else if (OPEN_HALF_OPEN_DETECT_ACTION.equals(action)) {//开启半开检测
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setInCall(false);
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setRefreshDetectClassicTimer();
            } else if ("com.brirevan.i3launcher.ACTION_DELAY_BLUETOOTH_CLOSE_TIMES".equals(action)) {
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).scheduleDelayedClose();
            } else if ("com.brirevan.i3launcher.ACTION_DETECT_CLASSIC_TIMER".equals(action)) {
                BluetoothPolicyManager.getInstance(context, bluetoothAdapter).detectClassicBtConnection();
            }
        }
    };

    /**
     * Runs via RxUtils.runOnMain. Launcher full open sets scan mode to connectable-discoverable
     * and restarts the detection timer; half open uses refreshBluetoothState(false, false) so an
     * already-closed tile is left alone, sets scan mode none and removes the timer. Each persists
     * its mode as 1 or 2 and mirrors it in lastState.
     */
    private void dealAction(final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (null == intent) {
                    Logger.error(TAG, "dealAction intent is null");
                    return;
                }
                String action = intent.getAction();
                if (Objects.equals(action, "com.brirevan.i3launcher.ACTION_IOT_BT_ON")) {//远程全开蓝牙
                    Logger.info(TAG, "全开蓝牙...");
                    refreshBluetoothState(true, true);
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setRefreshDetectClassicTimer();
                    SystemProperties.setInt("persist.sys.last.bt.state", 1);
                    lastState = 1;
                } else if (Objects.equals(action, "com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON")) { //远程半开蓝牙
                    Logger.info(TAG, "半开蓝牙...");
                    refreshBluetoothState(false, false);
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setScanMode(BluetoothAdapter.SCAN_MODE_NONE);
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).removeDetectClassicTimer();
                    SystemProperties.setInt("persist.sys.last.bt.state", 2);
                    lastState = 2;
                } else if (Objects.equals(action, "com.brirevan.setting.ACTION_IOT_BT_ON")) { //远程打开蓝牙
                    // The settings-side open clears the user-closed flag that closeBluetooth sets,
                    // then goes through openBluetoothSwitch instead of setting the scan mode
                    // directly.
                    SystemPropertyHelper.setBooleanProperty("persist.sys.user.close.ble", false);
                    refreshBluetoothState(true, true);
                    SystemProperties.setInt("persist.sys.last.bt.state", 1);
                    BluetoothPolicyManager.getInstance(context, bluetoothAdapter).openBluetoothSwitch();
                    lastState = 1;
                } else if (Objects.equals(action, "com.brirevan.setting.ACTION_IOT_BT_OFF")) {//远程关闭蓝牙
                    Logger.info(TAG, "关闭蓝牙...");
                    closeBluetooth();
                }
            }
        });
    }

    /**
     * Shared by the STATE_OFF broadcast and the remote off action. It records a user close, draws
     * the final-frame UI, drops discoverability and the detection timer, and persists mode 0 so
     * the next initBluetoothStateByPolicy takes the off branch.
     */
    private void closeBluetooth() {
        bluetoothAdapter.disable();
        SystemPropertyHelper.setBooleanProperty("persist.sys.user.close.ble", true);
        closeBleUi();
        BluetoothPolicyManager.getInstance(context, bluetoothAdapter).setScanMode(BluetoothAdapter.SCAN_MODE_NONE);
        BluetoothPolicyManager.getInstance(context, bluetoothAdapter).removeDetectClassicTimer();
        BleUtil.closeDiscoverableTimeout();
        SystemProperties.setInt("persist.sys.last.bt.state", 0);
        lastState = 0;
    }

}
