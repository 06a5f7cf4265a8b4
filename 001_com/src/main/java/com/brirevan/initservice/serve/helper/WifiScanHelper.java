/*
 * Controls Wi-Fi scanning each time the screen turns on. init registers a screen-on receiver; each
 * event runs dealScreenOnWifiScan on the io scheduler. That method checks two feature switches and
 * stops listening if either is off. It then skips the rest of the day once Wi-Fi was seen
 * connected; otherwise it passes isAllowScan's decision to WifiManagerEx, starting a scan itself
 * when the screen scan state reads off. limitCount, lastScreenOnTime and closeDate are shared by
 * these calls on the single instance.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import rx.Completable;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.ultraframework.net.wifi.WifiManagerEx;

import rx.functions.Actions;

/**
 * 亮屏后，根据功能开关、wifi开关、法定节假日与wifi连接状态控制是否允许wifi扫描。
 */
public class WifiScanHelper {
    private static final String TAG = "WifiScanHelper";
    private static WifiScanHelper sInstance;

    private Context mContext;

    private WifiManager mWifiManager;

    /**
     * 用来控制wifi扫描的次数的计数器
     */
    private int limitCount;

    /**
     * 最近一次的亮屏时间
     */
    private long lastScreenOnTime;

    /**
     * 检测到wifi已连接时记录的时间
     */
    private long closeDate;

    /**
     * limitCount is raised once per counted cycle, so counts 1 to 3 still allow scanning and the
     * fourth counted cycle blocks it until a reset.
     */
    public static final int MAX_LIMIT_COUNT = 3;

    /**
     * Milliseconds measured on the elapsedRealtime clock. Example: counted screen-ons at 100 s,
     * 125 s, 150 s and 175 s give counts 1 to 4, and the fourth is refused. A screen-on at 110 s
     * is within 20 s of the 100 s one, so it adds nothing.
     */
    public static final int MIN_CYCLE = 20 * 1000;

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Only the screen-on action is registered in init, so it is the only case handled.
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    dealScreenOnWifiScan();
                    break;
            }
        }
    };

    /**
     * Double-checked locking so only one instance is built, holding the application context.
     */
    public static WifiScanHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WifiScanHelper.class) {
                if (sInstance == null) {
                    sInstance = new WifiScanHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private WifiScanHelper(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * No scan control happens until this is called.
     */
    public void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, for
     * example after a feature switch already unregistered it.
     */
    public void destroy() {
        try {
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealScreenOnWifiScan() {
        if (mWifiManager == null) {
            Logger.info(TAG, "dealScreenOnWifiScan() wifiManager is null");
            return;
        }
        // The work runs on the io scheduler; errors go to the logging action, and completion does
        // nothing.
        Completable
                .fromAction(new Action0() {
                    @Override
                    public void call() {
                        boolean moduleSwitch = FeatureSwitch2.isEnabled(mContext, 2618, false);
                        Logger.info(TAG, "dealScreenOnWifiScan() moduleSwitch = " + moduleSwitch);
                        // With either switch off, the receiver is unregistered and stays that way
                        // until init is called again.
                        if (!moduleSwitch) {
                            mContext.unregisterReceiver(mBroadcastReceiver);
                            return;
                        }

                        boolean sOfficialDisabledSwitch = FeatureSwitch2
                                .isEnabled(mContext, 2428, false);
                        Logger.info(TAG, "dealScreenOnWifiScan() sOfficialDisabledSwitch = " +
                                sOfficialDisabledSwitch);
                        if (!sOfficialDisabledSwitch) {
                            mContext.unregisterReceiver(mBroadcastReceiver);
                            return;
                        }

                        //当天已记录过wifi连接，直接退出
                        if (DateUtils.isToday(closeDate)) {
                            return;
                        }

                        //是否允许扫描
                        boolean allowScan = isAllowScan();
                        Logger.info(TAG, "dealScreenOnWifiScan() allowScan = " + allowScan);

                        try {
                            // Exceptions from the platform extension are caught and logged, so the
                            // screen-on flow keeps running on devices that lack it.
                            WifiManagerEx.getInstance(mContext).screenScanEnabled(allowScan);

                            if (!WifiManagerEx.getInstance(mContext).getScreenScanState()
                                    && allowScan) {
                                mWifiManager.startScan();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "dealScreenOnWifiScan() \u7cfb\u7edf\u6682\u4e0d\u652f\u6301!", e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.info(TAG, "dealScreenOnWifiScan()", throwable);
                    }
                });

    }


    /**
     * The checks run in order. Wi-Fi switched off, a legal holiday or a live Wi-Fi connection each
     * reset the counter and allow scanning. Only when none applies does the per-cycle limit
     * decide.
     */
    private boolean isAllowScan() {

        // 若此时wifi开关处于关闭状态，则允许扫描。
        if (!mWifiManager.isWifiEnabled()) {
            Logger.info(TAG, "dealScreenOnWifiScan() isWifiEnabled = false");
            limitCount = 0;
            return true;
        }

        //判断是否在法定节假日放假
        LegalHolidayServiceImpl legalHolidayService = new LegalHolidayServiceImpl(mContext);
        if (legalHolidayService.checkLegalHoliday()) {
            Logger.info(TAG, "dealScreenOnWifiScan() checkLegalHoliday = true");
            limitCount = 0;
            return true;
        }

        //检测WIFI是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            closeDate = System.currentTimeMillis();
            limitCount = 0;
            return true;
        }

        //上述条件都不满足时，按亮屏周期计数，限制扫描次数
        long currentMills = SystemClock.elapsedRealtime();
        // lastScreenOnTime moves only when the counter rises, so the 20-second window is measured
        // from the last counted screen-on. Its initial 0 makes the first call always count.
        if (currentMills - lastScreenOnTime > MIN_CYCLE) {
            limitCount++;
            this.lastScreenOnTime = currentMills;
            Logger.info(TAG, "isAllowScan() limitCount = " + limitCount);
        }

        return limitCount <= MAX_LIMIT_COUNT;
    }
}
