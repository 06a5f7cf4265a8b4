/*
 * Static checks that decide which shortcut entries may show, based on installed packages, feature
 * switches and a shortcut flag read from a lazily built IotListShortCutsView. Every check except
 * canShowShortcutView uses the application context from ContextHolder2 rather than a caller's
 * context. canShowShortcutView's answer is cached after its first call.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;

import com.brirevan.i3launcher.other.pullupshortcuts.view.IotListShortCutsView;

public class ShortcutViewCanShowUtils {
    private static final String TAG = "ShortcutViewCanShowUtils";
    /**
     * Built once on first use and then reused; volatile supports the double-checked lock in
     * isShortcutViewShown.
     */
    private static volatile IotListShortCutsView cachedView;
    /**
     * Null means not computed yet. Once it is set, the same answer is returned for the life of the
     * process, even if the switches change later.
     */
    private static Boolean canShowCache;


    /**
     * 判断是否安装了爱绘绘
     * @return 判断结果
     */
    public static boolean isAipaintingInstalled() {
        return PackageUtils.isPackageInstalled(ContextHolder2.getAppContext(), "com.brirevan.aipainting");
    }

    /**
     * 判断是否安装了天气
     * @return 判断结果
     */
    public static boolean isWeatherInstalled() {
        return PackageUtils.isPackageInstalled(ContextHolder2.getAppContext(), "com.brirevan.weather");
    }

    /**
     * 判断相册入口是否有效
     * @return 判断结果
     */
    public static boolean isAlbumAvailable() {
        return ShortcutsUtils.isAlbumInstalled(ContextHolder2.getAppContext());
    }

    /**
     * 判断是否安装了运动定制
     * @return 判断结果
     */
    public static boolean isSportOrMotionInstalled() {
        Context context = ContextHolder2.getAppContext();
        boolean sportInstalled = PackageUtils.isPackageInstalled(context, "com.brirevan.sport");
        boolean motionInstalled = PackageUtils.isPackageInstalled(context, "com.brirevan.motion");
        // Both lookups run, and either package being installed is enough.
        return sportInstalled || motionInstalled;
    }

    /**
     * 判断2768开关是否开启
     * @return 判断结果
     */
    public static boolean isSwitch2768On() {
        return FeatureSwitch2.isSwitchOn(ContextHolder2.getAppContext(),
                2768, true);
    }

    /**
     * 判断2777开关是否开启
     * @return 判断结果
     */
    public static boolean isSwitch2777On() {
        return FeatureSwitch2.isSwitchOn(ContextHolder2.getAppContext(),
                2777, true);
    }



    /**
     * 判断智开负一屏商业层开关是否开启
     * @return 判断结果
     */
    public static boolean isShortcutViewShown() {
        if (cachedView == null) {
            synchronized (ShortcutViewCanShowUtils.class) {
                if (cachedView == null) {
                    // The view is registered with EventBus and told it is visible and focused
                    // before isShortcutEnabled is first read.
                    cachedView = new IotListShortCutsView(ContextHolder2.getAppContext());
                    EventBus.getDefault().register(cachedView);
                    cachedView.onVisibleChanged(true);
                    cachedView.onWindowFocusChanged(true);
                }
            }
        }
        return cachedView.isShortcutEnabled();
    }



    /**
     * 判断微信开关是否开启
     * @return 判断结果
     */
    public static boolean isWeChatShortcutShown() {
       Context context = ContextHolder2.getAppContext();
       // The install check runs on every call, but the switch part comes from the cache, so only
       // installing or removing the package changes the answer.
       return PackageUtils.isPackageInstalled(context, "com.brirevan.weichat") && canShowShortcutView(context);
    }
    /**
     * 判断是否显示微信入口，结果会被缓存
     */
    public static boolean canShowShortcutView(Context context) {
        if (null != canShowCache) {
            return canShowCache;
        }
        // All three must hold: switch 3185 on, switch 3185's value equal to 1, and switch 2367's
        // value equal to 1. For example, a 2367 value of 0 gives false, and that false is then
        // cached.
        boolean wechatGlobalSwitchState = FeatureSwitch2.isSwitchOn(context, 3185, false);
        boolean wechatFunctionSwitchState = 1 == FeatureSwitch2.getSwitchValue(context, 3185, 0);
        boolean locationSwitchState = 1 == FeatureSwitch2.getSwitchValue(context, 2367, 0);
        Logger.debug(TAG, "全网开关状态：" + wechatGlobalSwitchState
                + ",功能开关状态" + wechatFunctionSwitchState
                + ",定位开关状态" + locationSwitchState);
        canShowCache = wechatGlobalSwitchState && wechatFunctionSwitchState && locationSwitchState;
        return canShowCache;
    }

}
