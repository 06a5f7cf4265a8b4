/*
 * Support code for the app download service. It provides a thread pool for downloads, a scheduler,
 * network-type checks, the list of mirror URL prefixes parsed from a bean's cloudUrls, retry and
 * failover bookkeeping saved through DatabaseDao, an exponential retry delay, and broadcasts for
 * progress, status and install completion. A failed download goes through updateFailTimes to
 * advance the counters. canContinueRetry decides whether to go on, getRetryDelaySeconds gives the
 * wait, and getUrlByIndex picks the prefix for the next attempt.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.clockwidget.module.upgrade.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftUpdateNetUtil {

    private static final String TAG = "SoftUpdate NetUtil";

    /**
     * 线程超时时间
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * CPU核心数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 核心线程数
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * 最大线程数
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * 线程工厂
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The thread number is logged first and then taken with getAndIncrement, so threads
            // are named "DEV Thread  #1", "#2" and so on.
            Logger.debug(TAG, "DEV Thread  #" + threadNumber.get() + " 启动");
            return new Thread(r, "DEV Thread  #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * 文件下载线程池
     */
    private static final Executor DOWNLOAD_EXECUTOR = new ThreadPoolExecutor(6, 10, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128), THREAD_FACTORY);

    /**
     * 任务线程池
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(3);

    public static boolean isWifiConnected() {
        // The context comes from DownloadService rather than a parameter. Only the active network
        // is checked, so a connected Wi-Fi that is not active returns false.
        Context context = DownloadService.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        Context context = DownloadService.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 通过urlIndex获url前缀
     */
    public static String getUrlByIndex(DownloadAppBean dbAppInfo, int urlIndex) {
        if (dbAppInfo == null) {
            Logger.warning(TAG, "bean = null !");
            return "";
        }
        List<String> urlPrefixList = SoftUpdateNetUtil.getUrlPrefixList(dbAppInfo);
        Logger.info(TAG, "getUrlPrefix  urls = " + urlPrefixList);
        if (urlPrefixList == null) {
            return "";
        }
        // urlIndex must be a valid index into the prefix list.
        return urlPrefixList.get(urlIndex);
    }

    /**
     * 获取下载地址列表
     */
    public static List<String> getUrlPrefixList(DownloadAppBean dbAppInfo) {
        String urls = dbAppInfo.getCloudUrls();
        Logger.info(TAG, "cloudUrls" + urls);

        // Returns null, not an empty list, when cloudUrls is empty. Callers use null to mean that
        // there are no URLs.
        if (TextUtils.isEmpty(urls)) {
            Logger.warning(TAG, "getUrlPrefixList cloudUrls = null");
            return null;
        }
        List<String> content = splitCloudUrls(urls);
        Logger.info("NetUtil", "content111" + content);

        return content;
    }
    private static List<String> splitCloudUrls(String urls) {
        // The first and last characters are dropped, for example enclosing brackets, and the rest
        // is split on commas: "[a,b]" gives [a, b]. The parts are not trimmed, so "[a, b]" gives "
        // b".
        String content = urls.substring(1, urls.length() - 1);
        Logger.info("==content1==", content);

        List<String> urlList = new ArrayList<>();
        String[] str = content.split(",");

        for (String s : str) {
            urlList.add(s);
        }
        Logger.info("==112==", urlList.toString());

        return urlList;
    }

    /**
     * 是否可以继续重试，主要判断重试次数是否超过限制
     */
    public static boolean canContinueRetry(DownloadAppBean dbAppInfo) {
        Logger.debug(TAG, "canContinue " + dbAppInfo);

        if (dbAppInfo == null) {
            Logger.warning(TAG, "dbAppInfo = null !");
            return false;
        }
        List<String> urlPrefixList = SoftUpdateNetUtil.getUrlPrefixList(dbAppInfo);
        if (urlPrefixList == null) {
            return false;
        }
        // True while the next retry stays at 4 or under, i.e. retry 0-3, or while another URL
        // follows urlIndex in the list.
        return dbAppInfo.getRetry() + 1 <= 4 || dbAppInfo.getUrlIndex() + 1 < urlPrefixList.size();
    }


    /**
     * 更新失败次数
     */
    public static boolean updateFailTimes(DatabaseDao<DownloadAppBean> dao, DownloadAppBean beCurrent) {
        if (beCurrent == null) {
            Logger.warning(TAG, "ownloadAppBean = null !");
            return false;
        }


        // 获取数据库中的状态
        Logger.info(TAG, "updateFailTimes 前 " + beCurrent);
        // The current counters are read from the database row with the same id, taking the first
        // match, so that row must exist. The URL list itself comes from beCurrent.
        DownloadAppBean dbStatus = dao.queryByColumnName("id", beCurrent.getId()).get(0);


        List<String> urlPrefixList = SoftUpdateNetUtil.getUrlPrefixList(beCurrent);
        int urlIndex = dbStatus.getUrlIndex();
        int retry = dbStatus.getRetry() + 1;
        // Each URL gets up to 5 attempts, then the next URL starts at retry 0. For example, retry
        // 4 at index 0 of 2 URLs becomes retry 0 at index 1. At index 1 it stays at retry 5, and
        // the method returns false below.
        if (retry > 4 && urlPrefixList != null && urlIndex + 1 < urlPrefixList.size()) {
            urlIndex++;
            retry = 0;
        }
        // Both beans get the new counters before the checks below. The database is only written
        // when the method gets past those checks.
        beCurrent.setUrlIndex(urlIndex);
        beCurrent.setRetry(retry);
        dbStatus.setUrlIndex(urlIndex);
        dbStatus.setRetry(retry);
        /**
         当下载链接全部访问完即为最后一条
         */
        if (urlPrefixList == null) {
            return false;
        } else if (retry > 4 && urlIndex + 1 >= urlPrefixList.size()) {
            Logger.debug(TAG, "updateFailTimes 后 " + "达到失败次数上限");
            return false;
        }
        Logger.debug(TAG, "updateFailTimes 后 " + dbStatus);
        return dao.update(dbStatus);
    }

    /**
     * 获取重试延时间隔
     */
    public static int getRetryDelaySeconds(DownloadAppBean dbAppInfo) {
        if (dbAppInfo == null) {
            Logger.warning(TAG, "dbAppInfo = null !");
            return 0;
        }
        // The delay is 2 to the power (retry + 2) seconds: retry 0 gives 4, retry 1 gives 8, and
        // retry 4 gives 64.
        return (int) (Math.pow(2, dbAppInfo.getRetry() + 2));
    }


    /**
     * 执行异步任务
     *
     * @param runnable
     */
    public static void execute(Runnable runnable) {
        DOWNLOAD_EXECUTOR.execute(runnable);
    }

    /**
     * 获取异步调度
     *
     * @return the executor
     */
    public static ScheduledExecutorService getScheduler() {
        return SCHEDULER;
    }


    /**
     * 发送下载进度
     */
    public static void sendDownloadProgress(Context context, long progress, int downloadOperateType, int themeId, Boolean isDiff) {
        Logger.info(TAG, "progress = " + progress + ",downloadOperateType = " + downloadOperateType);

        Intent progressIntent = new Intent("com.brirevan.softwareupdate.app.downloadprogress");
        progressIntent.putExtra("progress", progress);
        // isDiff is left out when null, and themeId is left out when it is -1.
        if (isDiff != null) {
            progressIntent.putExtra("isDiff", isDiff);
        }
        Logger.debug(TAG, "progress = " + progress + ",downloadOperateType " + downloadOperateType + "，themeId=" + themeId);

        if (themeId != -1) {
            progressIntent.putExtra("themeId", themeId);
        }
        progressIntent.putExtra("downloadOperateType", downloadOperateType);
        context.sendBroadcast(progressIntent);
    }

    /**
     * 发送下载状态通知
     */
    public static void sendDownloadStatus(Context context, String status, int downloadOperateType, int missionFlags, int themeId, Boolean isDiff) {
        Intent statusIntent = new Intent("com.brirevan.softwareupdate.app.downloadstatus");
        statusIntent.putExtra("status", status);
        if (isDiff != null) {
            statusIntent.putExtra("isDiff", isDiff);
        }
        statusIntent.putExtra("missionFlags", missionFlags);
        statusIntent.putExtra("downloadOperateType", downloadOperateType);
        // Unlike the progress broadcast, themeId is left out here when it is 0, not -1.
        if (themeId != 0) {
            statusIntent.putExtra("themeId", themeId);
        }
        context.sendBroadcast(statusIntent);
    }

    /**
     * 发送安装完成通知
     */
    public static void sendInstallStatus(Context context, String packageName) {

        Intent intent = new Intent("com.brirevan.softwareupdate.app.installstatus");
        intent.putExtra("packageName", packageName);
        context.sendBroadcast(intent);
    }


}
