/*
 * Decides whether silent mode can be offered. On Android R and later only policy switch 3308
 * counts; before R the package manager must also report the volume-split system feature.
 */
package com.brirevan.initservice.audio;

import android.content.Context;
import android.os.Build;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;

/**
 * 音频相关的工具类
 */
public class AudioUtils {
    private static final String TAG ="AudioUtils";
    /**
     * 模块开关-首先打开开关
     * 其次判读系统是否支持
     * 最终都ok就是可以支持静音模式
     */
    public static boolean supportSilentMode(Context context) {
        //androidR 及以上只看模块开关，不再校验系统是否支持
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            return isModuleSwitchOpened(context);
        }else {

            // A missing feature ends the check before the policy switch is read.
            if (!isSystemSupport(context)) {
                return false;
            }
            return isModuleSwitchOpened(context);
        }
    }

    /**
     * 校验系统是否支持通话和铃声音量隔离
     */
    public static boolean isSystemSupport(Context context) {
        // Asks the package manager for the named system feature; its absence is logged.
        boolean supportSplit =context.getPackageManager()
                .hasSystemFeature("android.software.mcu.volume_split");
        if (!supportSplit) {
            Logger.info(TAG, "supportSplit false");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 模块开关 3308 是否打开，默认打开
     */
    public static boolean isModuleSwitchOpened(Context context) {
        return PolicyHelper.isFeatureEnabled(context, 3308 , true);
    }
}
