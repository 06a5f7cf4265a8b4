/*
 * Entry points for network-state bookkeeping: the startup calls and broadcast handlers each call
 * init, which keeps the first application context it sees, then post a runnable built on that
 * context through RxUtils.runOnMain. SaveInfoRunnable is created with 1 for a connectivity change,
 * 2 for a date change and 3 for shutdown. The shutdown path raises the static isShuttingDown flag
 * first. hasNetInited reads a system property once and caches the answer.
 */
package com.brirevan.initservice.status.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.status.network.connectivity.runnable.NetInitialRunnable;
import com.brirevan.initservice.status.network.connectivity.runnable.SaveInfoRunnable;
import com.brirevan.initservice.status.network.connectivity.runnable.SetAlarmRunnable;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 描述：网络状态同步 的 处理类
 */
public class NetChangeUtil {

    public static final String TAG = "NetChangeUtil --> ";
    private static Context mContext;

    /**
     * 已经初始化了吗？
     */
    public static int netInitedInt = -1;
    public static boolean hasNetInited() {
        
        // -1 means the property has not been read yet; once it has been read, even a 0 is cached,
        // so later changes to the property are not seen.
        if (netInitedInt == -1) {
            netInitedInt = SystemProperties.getInt("log.tag.network.inited", 0);
        }
        
        // Only the value 1 counts as initialised; any other value gives false.
        return netInitedInt == 1;
    }

    /**
     * 初始化
     */
    private static volatile boolean hasInited = false;
    private static void init(Context context) {
        // The first context wins; later calls with another context leave mContext unchanged.
        if (hasInited) {
            return;
        }
        hasInited = true;
        mContext = context.getApplicationContext();
    }

    /**
     * 设置一个唤醒点
     */
    public static void setInitialAlarm(Context context) {

        // init must come first, because mContext stays null until init has run once.
        init(context);

        // 主线程
        RxUtils.runOnMain(new SetAlarmRunnable(mContext));
    }

    /**
     * 初始化检测
     */
    public static void initNetInfo(Context context) {

        init(context);
        // 主线程
        RxUtils.runOnMain(new NetInitialRunnable(mContext));
    }

    /**
     * accept 关机广播
     */
    public static void whenShutDown(Context context) {

        Logger.info(TAG, "\u6536\u5230 \u5173\u673a \u7684\u5e7f\u64ad");
        // The flag is set on the calling thread, before the save runnable is even posted.
        SaveInfoRunnable.isShuttingDown = true;

        init(context);

        // 主线程
        RxUtils.runOnMain(new SaveInfoRunnable(mContext, 3));
    }

    /**
     * accept 日期切换的广播
     */
    public static void whenDateChanged(Context context) {

        Logger.info(TAG, "\u6536\u5230 \u65e5\u671f\u5207\u6362 \u7684\u5e7f\u64ad");
        
        init(context);

        // 主线程
        RxUtils.runOnMain(new SaveInfoRunnable(mContext, 2));
    }

    /**
     * accept 网络切换的广播
     */
    public static void whenConnectivityChanged(Context context, String action) {

        // 进行网络监听
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Any other action returns before init, so nothing is recorded for it.
            return;
        }

        Logger.info(TAG, "\u6536\u5230 \u7f51\u7edc\u5207\u6362 \u7684\u5e7f\u64ad");

        init(context);

        // 主线程
        RxUtils.runOnMain(new SaveInfoRunnable(mContext, 1));
    }


}
