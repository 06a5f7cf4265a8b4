/*
 * Decides when the high-temperature mode should run and carries out what the mode does on entry
 * and exit. Temperature readings come in through checkTemperature, which stores them and asks
 * ModeManager to recheck the HIGH_TEMP mode. That recheck lands in checkModeRunCondition, which
 * compares curTemperature with the shutdown and warn thresholds, records the level, and for the
 * warn level queues a countdown dialog on mBTHandler. handleTopRun then runs as the mode starts or
 * stops. It writes system properties, reports behavior data, sends the kill-app or shutdown
 * broadcast for the stored level, and on exit closes dialogs and hangs up calls. A simulate
 * broadcast can pin curTemperature so that real readings are ignored.
 */
package com.brirevan.initservice.other.mode.service.highTemp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.HighTempBehaviorReporter;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.R;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.telephony.TelephonyManagerEx;

import java.lang.reflect.Method;

public class HighTempServicePresenter
        extends BaseModeServicePresenter<IHighTempServiceView>
        implements IHighTempServicePresenter {

    /**
     * Only setTempLevel assigns this, so it stays null until a threshold is first passed and keeps
     * its last value after the mode ends.
     */
    private HIGH_TEMP_LEVEL mCurrentTimeLevel;
    /**
     * what codes for mBTHandler: one for the plain warning dialog and one for the in-call warning.
     */
    private final int MSG_WARN = 1001;
    private final int MSG_WARN_PHONE = 1002;
    private AlertDialog mDialog;
    /**
     * Starts at 460 and is replaced by the warn threshold each time that level is hit;
     * getWarnTemperature returns it.
     */
    private int mHighTempLevel2 = 460;
    /**
     * Starts at 0, so an early reading within 5 of 0 is dropped; it also holds a simulated value,
     * or -1 after simulation ends.
     */
    private int curTemperature;
    /**
     * While true, checkTemperature neither stores real readings nor triggers checks.
     */
    private boolean simulateTemp;
    /**
     * Seconds left in the dialog countdown; every reset puts it back to 5.
     */
    private int recLen = 5;

    /**
     * timeRunnable uses these to redraw the tip text on each tick.
     */
    private TextView tvTip;
    private int mTip = R.string.warn_batterytemperature_tip;

    private final TelephonyManager telephonyManager;
    /**
     * Runs the countdown ticks and the posted broadcasts on the main looper.
     */
    private final Handler mHandler;

    public HighTempServicePresenter(Context context, IHighTempServiceView view) {
        super(context, view);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        // The receiver is registered at construction, before any mode check runs.
        registerAction(context);
    }

    @Override
    public String initTAG() {
        return "[tmp]HighTempServicePresenter";
    }

    @Override
    public void handleTopRun(boolean isTop) {
        Logger.info(TAG, "高温禁用状态 : " + isTop);
        // On entry the steps run in this order: flag property, behavior report, call properties,
        // then the level broadcast.
        SystemProperties.setBoolean(PERSIST_SYS_BT_IS_HIGH_TEMPE, isTop);
        handleBehavior(isTop);
        setHighTempModeProperty(isTop);
        // Sends the kill-app or shutdown broadcast for the stored level, but only on entry.
        handleTempLevel(isTop);
        if (!isTop) {
            Logger.info(TAG, "closeHighTempeMode");
            sendIntentEndHighBT();
            // Clearing the flag lets setHighTempModeProperty allow one admin call again on the
            // next entry.
            InitSharedTool.saveHasCallAdmin(getContext(), false);
            dismissDialog();
            long endTime = System.currentTimeMillis();
            long startTime = LauncherPrefs.getHighTempCallTime(getContext());
            // A start time above 0 exists only if handleCall ran during this mode; zeroing it
            // first keeps the duration from being reported twice.
            if (startTime > 0) {
                LauncherPrefs.saveHighTempCallTime(getContext(), 0);
                long duration = endTime - startTime;
                HighTempBehaviorReporter.reportCallDuration(getContext(), (float) duration);
                // Hangs up any active call and resets the countdown.
                dismissCallingDialog();
            }
        }
        // Observers are notified on both entry and exit.
        ProviderNotifyServe.dealOnHighTemperatureChangeNotify(getContext(), isTop);
    }

    private void registerAction(Context context) {
        // cta版本不注册高温相关广播
        if (CtaPermissions.isCta()) {
            Logger.debug(TAG, "current version is cta,registerAction just return");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("android.intent.action.KILL_APP");
        intentFilter.addAction(SHUT_DOWN_ACTION);
        intentFilter.addAction(BT_END_ACTION);
        intentFilter.addAction(ACTION_SIMULATE_HIGH_TEMP_START);
        context.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public boolean checkModeRunCondition() {
        Logger.info(TAG, "checkMode ; current temperature : " + curTemperature);
        // Either property set to false stops the mode, and both count as true when unset.
        if (!SystemProperties.getBoolean(SYS_BT_ENABLE, true)) {
            Logger.debug(TAG, "高温模式被关闭");
            return false;
        }
        if (!SystemProperties.getBoolean(PERSIST_SYS_BT_ENABLE, true)) {
            Logger.debug(TAG, "高温模式被关闭");
            return false;
        }

        // The shutdown level is checked first, so a temperature above both thresholds gets
        // LEV1L_1. With the policy values 520 and 500, a reading of 530 gives LEV1L_1, 510 gives
        // LEV1L_2, and 500 gives false because the test is strictly greater. A threshold of 0
        // skips that level.
        int shutDownTemperatureValue = obtainKillAppTempe();
        if (shutDownTemperatureValue != 0 && curTemperature > shutDownTemperatureValue) {
            Logger.debug(TAG, "当前温度高于一级预警温度 " + shutDownTemperatureValue);
            setTempLevel(HIGH_TEMP_LEVEL.LEV1L_1);
            return true;
        }
        int warnTemperatureValue = obtainWarnTempe();
        if (warnTemperatureValue != 0 && curTemperature > warnTemperatureValue) {
            Logger.debug(TAG, "当前温度高于二级预警温度 " + warnTemperatureValue);
            setTempLevel(HIGH_TEMP_LEVEL.LEV1L_2);
            mHighTempLevel2 = warnTemperatureValue;
            // Shows the warning dialog unless the mode is already current.
            notifyBeforeHighTemp();
            return true;
        }

        // The stored level is left as it was when neither threshold is passed.
        return false;
    }

    @Override
    public void checkTemperature(int temperature) {
        // cta版本默认不进入高温模式
        if (CtaPermissions.isCta()) {
            Logger.debug(TAG, "current version is cta,just return");
            return;
        }
        // 温差小于5则不进行模式检测
        int differenceTemperature = 5;
        // If the stored value is 480, a reading of 483 (a difference of 3) is dropped and 480 is
        // kept, while 485 goes on to a check.
        if (Math.abs(curTemperature - temperature) < differenceTemperature) {
            return;
        }
        // During simulation, real readings are neither stored nor checked.
        if (!simulateTemp) {
            curTemperature = temperature;
            ModeManager.getInstance().checkMode(61, Mode.HIGH_TEMP);
        }
    }

    @Override
    public void handleCall() {
        if (!FeatureSwitch.isHighTempCallSupported()) {
            return;
        }
        Logger.info(TAG, "handleCall");
        // With the admin flag saved, the next entry sets callonce to false; setting callonce false
        // right away allows only one call.
        InitSharedTool.saveHasCallAdmin(getContext(), true);
        SystemProperties.setBoolean("persist.sys.bt.callonce", false);
        // handleTopRun(false) reads this back to report how long the call lasted.
        LauncherPrefs.saveHighTempCallTime(getContext(), System.currentTimeMillis());
    }

    @Override
    public boolean isHighTempLevel1() {
        return mCurrentTimeLevel != null && mCurrentTimeLevel == HIGH_TEMP_LEVEL.LEV1L_1;
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    // Acts only while a countdown tick is pending: it closes the dialog, hangs up
                    // the call and stops the countdown. If the reflective check fails it returns
                    // false and nothing is done.
                    if (hasCallbacks(timeRunnable)) {
                        dismissDialog();
                        recLen = 5;
                        dismissCallingDialog();
                        mHandler.removeCallbacks(timeRunnable);
                    }
                    break;
                // Only logs; the end broadcast this class sends itself comes back here.
                case BT_END_ACTION:
                    Logger.info(TAG, "收到高温停止广播");
                    break;

                case ACTION_SIMULATE_HIGH_TEMP_START:
                    // When the extra is true, curTemperature takes the extra temperature, or -1 if
                    // it is missing. When false it is set to -1, so the next real reading, such as
                    // 300, differs by at least 5 and is stored.
                    simulateTemp = intent.getBooleanExtra(EXTRA_SIMULATE, false);
                    if (simulateTemp) {
                        curTemperature = intent.getIntExtra(EXTRA_SIMULATE_TEMP, -1);
                    } else {
                        curTemperature = -1;
                    }
                    Logger.info(TAG, "收到模拟高温广播 ; " + simulateTemp + " ; " + curTemperature);
                    // Rechecks at once with the simulated value, without waiting for a real
                    // reading.
                    ModeManager.getInstance().checkMode(62, Mode.HIGH_TEMP);
                    break;
            }
        }
    };

    private void setHighTempModeProperty(boolean isTop) {
        // On entry with the call feature on, callonce is true only if no admin call has been saved
        // yet, and rejectcall is set. On entry with the feature off, nothing is written. On exit,
        // both are cleared whatever the feature state.
        if (isTop) {
            if (FeatureSwitch.isHighTempCallSupported()) {
                if (!InitSharedTool.hasCallAdmin(getContext())) {
                    //设置支持打管理员电话
                    Logger.info(TAG, "设置支持打管理员电话");
                    SystemProperties.setBoolean("persist.sys.bt.callonce", true);
                } else {
                    SystemProperties.setBoolean("persist.sys.bt.callonce", false);
                }
                //设置进入高温模式后拒接来电
                SystemProperties.setBoolean("persist.sys.bt.rejectcall", true);
            }
        } else {
            SystemProperties.setBoolean("persist.sys.bt.callonce", false);
            // 取消拒接来电
            SystemProperties.setBoolean("persist.sys.bt.rejectcall", false);
        }
    }

    private void persisEnterHighTempeTime(Context context) {
        InitSharedTool.saveEnterHighTime(context, System.currentTimeMillis());
    }

    /**
     * 获取外部预警温度
     *
     * @return 温度值
     */
    private int obtainOutWarnTempe() {
        if (SystemProperties.getBoolean("persist.sys.bt.follolocal", false) && PolicyHelper.isSwitchOn(getContext(), 2193, false)) {
            return 460;
        } else {
            return 400;
        }
    }

    /**
     * 获取一级预警温度，高于这个温度会发送关机广播
     *
     * @return 温度值，温度值为0代表不做该级别检测
     */
    private int obtainKillAppTempe() {
        // The fixed value applies only when the follolocal property and policy switch 2193 are
        // both on; otherwise the property is read, with 0 if unset.
        if (SystemProperties.getBoolean("persist.sys.bt.follolocal", false) && PolicyHelper.isSwitchOn(getContext(), 2193, false)) {
            return 520;
        } else {
            return SystemProperties.getInt("persist.sys.bt.shutdown", 0);
        }
    }

    /**
     * 获取二级预警温度，高于这个温度会发送kill app广播
     *
     * @return 温度值，温度值为0代表不做该级别检测
     */
    private int obtainWarnTempe() {
        // Uses the same gate as obtainKillAppTempe, with a fixed 500 in place of 520.
        if (SystemProperties.getBoolean("persist.sys.bt.follolocal", false) && PolicyHelper.isSwitchOn(getContext(), 2193, false)) {
            return 500;
        } else {
            return SystemProperties.getInt("persist.sys.bt.warn", 0);
        }
    }

    /**
     * 挂断当前通话并重置倒计时
     */
    private void dismissCallingDialog() {
        // Any state other than idle, whether ringing or off-hook, ends the call. recLen is reset
        // even when no call is found.
        if (telephonyManager != null) {
            int callState = telephonyManager.getCallState();
            Logger.info(TAG, "callState:" + callState);
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                endCall();
            }
        }
        recLen = 5;
    }


    /**
     * 关闭倒计时弹框实现
     */
    private void dismissDialog() {
        // Setting mDialog to null makes a pending timeRunnable tick stop at its null check.
        RxUtils.runOnUiThread(() -> {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                Logger.debug(TAG, "dismissDialog");
            } else {
                Logger.warn(TAG, "mDialog is null");
            }
        });
    }

    /**
     * 弹框倒计时实现
     *
     * @param drawableId 图片id
     * @param contentId  文字内容id
     * @param tipId      自动关闭提示id
     */
    private void showDialog(int drawableId, int contentId, int tipId) {
        // A dialog already showing is closed before mDialog is pointed at the new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        View dialogLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_bt_alert_dialog, null);
        // The system alert window type lets the dialog show from this non-activity context.
        mDialog = new AlertDialog.Builder(getContext(), R.style.Theme_Transparent)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .create();
        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.iv_pic);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.tv_content);
        tvTip = (TextView) dialogLayout.findViewById(R.id.tv_tip);
        imageView.setImageResource(drawableId);
        textView.setText(contentId);
        mTip = tipId;
        // The tip is formatted with the current countdown value, which is 5 after a reset.
        tvTip.setText(String.format(getContext().getString(tipId), recLen));
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.show();
        Logger.debug(TAG, "showDialog");
        // After showing, the window is resized to the full display width and height.
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        mDialog.getWindow().setAttributes(layoutParams);
        // The inflated layout replaces the window's content, so the views found above are the ones
        // shown.
        mDialog.getWindow().setContentView(dialogLayout);
        // A countdown already pending is restarted from 5 instead of running on.
        if (hasCallbacks(timeRunnable)) {
            recLen = 5;
            mHandler.removeCallbacks(timeRunnable);
        }
        // The first tick comes one second after the dialog appears.
        mHandler.postDelayed(timeRunnable, 1000);
    }

    /**
     * Calls Handler.hasCallbacks through reflection; any exception is logged and gives false.
     */
    private boolean hasCallbacks(Runnable runnable) {
        boolean hasCallbacks = false;
        try {
            Method method = mHandler.getClass().getDeclaredMethod("hasCallbacks", Runnable.class);
            method.setAccessible(true);
            hasCallbacks = (Boolean) method.invoke(mHandler, runnable);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return hasCallbacks;
    }

    /**
     * Starting from 5, ticks one second apart show 4, 3, 2, 1 and 0. At 0 the dialog closes and
     * any call is ended, about five seconds after the dialog appeared. The tick stops early if the
     * dialog is gone.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDialog == null || !mDialog.isShowing()) {
                Logger.warn(TAG, "mDialog:" + mDialog);
                return;
            }
            recLen--;
            Logger.info(TAG, "high temperature recLen:" + recLen);
            tvTip.setText(String.format(getContext().getString(mTip), recLen));
            if (recLen == 0) {
                dismissDialog();
                dismissCallingDialog();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * A separate handler, so that hasMessages in notifyBeforeHighTemp sees only warning messages.
     */
    private final Handler mBTHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WARN:
                    showDialog(R.drawable.hot_function, R.string.warn_batterytemperature_content,
                            R.string.warn_batterytemperature_tip);
                    break;
                case MSG_WARN_PHONE:
                    showDialog(R.drawable.hot_call, R.string.phone_batterytemperature_content,
                            R.string.phonewarn_batterytemperature_tip);
                    // The in-call variant also broadcasts a thermal hang-up action for the in-call
                    // UI.
                    sendThermalHangupLargeData();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendThermalHangupLargeData() {
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setAction("com.android.incallui.ACTION_THERMAL_HANG_UP");
            // The flag asks for delivery to background receivers as well.
            intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
            getContext().sendBroadcast(intent);
            Logger.info(TAG, "send broadcast,action:com.android.incallui.ACTION_THERMAL_HANG_UP");
        }
    }

    private void sendIntentEndHighBT() {
        Intent intent = new Intent(BT_END_ACTION);
        // The send is posted to the main looper rather than done on the calling thread.
        mHandler.post(() -> {
            getContext().sendBroadcast(intent);
            Logger.info(TAG, "send broadcast,action:" + BT_END_ACTION);
        });
    }

    /**
     * 发送关机广播
     */
    private void sendIntentShutDown() {
        Intent intent = new Intent(SHUT_DOWN_ACTION);
        mHandler.post(() -> {
            getContext().sendBroadcast(intent);
            Logger.info(TAG, "send broadcast,action:" + SHUT_DOWN_ACTION);
        });
    }

    private void endCall() {
        TelephonyManagerEx.getInstance(getContext())
                .endCall();
    }

    /**
     * 进入高温模式前的预警，根据当前是否在通话中弹出对应的提示框
     */
    private void notifyBeforeHighTemp() {
        // No warning is given once the mode is current, so warnings appear only before entry.
        if (ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP) {
            return;
        }
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            // A warning already queued is not queued a second time.
            if (!mBTHandler.hasMessages(MSG_WARN_PHONE)) {
                mBTHandler.sendEmptyMessage(MSG_WARN_PHONE);
                Logger.debug(TAG, "send message MSG_WARN_PHONE");
            }
        } else if (!mBTHandler.hasMessages(MSG_WARN)) {
            mBTHandler.sendEmptyMessage(MSG_WARN);
            Logger.debug(TAG, "send message MSG_WARN");
        }
    }

    @Override
    public int getWarnTemperature() {
        return mHighTempLevel2;
    }

    /**
     * handleTopRun acts on the level only when the mode comes on top, so a new level while it
     * is on top (a rise past the shutdown temperature) acts here.
     */
    private void setTempLevel(HIGH_TEMP_LEVEL level) {
        boolean changed = mCurrentTimeLevel != level;
        mCurrentTimeLevel = level;
        // For example, going from LEV1L_2 to LEV1L_1 while the mode is current sends the shutdown
        // broadcast at once; the same level seen again does nothing.
        if (changed && ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP) {
            handleTempLevel(true);
        }
    }

    private void handleTempLevel(boolean isTop) {
        // 发送kill_app广播和关机广播
        if (mCurrentTimeLevel == null) {
            return;
        }
        if (!isTop) {
            return;
        }
        switch (mCurrentTimeLevel) {
            case LEV1L_1:
                sendIntentShutDown();
                BehaviorEvent.highTemperatureEvent(getContext(), SHUT_DOWN_ACTION);
                break;
            case LEV1L_2:
                sendIntentKillApp();
                BehaviorEvent.highTemperatureEvent(getContext(), "android.intent.action.KILL_APP");
                break;
            default:
                break;
        }
    }

    private void handleBehavior(boolean isTop) {
        //data behavior 高温模式 进入结束行为
        if (isTop) {
            HighTempBehaviorReporter.reportTemperature(getContext(), curTemperature);
            persisEnterHighTempeTime(getContext());
        } else {
            long startTime = InitSharedTool.getEnterHighTime(getContext());
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            HighTempBehaviorReporter.reportKeepDuration(getContext(), duration);
        }
    }

    private void sendIntentKillApp() {
        Intent intent = new Intent("android.intent.action.KILL_APP");
        // Posted to the main looper like the other broadcasts.
        mHandler.post(() -> {
            getContext().sendBroadcast(intent);
            Logger.info(TAG, "send broadcast,action:android.intent.action.KILL_APP");
        });
    }
}
