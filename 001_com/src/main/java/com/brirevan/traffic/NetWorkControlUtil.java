/*
 * Wraps NetworkPolicyManagerEx to write traffic alert settings into the system network policy, and
 * passes server traffic messages to TrafficInitServiceImpl. The static setters are synchronized on
 * the class, so threshold and cycle-day updates do not interleave. Each setter fetches the manager
 * anew and treats NoSuchServiceException as a logged soft failure instead of throwing.
 */
package com.brirevan.traffic;

import android.content.Context;

import com.brirevan.i3launcher.AccountUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TrafficInitServiceImpl;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.net.policy.NetworkPolicyManagerEx;

/**
 * 网络控制工具类
 */
public enum NetWorkControlUtil {
    INSTANCE;
    private static final String TAG = "NetWorkControlUtil";


    /**
     * 设置流量告警通知阈值
     *
     * @param ctx          上下文
     * @param bytesPerWeek 流量告警通知阈值
     * @return 设置成功与否
     * true：设置成功
     * false：设置失败
     */
    public static synchronized boolean setTrafficThreshold(final Context ctx, long bytesPerWeek) {
        boolean isSuccess;
        // The global alert is turned on before the warning bytes are written. If the manager is
        // missing, enableGlobalAlert only logs, and the result comes from applyWarningBytes, which
        // returns false in that case.
        enableGlobalAlert(ctx);
        isSuccess = applyWarningBytes(ctx, bytesPerWeek);
        return isSuccess;
    }

    public static synchronized void setTrafficCycleDay(final Context ctx, int cycleDay) {
        NetworkPolicyManagerEx npm = null;
        try {
            npm = NetworkPolicyManagerEx.getInstance(ctx);
        } catch (NoSuchServiceException e) {
            Logger.error(TAG, "setTrafficCycleDay: ", e);
        }
        // Unlike setTrafficThreshold, a failure here is only logged and the caller gets no result.
        if (npm != null) {
            npm.setCycleDay(cycleDay);
        }
    }


    private static boolean applyWarningBytes(Context ctx, long bytesPerWeek) {
        NetworkPolicyManagerEx npm = null;
        try {
            npm = NetworkPolicyManagerEx.getInstance(ctx);
        } catch (NoSuchServiceException e) {
            Logger.warning(TAG, "NetworkPolicyManagerEx not found", e);
            // Returning false lets setTrafficThreshold report failure to its caller.
            return false;
        }
        npm.setWarningBytes(bytesPerWeek);
        return true;
    }

    private static void enableGlobalAlert(Context ctx) {
        NetworkPolicyManagerEx npm = null;
        try {
            npm = NetworkPolicyManagerEx.getInstance(ctx);
        } catch (NoSuchServiceException e) {
            Logger.warning(TAG, "NetworkPolicyManagerEx not found");
            return;
        }
        npm.setGlobalAlert(1L);
    }

    public void initSet(final Context context) {
        // Fetches the watch id asynchronously and only logs the outcome; nothing is stored or set.
        WatchUtil.getWatchIdAsync(new AccountUtil.WatchIdCallback() {
            @Override
            public void onSuccess(String watchId) {
                Logger.debug(":", "called with: watchId = [" + watchId + "]");
            }

            @Override
            public void onFailure() {
                Logger.error(TAG, "get watch id failed");
            }
        });
    }

    public static void initTrafficDataFromServer(Context context, String message, boolean alreadyReset) {
        Logger.debug(TAG, "initTrafficDataFromServer");
        // A fresh TrafficInitServiceImpl is built for each call and given the raw server message
        // and the alreadyReset flag.
        TrafficInitServiceImpl initService = new TrafficInitServiceImpl(context);
        initService.initConfig(message, alreadyReset);
    }

}
