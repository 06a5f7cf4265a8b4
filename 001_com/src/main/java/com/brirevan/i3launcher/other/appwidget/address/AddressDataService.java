/*
 * Refreshes the address recommendation widget. An intent with the query flag makes the service
 * either fetch from the network or reuse the cached copy, depending on the time of the last
 * successful fetch and the server-supplied refresh interval kept in SharedManager. A non-empty
 * response is cached as JSON, the old images are deleted, the list is broadcast to the widget
 * provider, and each item's picture is queued for download. Each finished download records its
 * file path on the matching item and rewrites the cached JSON. A failed request falls back to
 * broadcasting the cached list.
 */
package com.brirevan.i3launcher.other.appwidget.address;

import rx.schedulers.Schedulers;
import rx.functions.Action1;
import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.AddressRecommendService;
import com.brirevan.i3launcher.CollectionUtils;
import com.brirevan.i3launcher.ImageDownloader;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendBean;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.NetAddressRequest;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description :拉起快捷工具地址小组件服务
 */
public class AddressDataService extends IntentService {
    private static final String TAG = "AddressWidgetDataService";

    public static final String SERVICE_ACTION = "com.brirevan.address.widget.service";
    /**
     * Boolean extra that must be true for onHandleIntent to do any work.
     */
    public static String EXTRA_QUERY_DATA = "extra_query_address_data";

    /**
     * Holds the whole AddressRecommendInfo as JSON; it is rewritten after each fetch and again
     * after each finished image download.
     */
    public static final String CACHE_DATA_KEY = "up_address_cache_data";
    //上次拉取数据的时间
    private static final String LAST_TIME_KEY = "up_address_last_time";
    //上次问服务器要的数据间隔时长
    private static final String INTERVAL_TIME_KEY = "up_address_interval_time";

    private AddressRecommendService netService;
    private static final int NOTIFICATION_ID = 5000;
    private volatile ExecutorService downloadExecutor = newDownloadExecutor();

    private static ExecutorService newDownloadExecutor() {
        // One thread with an unbounded queue runs downloads one at a time in submission order;
        // letting the core thread time out lets it end after 60 seconds idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public AddressDataService() {
        this("AddressDataService");
    }

    public AddressDataService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate......");
        // Runs before netService is created and keeps the service in the foreground, with an empty
        // notification, for as long as it runs.
        startForeground(NOTIFICATION_ID, new Notification.Builder(this).build());

        netService = new AddressRecommendService(this);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Logger.error(TAG, "Service intent is null.");
            return;
        }

        // Intents without this extra set to true are dropped without any work.
        if (intent.getBooleanExtra(EXTRA_QUERY_DATA, false)) {
            queryData();
        }
    }

    /**
     * 组装数据
     */
    private void queryData() {
        Logger.debug(TAG, "queryData: ");

        //和上次请求数据距离的时长。
        long lastRequestTime = SharedManager.getInstance(this).getLong(LAST_TIME_KEY, 0);
        // Both values default to 0 when nothing is stored, so a first query fetches from the
        // network: a lastRequestTime of 0 gives decades of elapsed time, and an interval of 0 is
        // met at once.
        long currentIntervalTime = SharedManager.getInstance(this).getInt(INTERVAL_TIME_KEY, 0);
        if (shouldRefresh(lastRequestTime, currentIntervalTime)) {
            requestNetData();
        } else {
            //如果在有效期内从本地缓存获取数据显示在 widget 上
            requestCacheData();
        }
    }

    /**
     * 问服务器要推荐位的数据
     */
    private void requestNetData() {
        Logger.debug(TAG, "requestNetData: ");
        // Subscribed on the io scheduler with no observeOn, so results are handled on an io thread
        // after onHandleIntent has already returned.
        netService.getRecommendedAddresses(new NetAddressRequest(WatchUtil.getWatchId()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<AddressRecommendInfo>() {
                    @Override
                    public void call(AddressRecommendInfo recommendInfo) {
                        handleRecommendInfo(recommendInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                });
    }

    private void handleError(Throwable throwable) {
        Logger.error(TAG, "initData: ", throwable);
        //如果服务器接口请求失败，从本地缓存拿取数据显示在 widget 上
        requestCacheData();
    }

    /**
     * 从 sp中读取缓存的数据然后刷新到 widget 上
     */
    private void requestCacheData() {
        Logger.debug(TAG, "requestCacheData: ");
        String data = SharedManager.getInstance(getApplicationContext()).getString(CACHE_DATA_KEY, null);
        // A missing or empty cache broadcasts nothing and leaves the widget as it was.
        if (!TextUtils.isEmpty(data)) {
            AddressRecommendInfo recommendInfo = JSONUtil.fromJSON(data, AddressRecommendInfo.class);
            List<AddressRecommendBean> recommendLocationList = recommendInfo.getRecommendLocationList();
            broadcastRecommendList(recommendLocationList);
        }
    }

    /**
     * 根据 lastTime和timeDiff 来判断是否请求服务器获取数据
     *
     * @param lastTime 上次请求的时间
     * @param timeDiff 请求间隔，分钟
     * @return 是否需要请求服务器
     */
    private boolean shouldRefresh(long lastTime, long timeDiff) {
        // Counts whole minutes since the last fetch, truncated. A fetch 29 min 59 s ago gives 29,
        // which is below an interval of 30, so there is no refresh yet. An interval of 0 refreshes
        // every time unless the clock reads earlier than lastTime.
        long timeOffSeconds = (System.currentTimeMillis() - lastTime) / 1000;
        long timeOffMinute = timeOffSeconds / 60;
        Logger.debug(TAG, "距上次请求服务器时间相隔" + timeOffMinute + "分钟," + "当前时间策略间隔" + timeDiff + ",分钟");
        return timeOffMinute >= timeDiff;
    }

    /**
     * 发送广播：刷新组件内容
     */
    private void broadcastRecommendList(List<AddressRecommendBean> recommendLocationList) {
        Logger.debug(TAG, "sendBroadcast: recommendLocationList = " + recommendLocationList);
        //  更新界面数据：将推荐地址信息发给小组件的 Provider 更新界面
        Intent intent = new Intent();
        intent.setAction("com.brirevan.address.data.change");
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        // The list goes out as a JSON string under the provider's extra key, carrying each item's
        // localPath as far as it is known.
        intent.putExtra(AddressWidgetProvider.EXTRA_QUERY_ADDRESS_DATA_BACK, JSONUtil.toJSON(recommendLocationList));
        sendBroadcast(intent);
    }

    /**
     * 处理服务器返回的数据，然后存到缓存中，并发送广播刷新 widget 内容。
     *
     * @param recommendInfo 服务器返回的推荐信息
     */
    private void handleRecommendInfo(AddressRecommendInfo recommendInfo) {
        if (recommendInfo == null) {
            return;
        }
        List<AddressRecommendBean> recommendLocationList = recommendInfo.getRecommendLocationList();
        // A null reply or an empty list returns before anything is saved, so the old cache,
        // timestamp and interval remain and decide the next query.
        if (CollectionUtils.isEmpty(recommendLocationList)) {
            return;
        }
        //把推荐地址信息缓存到 sharedManager 里，需要显示的时候从里面拿
        //缓存数据的保存时间
        SharedManager.getInstance(getApplicationContext()).saveLong(LAST_TIME_KEY, System.currentTimeMillis());
        //缓存请求服务器的时间间隔
        SharedManager.getInstance(getApplicationContext()).saveInt(INTERVAL_TIME_KEY, recommendInfo.getRefreshTime());
        Logger.debug(TAG, "新拉取的时间间隔策略 ：" + recommendInfo.getRefreshTime() + "分钟,recommendInfo" + recommendLocationList.toString());
        //缓存具体的数据
        SharedManager.getInstance(getApplicationContext()).saveString(CACHE_DATA_KEY, JSONUtil.toJSON(recommendInfo));

        String addressDirPath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "address_path";
        //清除之前的图片数据缓存
        FileUtils.deleteFilesInDir(addressDirPath);

        //发送广播刷新 widget
        broadcastRecommendList(recommendLocationList);

        //下载图片到本地。
        downloadPictures(recommendLocationList, recommendInfo);
    }

    private void downloadPictures(List<AddressRecommendBean> recommendLocationList, AddressRecommendInfo recommendInfo) {
        final String addressDir = getAddressDir();
        // An empty path means the directory could not be created, so no picture is downloaded.
        if (TextUtils.isEmpty(addressDir)) {
            return;
        }
        //下载推荐位图片,注意这里只下载了 pictureUrl1 的图片
        for (final AddressRecommendBean bean : recommendLocationList) {
            downloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Files are named by item id, so two items with the same id write to the same
                    // file.
                    final String fileName = bean.getId() + ".jpg";
                    if (TextUtils.isEmpty(bean.getPictureUrl1())) {
                        return;
                    }
                    //图片下载
                    ImageDownloader.downloadImage(getApplicationContext(), bean.getPictureUrl1(), addressDir, fileName, new ImageDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(long fileSize, long completedSize) {

                        }

                        @Override
                        public void onFinish(byte[] bytes) {
                            // addressDir already ends with a separator, so plain concatenation
                            // forms the full path.
                            String filePath = addressDir + fileName;
                            // The path is recorded only when the file is actually on disk.
                            if (new File(filePath).exists()) {
                                Logger.debug(TAG, "onFinish: filePath = " + filePath);
                                //设置地址推荐信息本地存储路径
                                bean.setLocalPath(filePath);
                                updateCachedLocalPath(bean, recommendInfo);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            });
        }
    }

    /**
     * 把 cache 中的 bean 数据更新一下，主要是更新他的 localPath 字段。
     *
     * @param bean 已下载图片的推荐地址
     * @param recommendInfo 需要更新并缓存的推荐信息
     */
    private void updateCachedLocalPath(AddressRecommendBean bean, AddressRecommendInfo recommendInfo) {
        if (recommendInfo == null) {
            return;
        }
        List<AddressRecommendBean> recommendLocationList = recommendInfo.getRecommendLocationList();
        for (AddressRecommendBean addressRecommendBean : recommendLocationList) {
            // Objects.equals also matches two null ids; only the first match is updated.
            if (Objects.equals(addressRecommendBean.getId(), bean.getId())) {
                addressRecommendBean.setLocalPath(bean.getLocalPath());
                break;
            }
        }
        recommendInfo.setRecommendLocationList(recommendLocationList);
        // The whole info object is serialized again, so each finished download rewrites the full
        // cache entry.
        SharedManager.getInstance(getApplicationContext()).saveString(CACHE_DATA_KEY, JSONUtil.toJSON(recommendInfo));
    }

    private String getAddressDir() {
        String addressDirPath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "address_path";
        // Returns the directory path with a trailing separator, or an empty string when the
        // directory neither exists nor can be created.
        return FileUtils.createOrExistsDir(addressDirPath) ? addressDirPath + File.separator : "";
    }
}
