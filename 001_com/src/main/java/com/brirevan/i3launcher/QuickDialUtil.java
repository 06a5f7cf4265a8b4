/*
 * Decides whether quick dial and its 110 and 120 entries are enabled by combining persist.sys
 * boolean properties with PolicyHelper module switches and, for 110 and 120, FeatureFlags checks.
 * It also supplies the numbers to dial, which system properties can override, and device-state
 * checks for calls, high temperature and sleep mode read from TelephonyManager and WatchDataBase.
 * Two UI helpers wake the screen for a set time and build ViewPager dot indicators. The class
 * keeps no state of its own beyond constants.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 描述：快捷拨打工具类
 */
public class QuickDialUtil {

    public static final String logPrefix = "quick_call --> ";

    private static final String logTag = logPrefix + "QuickDialUtil";

    /**
     * Property keys whose values replace the default numbers; when a property is unset the get
     * call returns the literal default passed with it, so getNumber110 yields "110".
     */
    public static final String number110Key = "persist.sys.110.number";
    public static final String number120Key = "persist.sys.120.number";
    public static final String number110 = "110";
    public static final String number120 = "120";

    public static final String justCloseSwitch = "just_close_switch";


    public static String getNumber110() {
        String number = SystemProperties.get(number110Key, number110);
        Logger.debug(logTag, "getNumber110 = " + number);
        return number;
    }

    public static String getNumber120() {
        String number = SystemProperties.get(number120Key, number120);
        Logger.debug(logTag, "getNumber120 = " + number);
        return number;
    }

    /**
     * 模块开关
     *
     * @param context context
     * @return 快捷拨打模块开关
     */
    public static boolean isQuickDialModuleOpen(Context context) {
        boolean moduleSwitchOpen = PolicyHelper.isModuleOpen(context, 63, true);
        Logger.info(logTag, "quickDial moduleSwitchOpen = " + moduleSwitchOpen);
        return moduleSwitchOpen;
    }

    /**
     * persist.sys.quickdialstatus
     *
     * @return 快捷拨打功能开关
     */
    public static boolean isQuickDialFunOpen() {
        boolean funSwitchOpen = SystemProperties.getBoolean("persist.sys.quickdialstatus", false);
        Logger.info(logTag, "quickDial funSwitchOpen = " + funSwitchOpen);
        return funSwitchOpen;
    }

    /**
     * 快捷拨打整体开关
     * 总开关 = funOpen && moduleOpen
     *
     * @return 最终是否打开调用
     */
    public static boolean isQuickDialEnabled(Context context) {
        // Short-circuits: when the persist.sys.quickdialstatus property is false, the policy
        // module is never queried and its log line is not written.
        return isQuickDialFunOpen() && isQuickDialModuleOpen(context);
    }

    /**
     * 模块开关
     *
     * @return 110功能模块开关
     */
    public static boolean is110ModuleOpen(Context context) {
        boolean moduleSwitchOpen = PolicyHelper.isModuleOpen(context, 2183, true);
        Logger.info(logTag, "110 moduleSwitchOpen = " + moduleSwitchOpen);
        return moduleSwitchOpen;
    }

    /**
     * persist.sys.dial110status
     *
     * @return 110功能开关
     */
    public static boolean is110FunOpen() {
        boolean funSwitchOpen = SystemProperties.getBoolean("persist.sys.dial110status", false);
        Logger.info(logTag, "110 funSwitchOpen = " + funSwitchOpen);
        return funSwitchOpen;
    }

    /**
     * 110功能开关。功能开关和模块开关共同控制.
     *
     * @return 110功能最终开关
     */
    public static boolean is110Enabled(Context context) {
        // All three must be true; evaluation stops at the first false, so with the property off
        // neither PolicyHelper nor FeatureFlags is consulted.
        boolean realStatus = is110FunOpen() && is110ModuleOpen(context) && FeatureFlags.isFeature49();
        Logger.info(logTag, "110 real_status = " + realStatus);
        // 此处模块开关 and 功能开关
        return realStatus;
    }

    /**
     * persist.sys.dial120status
     *
     * @return 120功能开关
     */
    public static boolean is120FunOpen() {
        boolean funSwitchOpen = SystemProperties.getBoolean("persist.sys.dial120status", false);
        Logger.info(logTag, "120 funSwitchOpen = " + funSwitchOpen);
        return funSwitchOpen;
    }

    /**
     * 模块开关
     *
     * @return 120功能模块开关
     */
    public static boolean is120ModuleOpen(Context context) {
        boolean moduleSwitchOpen = PolicyHelper.isModuleOpen(context, 2781, true);
        Logger.info(logTag, "120 moduleSwitchOpen = " + moduleSwitchOpen);
        return moduleSwitchOpen;
    }

    /**
     * 120功能开关。功能开关和模块开关共同控制.
     *
     * @return 120功能最终开关
     */
    public static boolean is120Enabled(Context context) {
        // Same three-part rule as is110Enabled, but the combined result is not logged.
        boolean realStatus = is120FunOpen() && is120ModuleOpen(context) && FeatureFlags.isFeature10120();
        // 此处模块开关 and 功能开关
        return realStatus;
    }

    /**
     * 获取是否在通话中
     *
     * @param context context
     * @return 是否通话中
     */
    public static boolean isInCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回为null，表示无法获取通话信息，按通话中处理
        if (telephonyManager == null) {
            return true;
        }
        // Ringing and off-hook both count as in a call; only CALL_STATE_IDLE gives false.
        return !(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
    }

    public static boolean isHighTemperature(Context context) {
        boolean isHighTemperature = WatchDataBase.getWatchIsHighTemperature(context);
        Logger.debug(logTag, "高温状态：" + isHighTemperature);
        return isHighTemperature;
    }

    public static boolean isSleepMode(Context context) {
        boolean isSleep = WatchDataBase.getWatchIsSleepMode(context);
        Logger.debug(logTag, "夜间禁用：" + isSleep);
        return isSleep;
    }

    /**
     * 点亮屏幕 timeout 毫秒
     * <p>
     * Wake lock: screen on (dim) and wakes up the device when acquired.
     * </p>
     */
    public static void lightScreen(Context context, String tag, int timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            Logger.error(logTag, "error , PowerManager = null !");
            return;
        }
        // The flags are passed as a raw int. A fresh lock is created per call and not kept, so the
        // timed acquire is its only release: the lock frees itself after timeout milliseconds,
        // e.g. 5000 keeps the screen on for five seconds.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(268435462, tag);
        // With reference counting off, one release frees the lock regardless of how many acquires
        // preceded it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(timeout);
        Logger.debug(logTag, tag + " lightScreen for " + timeout + " ms");
    }

    /**
     * 给ViewPager动态添加圆点指示器
     *
     * @param context
     * @param ll      装载小圆点的容器view
     * @param size    圆点个数
     */
    public static void addPageIndicators(Context context, LinearLayout ll, int size) {
        // 每装载一个View必须指定一个LayoutParams
        for (int i = 0; i < size; i++) {
            View pointView = new View(context);
            pointView.setBackgroundResource(R.drawable.viewpager_bg);
            // Each dot starts disabled, so a state-dependent background draws its disabled look
            // until something enables that view.
            pointView.setEnabled(false);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    UiCommonUtil.dpToPx(context, 8.0F),
                    UiCommonUtil.dpToPx(context, 8.0F));

            // Layout example for size 3: 8dp dots with an 8dp left margin on the second and third
            // sit at offsets 0, 16 and 32dp, 40dp wide in total.
            if (0 != i) {
                // 只有第一个点无边距，剩下的点都需设置与前一个的距离
                lp.leftMargin = UiCommonUtil.dpToPx(context, 8.0F);
            }
            // Dots are appended to whatever ll already holds; calling twice with size 3 leaves six
            // dots.
            ll.addView(pointView, lp);
        }
    }
}
