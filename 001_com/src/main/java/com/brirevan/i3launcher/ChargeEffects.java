/*
 * Chooses how the charging screen is drawn from the current ChargeConfig held by ChargeServer,
 * where one integer animation type selects both a layout resource and a ChargeView implementation.
 * Every public method re-reads the config, so results follow whatever config is current at call
 * time. Type 6 builds a view from a plugin APK through PluginResourceLoader and falls back to the
 * built-in ChargeViewImpl25 when that yields null. A missing config gives type 0 and an empty path
 * or layout name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;

import com.android.systemui.charge.ChargeViewImpl;
import com.android.systemui.charge19.ChargeViewImpl19;
import com.android.systemui.charge25.ChargeViewImpl25;
import com.android.systemui.charge32.ChargeViewImpl32;
import com.android.systemui.charge32.ChargeViewImpl32Conan;
import com.android.systemui.charge32.ChargeViewImpl32Sex;
import com.brirevan.keyguard.ChargeView;
import com.brirevan.themelib.common.charge.ChargeConfig;

public class ChargeEffects {
    private static final String TAG = "ChargeEffectsApi";

    /**
     * These are the values matched in the switches below; type 0 and any value outside 1 to 6 take
     * the default branches.
     */
    public static final int ANIM_TYPE_0 = 0;
    public static final int ANIM_TYPE_1 = 1;
    public static final int ANIM_TYPE_2 = 2;
    public static final int ANIM_TYPE_3 = 3;
    public static final int ANIM_TYPE_4 = 4;
    public static final int ANIM_TYPE_5 = 5;
    public static final int ANIM_TYPE_6 = 6;

    /**
     * Returns ANIM_TYPE_0 when ChargeServer has no current config, otherwise the config's value
     * unchecked, so an unknown type simply reaches the default branches.
     */
    public static int getAnimType(Context context) {
        ChargeServer mChargeServer = ChargeServer.getInstance(context);
        ChargeConfig mChargeConfig = mChargeServer.getCurrentConfig();
        if (mChargeConfig != null) {
            Logger.debug(TAG, mChargeConfig.toString());
            return mChargeConfig.getAnimType();
        }
        return ANIM_TYPE_0;
    }

    public static int getLayoutResId(Context context) {
        int resId;
        int animType = getAnimType(context);
        Logger.debug(TAG, "getAnimType: " + animType);
        // Types 0, 1, 6 and unknown values all get the lightmirror layout; type 1 shares that
        // layout here even though createChargeView gives it ChargeViewImpl32 like type 2.
        switch (animType) {
            case ANIM_TYPE_2:
                resId = AppResources14.LayoutRes.layout_unlock_charge_startrace;
                break;
            case ANIM_TYPE_3:
                resId = AppResources14.LayoutRes.layout_unlock_charge_conan;
                break;
            case ANIM_TYPE_4:
            case ANIM_TYPE_5:
                resId = AppResources14.LayoutRes.layout_unlock_charge_sex;
                break;
            default:
                resId = AppResources14.LayoutRes.layout_unlock_charge_lightmirror;
        }

        return resId;
    }

    public static ChargeView createChargeView(Context context) {
        // On KITKAT (API 19) and below the config is never read and every type gets
        // ChargeViewImpl19.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return new ChargeViewImpl19(context);
        } else {
            int animType = getAnimType(context);
            Logger.debug(TAG, "getAnimType: " + animType);
            switch (animType) {
                case ANIM_TYPE_1:
                case ANIM_TYPE_2:
                    return new ChargeViewImpl32(context);

                case ANIM_TYPE_3:
                    return  new ChargeViewImpl32Conan(context);

                case ANIM_TYPE_4:
                case ANIM_TYPE_5:
                    return new ChargeViewImpl32Sex(context);

                // createPluginChargeView yields null when there is no config, when the layout name
                // or APK path is null, or when building the loader or view throws, and each of
                // those cases ends in ChargeViewImpl25.
                case ANIM_TYPE_6:
                    // 返回的View 可能为空
                    ChargeView pluginView = createPluginChargeView(context);
                    return pluginView != null ? pluginView : new ChargeViewImpl25(context);

                default:
                    return new ChargeViewImpl25(context);
            }
        }
    }

    /**
     * An empty string, not null, signals that no config is current; getLayoutName follows the same
     * rule.
     */
    public static String getAnimPath(Context context) {
        ChargeServer mChargeServer = ChargeServer.getInstance(context);
        ChargeConfig mChargeConfig = mChargeServer.getCurrentConfig();
        return mChargeConfig != null ? mChargeConfig.getAnimPath() : "";
    }

    public static String getLayoutName(Context context) {
        ChargeServer mChargeServer = ChargeServer.getInstance(context);
        ChargeConfig mChargeConfig = mChargeServer.getCurrentConfig();
        return mChargeConfig != null ? mChargeConfig.getLayoutName() : "";
    }

    /**
     * Only the layout name and APK path are checked, so a null package name is handed on as is.
     * The PluginResourceLoader constructor only stores its arguments, so the APK is not opened at
     * this point.
     */
    private static ChargeViewImpl createPluginChargeView(Context context) {
        ChargeServer mChargeServer = ChargeServer.getInstance(context);
        ChargeConfig mChargeConfig = mChargeServer.getCurrentConfig();
        if (mChargeConfig == null) {
            return null;
        }
        Logger.debug(TAG, mChargeConfig.toString());
        String resName = mChargeConfig.getLayoutName();
        String packages = mChargeConfig.getPackageName();
        String apkPath = mChargeConfig.getApkPath();
        if (resName == null || apkPath == null) {
            return null;
        }

        try {
            PluginResourceLoader mPluginResourceLoader =
                    new PluginResourceLoader(apkPath, packages, context);
            return new ChargeViewImpl(mPluginResourceLoader);

        } catch (Exception e) {
            Logger.error(TAG, "load layout failed:" + e);
        }
        return null;
    }
}
