/*
 * Downloads address images one at a time and writes each saved file's path back into the cached
 * address list. enqueueTask hands a task to a single worker thread. The worker drops the task when
 * offline; otherwise it appends it to taskQueue and tries to start the next download.
 * ImageDownloader reports the result on its own callback. The finish or failure step is posted
 * back to the worker, which clears downloadingTask, updates the cache on success and starts the
 * next queued task. The cache update notifies AddressUpdateListener when one is set.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressDownloadTask;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendBean;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendInfo;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务地址下载助手
 */
public class AddressDownloadUtil {

    private static final String LOG_TAG = "DownloadAddressUrlUtil";

    public static final String ADDRESS_DIR_NAME = "address_path";
    private static AddressDownloadUtil instance;
    /**
     * Single worker thread: processTask and the finish and failure steps all run here in
     * submission order, so taskQueue and downloadingTask are only changed from this thread.
     */
    private volatile ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * FIFO queue: tasks are appended at the tail and pollNextTask removes index 0.
     */
    private List<AddressDownloadTask> taskQueue = new CopyOnWriteArrayList<>();
    /**
     * Non-null while a download is in flight; startNextDownload refuses to start another until the
     * finish or failure step resets it.
     */
    private AddressDownloadTask downloadingTask;
    private Context context;
    private AddressUpdateListener addressUpdateListener;

    private AddressDownloadUtil(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static AddressDownloadUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressDownloadUtil.class) {
                if (instance == null) {
                    instance = new AddressDownloadUtil(context);
                }
            }
        }
        return instance;
    }

    public void enqueueTask(final AddressDownloadTask task) {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                processTask(task);
            }
        });
    }

    private void processTask(AddressDownloadTask task) {
        Logger.debug(LOG_TAG, "deal extra_task_content =" + task);
        // When offline the task is discarded, not queued, so it must be enqueued again later.
        if (!NetworkUtils.isConnected(context)) {
            Logger.debug(LOG_TAG, "net work in not connect");
            return;
        }
        // Queued first, so a task arriving during a running download waits and is picked up when
        // that download's finish or failure step calls startNextDownload.
        taskQueue.add(task);
        startNextDownload();
    }

    /**
     * Only one download runs at a time. A non-null downloadingTask blocks new starts; it is
     * cleared when a download finishes or fails, and the next task then starts.
     */
    private void startNextDownload() {
        if (downloadingTask != null) {
            Logger.debug(LOG_TAG, "taskDownloading is not null");
            return;
        }
        AddressDownloadTask item = pollNextTask();
        if (item == null) {
            Logger.debug(LOG_TAG, "taskList is empty,service destroy");
            return;
        }

        // If the directory cannot be created, the polled task is gone and downloadingTask stays
        // null, so nothing more starts until the next enqueueTask.
        String dir = getAddressDir();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // The file is named after the task id, e.g. id 42 becomes "42.jpg".
        downloadImage(item, dir, item.getId() + ".jpg");
    }

    private void downloadImage(final AddressDownloadTask item, final String dir, final String fileName) {
        // Marked as downloading before validation, so the failure path below still has a task to
        // reset and the queue moves on.
        setDownloadingTask(item);
        if(item==null|| TextUtils.isEmpty(item.getImgUrl())){
            onDownloadFailed();
            return;
        }
        ImageDownloader.download(context, item.getImgUrl(), dir, fileName,
            new ImageDownloader.DownloadCallback() {
                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onError(int errorCode, String message) {
                    Logger.debug(LOG_TAG, "address download fail :" + message);
                    onDownloadFailed();
                }

                @Override
                public void onFinish(byte[] bytes) {
                    // dir already ends with a separator, so e.g. ".../address_path/" + "42.jpg"
                    // gives the full file path.
                    String path = dir + fileName;
                    // Success requires only that the file exists; its contents are not checked.
                    if (new File(path).exists()) {
                        item.setLocalPath(path);
                        onDownloadFinished(item);
                    } else {
                        onDownloadFailed();
                    }
                }
            });
    }

    private void onDownloadFinished(final AddressDownloadTask item) {
        // Posted back to the worker so the cache write and the state reset happen on the same
        // thread as every other queue change.
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateAddressCache(item);
                resetDownloadingTask();
                startNextDownload();
            }
        });
    }

    private void onDownloadFailed() {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                resetDownloadingTask();
                startNextDownload();
            }
        });
    }

    /**
     * Does nothing when no cached JSON exists. The local path is copied onto the entry whose id
     * matches only when a listener is registered. The whole list is re-serialized and saved either
     * way.
     */
    private void updateAddressCache(AddressDownloadTask item) {
        String addressStr = SharedManager.getInstance(context)
                                         .getString("up_address_cache_data", null);
        if (!TextUtils.isEmpty(addressStr)) {
            AddressRecommendInfo addressRecommendInfo = JSONUtil.fromJSON(addressStr, AddressRecommendInfo.class);
            List<AddressRecommendBean> addressList = addressRecommendInfo.getRecommendLocationList();
            for (AddressRecommendBean add : addressList) {
                if (Objects.equals(add.getId(), item.getId())) {
                    if (addressUpdateListener != null) {
                        add.setLocalPath(item.getLocalPath());
                        addressUpdateListener.onAddressUpdated(add);
                    }
                    break;
                }
            }
            addressRecommendInfo.setRecommendLocationList(addressList);
            SharedManager.getInstance(context)
                         .saveString("up_address_cache_data", JSONUtil.toJSON(addressRecommendInfo));
        }
    }

    private void resetDownloadingTask() {
        Logger.debug(LOG_TAG, "resetDownloadingTask...");
        downloadingTask = null;
    }

    private AddressDownloadTask pollNextTask() {
        if (CollectionUtils2.isEmpty(taskQueue)) {
            return null;
        }
        // 取出链表头部并删除
        AddressDownloadTask pillNext = taskQueue.get(0);
        taskQueue.remove(0);
        return pillNext;
    }

    /**
     * Returns the directory with a trailing separator, or "" when it cannot be created; callers
     * treat "" as failure.
     */
    private String getAddressDir() {
        String path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + ADDRESS_DIR_NAME;
        if (FileUtils.createOrExistsDir(path)) {
            return path + File.separator;
        }
        return "";
    }

    private void setDownloadingTask(AddressDownloadTask downloadingTask) {
        this.downloadingTask = downloadingTask;
    }

    public void setAddressUpdateListener(AddressUpdateListener listener) {
        this.addressUpdateListener = listener;
    }

    public interface AddressUpdateListener {
        /**
         * 服务地址更新回调
         */
        void onAddressUpdated(AddressRecommendBean address);
    }

}
