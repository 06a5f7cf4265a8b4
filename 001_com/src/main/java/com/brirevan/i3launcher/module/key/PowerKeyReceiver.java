/*
 * Receives the launcher's power-key broadcast and turns each key event into an action chosen from
 * system properties, the top activity and the home activity's state. onReceive copies the event
 * code, window type and package into fields. handlePowerKey then checks the power-saving and mode
 * properties and dispatches on the configured key function: unlock, contact page, voice search,
 * payment, navigation or camera. The default short press goes through dealShortPress, which
 * filters special foreground cases and per-activity meta-data before performPowerAction changes
 * the home page or goToHome brings the launcher forward. One shared instance comes from
 * getInstance, and registerReceiver must run before any event arrives.
 */
package com.brirevan.i3launcher.module.key;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;

import com.brirevan.i3launcher.DeviceModuleManager;
import com.brirevan.i3launcher.GestureTracker;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.PowerFuncManager;
import com.brirevan.i3launcher.BaseFunction;
import com.brirevan.i3launcher.PhoneStatusUtils;
import com.brirevan.i3launcher.SnapshotWindowManager;
import com.brirevan.i3launcher.UnderWaterCameraUtil;
import com.brirevan.i3launcher.SystemUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.ActivityChecker;
import com.brirevan.i3launcher.module.bindguide.BindingActivity;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.other.looppicture.view.activity.LoopPictureActivity;
import com.brirevan.i3launcher.receiver.CallAdminReceiver;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.KeyPhotoProviderHelper;
import com.brirevan.more.alipay.view.AlipayPasswordActivity;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：按键广播处理类
 */
public class PowerKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "PowerKeyReceiver";

    /**
     * Home activity used for registration, system services and every page change; the receiver
     * queries and drives its fragments directly.
     */
    private HomeActivity homeActivity;

    //按键按中的活动以及窗口信息
    private int windowType = -1;
    /**
     * Window type and package of the top window when the key was pressed, overwritten from the
     * extras of every broadcast; windowType stays -1 if the extra is absent, and dealShortPress
     * and dealLongPress read both afterwards.
     */
    private String winPackageName;

    private static final String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
    private static final String ACTION_POWER_KEY_META = "com.brirevan.powerkey.action";
    /**
     * EVENT_INVALID is the fallback when the broadcast carries no event extra, so such broadcasts
     * match no branch; EVENT_DEFAULT is also the default key function id in handlePowerKey.
     */
    private static final int EVENT_INVALID = -1;
    private static final int EVENT_DEFAULT = 0;
    private static final int EVENT_SCREEN_ON = 0;
    private static final int EVENT_SHORT_PRESS = 1;

    /**
     * Shared instance published by getInstance through compareAndSet from null; nothing here
     * clears it.
     */
    private static final AtomicReference<PowerKeyReceiver> sInstance = new AtomicReference<PowerKeyReceiver>();
    private static final String EXTRA_POWER_KEY_EVENT = "power_key_event";

    private Vibrator vibrator;

    /**
     * Compared for exact equality with the top activity under key function 5, deciding between
     * sleeping and opening the camera.
     */
    private String takePhotoActivityName = "com.brirevan.camera.module.takephoto.view.TakePhotoMainActivity";

    /**
     * Guards unregisterReceiver so a call before registering, or a second call, does not
     * unregister again.
     */
    private boolean isRegistered = false;
    private final CallAdminReceiver callAdminReceiver = new CallAdminReceiver();

    /**
     * Wall-clock time in ms of the last key handled under key function 5; starting at 0 means the
     * first press always passes the 1000 ms check.
     */
    private long lastPowerKeyTime = 0;
    private PowerManager powerManager;
    /**
     * Reflective handle to PowerManager.userActivity(long, boolean), looked up once in the
     * constructor; stays null if lookup fails, and invokeUserActivity then does nothing.
     */
    private Method userActivityMethod;

    /**
     * If two threads race, each builds a receiver but only the one whose compareAndSet succeeds is
     * published; the other loops, reads the winner and returns it. Once an instance exists, the
     * homeActivity argument is ignored.
     */
    public static PowerKeyReceiver getInstance(HomeActivity homeActivity) {
        PowerKeyReceiver receiver;
        do {
            receiver = sInstance.get();
            if (receiver != null) {
                return receiver;
            }
            receiver = new PowerKeyReceiver(homeActivity);
        } while (!sInstance.compareAndSet(null, receiver));
        return receiver;
    }

    /**
     * A NoSuchMethodException from the reflective lookup is only logged, leaving
     * userActivityMethod null.
     */
    public PowerKeyReceiver(HomeActivity activity) {
        homeActivity = activity;
        powerManager = (PowerManager) homeActivity.getSystemService(Context.POWER_SERVICE);
        try {
            userActivityMethod = PowerManager.class.getDeclaredMethod("userActivity", long.class, boolean.class);
            userActivityMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "PowerKeyReceiver:", e);
        }
    }

    /**
     * Registers for the power-key action at the highest priority, registers the call-admin
     * receiver, and calls PowerFuncManager.getInstance with the home activity before any long
     * press asks for it.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_POWER_KEY);
        filter.setPriority(Integer.MAX_VALUE);
        homeActivity.registerReceiver(this, filter);
        // 呼叫家人：CallAdminReceiver 收到按键广播后，由 PowerFuncManager 执行快速拨号
        callAdminReceiver.register(homeActivity);
        PowerFuncManager.getInstance(homeActivity);
        isRegistered = true;

        Logger.debug(TAG, "PowerKey Register Success");
    }

    public void unregisterReceiver() {
        if (isRegistered) {
            homeActivity.unregisterReceiver(this);
            callAdminReceiver.unregister(homeActivity);
            Logger.debug(TAG, "PowerKey UnRegister Success");
            isRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any broadcast is dropped when its action is empty or the model does not support the key
        // feature.
        if (TextUtils.isEmpty(action) || !FeatureSwitch.isPowerKeySupported()) {
            Logger.info(TAG, "action空 || 机型不支持按键功能");
            return;
        }
        if (ACTION_POWER_KEY.equals(action)) {
            // Code 0 means the key lit the screen and is handled as not a short press; 1 is a
            // short press with the screen on; 2 goes to PowerFuncManager only when long press is
            // supported; any other value, including the -1 default, is ignored.
            int powerKeyEvent = intent.getIntExtra(EXTRA_POWER_KEY_EVENT, EVENT_INVALID);
            windowType = intent.getIntExtra("windowType", -1);
            winPackageName = intent.getStringExtra("winPackageName");

            Logger.debug(TAG, "flag = " + powerKeyEvent + "---windowType = " + windowType
                    + "---winPackageName = " + winPackageName);
            if (powerKeyEvent == EVENT_SCREEN_ON) {
                //灭屏按键点亮屏幕 会调用该广播
                Logger.debug(TAG, "按键点亮屏");
                handlePowerKey(context, false);
            } else if (powerKeyEvent == EVENT_SHORT_PRESS) {
                //亮屏短按电源键 会调用该广播
                Logger.debug(TAG, "亮屏短按按键");
                handlePowerKey(context, true);
            } else if (powerKeyEvent == 2 && FeatureSwitch.isLongPressFuncSupported()) {
                PowerFuncManager.getInstance(homeActivity).dealLongClick(winPackageName, windowType);
            }
        }
    }

    /**
     * 根据系统状态与按键设置处理电源键事件
     */
    private void handlePowerKey(Context context, boolean isEventShortPress) {
        // keyId selects the configured key function and is 0 when the property is unset.
        int keyId = SystemProperties.getInt("persist.sys.setting.keyid", EVENT_DEFAULT);
        // While the loss status, the power-saving setting or the third gesture state is active,
        // the configured function is skipped: a short press falls back to dealShortPress and a
        // screen-on press only hides the unlock page.
        boolean canWorking = !SystemProperties.getBoolean("persist.sys.watchlossstatus", false)
                && !SystemProperties.getBoolean("persist.sys.setting_savepower", false)
                && !GestureTracker.getInstance().isThirdState();
        if (!canWorking) {
            if (isEventShortPress) {
                dealShortPress(context);
            } else {
                hideUnlockPage(context);
            }
            return;
        }

        // Class mode only overrides key functions other than 0 and 1; with class mode on and keyId
        // 3 the payment page is not opened, while keyId 1 still reaches the contact path below.
        boolean isInClassModeStatus = SystemProperties.getBoolean("persist.sys.classmodestatus", false)
                && keyId != 0 && keyId != 1;
        if (isInClassModeStatus) {
            if (isEventShortPress) {
                dealShortPress(context);
            } else {
                //灭屏状态下按键解锁屏幕
                hideUnlockPage(context);
            }
            return;
        }

        // Long battery life or sleep mode gives the same fallback as the checks above.
        boolean canWork = !SystemProperties.getBoolean("persist.sys.longbatterylife", false)
                && !SystemProperties.getBoolean("persist.sys.sleepmodestatus", false);
        if (!canWork) {
            if (isEventShortPress) {
                dealShortPress(context);
            } else {
                //灭屏状态下按键解锁屏幕
                hideUnlockPage(context);
            }
            return;
        }

        //按设置的按键功能，处理按键快捷操作
        switch (keyId) {
            // keyId values outside 0 to 5 match no case, so the event is dropped.
            case 0:
                if (isEventShortPress) {
                    //亮屏短按电源键的处理
                    dealShortPress(context);
                } else {
                    //灭屏状态下解锁屏幕
                    hideUnlockPage(context);
                }
                break;
            // Function 1 sends the call-admin broadcast and opens the contact page through
            // dealLongPress, except that a short press while a permission pop-up is showing only
            // sleeps the screen.
            case 1:
                if (isEventShortPress) {
                    //电源键短按功能处理逻辑
                    if (PopWindowManager.isPermissionShowing()) {
                        PowerUtil.goToSleep(context);
                    } else {
                        CallAdminReceiver.sendCallAdminBroadcast(context);
                        dealLongPress(true);
                    }
                } else {
                    hideUnlockPage(context);
                    CallAdminReceiver.sendCallAdminBroadcast(context);

                    dealLongPress(false);
                }
                break;
            // Function 2 toggles voice search: a short press sleeps when its activity is on top
            // and launches it otherwise, while a screen-on press unlocks and always launches it.
            case 2:
                if (isEventShortPress) {
                    if (getTopActivityClassName(context).contains("com.baidu.voicesearch")) {
                        PowerUtil.goToSleep(context);
                    } else {
                        openVoiceSearch(context);
                    }
                } else {
                    hideUnlockPage(context);
                    openVoiceSearch(context);
                }
                break;
            case 3:
                if (isEventShortPress) {
                    // Matching uses contains on the top class name, so any activity in the app's
                    // payment package or in the external payment package counts; the screen-on
                    // branch checks only the external package.
                    if (getTopActivityClassName(context).contains(AlipayPasswordActivity.class.getPackage().getName()) || getTopActivityClassName(context).contains("com.eg.android.AlipayGphone")) {
                        PowerUtil.goToSleep(context);
                    } else {
                        openAlipay(context);
                    }
                } else {
                    hideUnlockPage(context);
                    if (!(getTopActivityClassName(context).contains("com.eg.android.AlipayGphone"))) {
                        openAlipay(context);
                    }
                }
                break;
            case 4:
                if (isEventShortPress) {
                    // A short press while the navigation app is on top sleeps the screen instead
                    // of relaunching it.
                    if (getTopActivityClassName(context).contains("com.brirevan.navi")) {
                        //在导航的话 灭屏
                        PowerUtil.goToSleep(context);
                    } else {
                        openNavi(context);
                    }
                } else {
                    hideUnlockPage(context);
                    if (!(getTopActivityClassName(context).contains("com.brirevan.navi"))) {
                        openNavi(context);
                    }
                }
                break;
            case 5:
                // Debounce example: previous press at 10,000 ms and this one at 10,600 ms gives
                // 600, under 1000, so no camera is opened; the time is stored either way, so each
                // press restarts the window.
                long currentTime = System.currentTimeMillis();
                if (isEventShortPress) {
                    String currentActivityClassName = getTopActivityClassName(context);
                    if (currentActivityClassName.equals(takePhotoActivityName)) {
                        PowerUtil.goToSleep(context);
                    } else {
                        if (currentTime - lastPowerKeyTime >= 1000) {
                            //防止1秒内按两次电源，出现双开问题
                            openCamera(context);
                        }
                    }

                } else {
                    //灭屏状态下按键解锁屏幕 也会唤起到相机界面
                    hideUnlockPage(context);
                    if (currentTime - lastPowerKeyTime >= 1000) {
                        //防止1秒内按两次电源，出现双开问题
                        openCamera(context);
                    }
                }
                lastPowerKeyTime = currentTime;
                break;
        }
    }

    /**
     * Starts whatever activity resolves the platform image-capture action, with no component set.
     */
    private void openCamera(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        context.startActivity(intent);
    }

    /**
     * 处理按键打开联系人页面
     *
     * @param isForegroundPowerKey 是否为亮屏短按
     */
    private void dealLongPress(boolean isForegroundPowerKey) {
        // isPreviewShowing counts as the launcher being in front. A short press in front with
        // focus shows the contact page if hidden, otherwise sleeps, and without focus sleeps; in
        // the background only windowType 1 or 2 prepares the contact page and goes home, others
        // sleep. A screen-on press never sleeps: it shows the page and goes home when needed.
        boolean isForeground = homeActivity.isPreviewShowing();

        if (isForegroundPowerKey) {

            Logger.debug(TAG, "isForeground = " + isForeground + "---windowType = " + windowType);
            if (isForeground) {
                if (!homeActivity.hasWindowFocus()) {//防止前台有非全屏窗口
                    PowerUtil.goToSleep(homeActivity);
                } else {//在桌面前台，呼叫家人
                    if (!homeActivity.isContactFragmentShown()) {
                        homeActivity.showContactFragment(true);
                    } else {
                        PowerUtil.goToSleep(homeActivity);
                    }
                }
            } else {
                //窗口类型为1或2时，后台拉起桌面拨打电话界面
                if (windowType == 1 || windowType == 2) {
                    if (!homeActivity.isContactFragmentShown()) {
                        homeActivity.showContactFragment(false);
                    }
                    goToHome();
                } else {
                    PowerUtil.goToSleep(homeActivity);
                }
            }

        } else {
            if (isForeground) {//在桌面前台，呼叫家人
                if (!homeActivity.isContactFragmentShown()) {
                    homeActivity.showContactFragment(true);
                }
            } else {
                if (!homeActivity.isContactFragmentShown()) {
                    homeActivity.showContactFragment(false);
                }
                //后台拉起桌面拨打电话界面
                goToHome();
            }
        }

    }

    /**
     * 打开导航
     */
    private void openNavi(Context context) {
        Intent intent = new Intent();
        // Starts the navigation splash activity as a launcher-style start in a new task, with
        // RESET_TASK_IF_NEEDED applied when an existing task is brought forward.
        ComponentName componentName = new ComponentName("com.brirevan.navi", "com.brirevan.navi.SplashActivity");
        intent.setClassName(componentName.getPackageName(), componentName.getClassName());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * 打开支付宝
     */
    private void openAlipay(Context context) {
        // Starts the in-app payment password activity with the given context and no extra flags.
        Intent intent = new Intent(context, AlipayPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开语音
     * isLaunchForListen = true
     */
    private void openVoiceSearch(Context context) {
        // Explicit component target; the isLaunchForListen extra is set to true for the receiving
        // activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName componentName = new ComponentName("com.baidu.voicesearch", "com.baidu.voicesearch.app.ui.VoiceSearchActivity");
        intent.putExtra("isLaunchForListen", true);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    /**
     * 打开切换至浮窗应用
     */
    private void openFloatingWindow(Context context) {
        // Sends a message through the device module's message sender instead of starting an
        // activity.
        DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000001");
    }

    /**
     * 获取前台Activity类名
     */
    private String getTopActivityClassName(Context context) {
        // Reads the top activity of the most recent task via getRunningTasks(1); callers test with
        // contains, so any class name holding the given string matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName();
    }

    /**
     * Hides the unlock page only when not charging and not in watch-loss status, passing this
     * class's reason string; while plugged in it only logs, so the unlock page stays up.
     */
    private void hideUnlockPage(Context context) {
        if (!BatteryHelper.getInstance(context).isPluggedIn()) {
            if (!MomentRouter.isWatchLossStatus()) {
                UnlockControllerProvider.getInstance(context).hideWithReason("com.brirevan.i3launcher.module.key.PowerKeyReceiver.hideUnlock");
            }
        } else {
            Logger.debug(TAG, "now is isPluggedIn");
        }
    }

    private void dealShortPress(Context context) {//亮屏短按电源键
        // Home state is sampled once here and passed down, so performPowerAction sees the values
        // from before any pop-up below is hidden or the contact page refreshed.
        boolean isForeground = homeActivity.isPreviewShowing();
        boolean hasWindowFocus = homeActivity.hasWindowFocus();
        boolean isOnClockFragment = homeActivity.isClockFragmentShowing();
        boolean isContainerStateNormal = homeActivity.isFrameIdle();
        boolean isOnClockPreview = homeActivity.isClockPreviewShowing();

        Logger.debug(TAG, "dealShortPress:windowType=" + windowType + ",isForeground=" + isForeground
                + ",hasWindowFocus=" + hasWindowFocus + ",isContainerStateNormal=" + isContainerStateNormal
                + ",isOnClockFragment=" + isOnClockFragment + ",isOnClockPreview=" + isOnClockPreview);

        // Early exits in order: a voice search overlay with windowType of at least 1000 goes to
        // openFloatingWindow; underwater camera, video chat and camera key-photo mode leave the
        // key alone; when canLoop is false, on the bind Wi-Fi screen, on the binding screen, or
        // when locked outside the sport package, the screen just sleeps.
        if ("com.baidu.voicesearch".equals(winPackageName) && windowType >= 1000) {
            Logger.debug(TAG, "onReceive: 顶层是小度浮层 ");
            openFloatingWindow(context);
            return;
        } else if (UnderWaterCameraUtil.isUnderWaterCamera(context)) {
            Logger.info(TAG, "处于水下相机功能");
            return;
        } else if (PhoneStatusUtils.isVideoChatForeground(context)) {
            return;
        } else if ("com.brirevan.camera.app".equals(winPackageName) && KeyPhotoProviderHelper.queryKeyPhotoEnable(context)) {
            //相机应用，开启按键拍照，不跳桌面
            Logger.debug(TAG, "相机应用按键拍照功能开启,不跳桌面");
            return;
        } else if (!LoopPictureActivity.canLoop()) {
            //在轮播图播放中当中 不跳到桌面
            Logger.info(TAG, "处于轮播图播放中当中 不跳到桌面");
            //灭屏
            PowerUtil.goToSleep(context);
            return;
        } else {

            //在绑定流程的wifi设置界面 不跳转桌面
            if (SystemUtil.isWifiStartBindEnabled(false) && (ActivityChecker.isTopActivity(context, "com.brirevan.setting", "com.brirevan.setting.module.wifi.view.WifiSettingActivity"))) {
                Logger.info(TAG, "处于绑定流程中的wifi界面 不跳到桌面");
                //灭屏
                PowerUtil.goToSleep(context);
                return;
            } else if (ActivityChecker.isTopActivity(context, BindingActivity.class)) {
                //在绑定界面 不跳转桌面
                Logger.info(TAG, "处于绑定流程当中 不跳到桌面");
                //灭屏
                PowerUtil.goToSleep(context);
                return;
            } else if (BaseFunction.isDeviceLocked() && !"com.brirevan.sport".equals(winPackageName)) {
                //若当前用户没有成功解除锁屏密码 运动应用除外 不跳转到桌面
                Logger.info(TAG, "当前用户没有成功解除锁屏密码 不跳到桌面");
                //灭屏
                PowerUtil.goToSleep(context);
                return;
            }

        }

        // The top activity may declare the powerkey meta-data integer: 0 ignores the press, 1
        // sleeps the screen, any other value or no entry continues below; a lookup failure only
        // logs and leaves metaData null.
        ComponentName componentName = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity;
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "dealShortPress:", e);
        }

        if (metaData != null) {
            int powerKeyMetaData = metaData.getInt(ACTION_POWER_KEY_META, -1);
            Logger.info(TAG, String.format(Locale.ROOT, "%s powerkey action: %d", componentName, powerKeyMetaData));
            switch (powerKeyMetaData) {
                case 0:
                    return;

                case 1:
                    PowerUtil.goToSleep(context);
                    return;

                default:
                    break;
            }
        }

        //快捷操作类型 默认为7
        int powerClickType = SystemProperties.getInt("persist.sys.power.click.type", 7);
        // powerClickType is 7 when unset. In front with focus, a false result from
        // performPowerAction sleeps. Without focus, alarm or work-plan windows at windowType 2002
        // or more, the call confirm, the contact count-down, the contact page and the snapshot
        // window are first hidden or refreshed as needed and then get the action; the app page
        // keeps the press, and anything else sleeps.
        if (isForeground) {//在桌面前台
            if (hasWindowFocus) {//防止前台有非全屏窗口
                if (!performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground)) {
                    PowerUtil.goToSleep(homeActivity);
                }
            } else {
                if (("com.brirevan.alarmclock".equals(winPackageName) || "com.brirevan.workplan".equals(winPackageName)) && windowType >= 2002) {
                    performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground);
                } else if (PopWindowManager.isCallConfirmShowing()) {
                    PopWindowManager.getInstance(context).hideContactCallConfirm();
                    performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground);
                } else if (PopWindowManager.isContactCountDownShowing()) {
                    PopWindowManager.getInstance(context).hideContactCountDown();
                    performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground);
                } else if (homeActivity.isContactFragmentAvailable()) {
                    homeActivity.refreshContactFragment();
                    performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground);
                } else if (SnapshotWindowManager.isShowing()) {
                    performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground);
                } else if (homeActivity.isAppPageVisible()) {
                    return;
                } else {
                    PowerUtil.goToSleep(homeActivity);
                }
            }

        } else {//不在桌面前台：需要拉起桌面
            // In the background only windowType 0 to 1999, or the listed packages at windowType
            // 2002 or more, can bring home forward, and only when performPowerAction returns true;
            // windowType 2001 or -1 falls to sleep.
            if (windowType == 1 || windowType == 2 || (windowType >= 0 && windowType < 2000)) {
                if (performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground)) {
                    goToHome();
                }
            } else if (windowType >= 2002 && (("com.brirevan.alarmclock".equals(winPackageName) || "com.brirevan.workplan".equals(winPackageName) || "com.baidu.input.xtcime".equals(winPackageName)))) {
                //闹钟等浮层在顶层时 需要拉起桌面
                if (performPowerAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview, powerClickType, isForeground)) {
                    goToHome();
                }
            } else {
                Logger.info(TAG, "不是在桌面前台，并且不满足所有条件，直接息屏...");
                //灭屏
                PowerUtil.goToSleep(homeActivity);

            }
        }
    }

    /**
     * Passes the current uptime and true to the hidden userActivity method; reflection failures
     * are only logged.
     */
    private void invokeUserActivity() {
        if (userActivityMethod != null) {
            try {
                userActivityMethod.invoke(powerManager, SystemClock.uptimeMillis(), true);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.error(TAG, "dealShortPress:", e);
            }
        }
    }

    /**
     * The result tells the caller whether to proceed: in front, false means sleep, and in the
     * background, true means go home. Type 7 runs performStateAction, forced true in the
     * background; 8 switches fragment and returns true; 9 sleeps and returns isForeground, so
     * neither caller sleeps again or goes home; other types do nothing and return true only in the
     * background.
     */
    private boolean performPowerAction(boolean isOnClockFragment, boolean isContainerStateNormal,
                                       boolean isOnClockPreview, int powerClickType, boolean isForeground) {
        boolean res;
        switch (powerClickType) {
            case 7:
                res = performStateAction(isOnClockFragment, isContainerStateNormal, isOnClockPreview);
                if (!isForeground) {
                    res = true;
                }
                break;

            case 8:
                homeActivity.switchFragment(false, true, isForeground);
                res = true;
                break;

            case 9:
                //息屏
                PowerUtil.goToSleep(homeActivity);
                res = isForeground;
                break;

            default:
                res = !isForeground;
                break;
        }
        return res;
    }

    /**
     * Steps the home page back one level: to the clock from another fragment, home from a busy
     * frame, out of clock preview; it returns false only when already on the clock fragment, idle
     * and not previewing, which a focused foreground caller turns into sleep.
     */
    private boolean performStateAction(boolean isOnClockFragment, boolean isContainerStateNormal, boolean isOnClockPreview) {
        if (!isOnClockFragment) {
            homeActivity.showClockFragment(false);
            return true;
        } else {
            if (!isContainerStateNormal) {
                homeActivity.backToHome();
                return true;
            } else {
                if (isOnClockPreview) {
                    homeActivity.showPreview(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 后台进入桌面
     */
    private void goToHome() {
        // Reports user activity first, then starts the HOME category intent through
        // RxUtils.runInBackground rather than directly on the calling thread.
        invokeUserActivity();
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "startHome");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory(Intent.CATEGORY_HOME);
                homeActivity.startActivity(intent);
            }
        });
    }

}
