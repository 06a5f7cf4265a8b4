/*
 * Keeps a queue of app-download "missions", each a list of DownloadAppBean rows sharing one
 * missionFlags value, stores them through a DatabaseDao and runs them one at a time through the
 * system DownloadManager. Start requests arrive in onStartCommand and are merged with stored rows
 * on an io thread in initMissionQueue. startMission then sorts the head mission's beans into the
 * download, completed and paused queues, and processQueue hands the head bean to executeBean,
 * updateOldApp or installNewApp and finally enqueueDownload. Completion broadcasts drive
 * verifyMd5AndInstall and onDownloadComplete, which move on to the next bean or mission, while
 * failures go to handleDownloadError, scheduleRetry or abortMission. The static queues,
 * isMissionRunning and the current downloadId are shared by the main thread, io threads and the
 * receivers, and stopServiceLater stops the service after a 30-minute idle wait.
 */
package com.brirevan.clockwidget.module.upgrade.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.brirevan.clockwidget.module.upgrade.bean.UpdatePushBean;
import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.i3launcher.AppUpdateUtil;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DownloadChangeObserver;
import com.brirevan.i3launcher.DownloadController;
import com.brirevan.i3launcher.DownloadProgressCalculator;
import com.brirevan.i3launcher.DownloadStatus;
import com.brirevan.i3launcher.InstalledApkManager;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.SoftUpdateNetUtil;
import rx.Subscriber;
import com.brirevan.i3launcher.UpdateDbManager;
import com.brirevan.i3launcher.UpdateReporter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SDCardUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * The registered receivers are inner classes, so they read and write the same queues and flags as
 * the service methods. The queues are static, so the static ServiceHandler can reach downloadQueue
 * without holding a service reference.
 */
public class DownloadService extends Service {

    private UpdateDbManager appInfoHelper;

    private static final String TAG = "DownloadService";
    
    /**
     * Set by ResumeDownloadReceiver and not cleared anywhere in this class. While it is true, the
     * delayed task scheduled by stopServiceLater does not call stopSelf.
     */
    private boolean isResumeRequested = false;
    
    // 任务队列
    private static Queue<List<DownloadAppBean>> missionQueue;

    // 手动暂停的任务队列
    private static Queue<List<DownloadAppBean>> pausedMissionQueue;

    // 等待下载的队列
    private static Queue<DownloadAppBean> downloadQueue;

    // 下载失败的队列
    private static Queue<DownloadAppBean> failedQueue;

    // 下载成功的队列
    private static Queue<DownloadAppBean> completedQueue;

    private DownloadManager downloadManager;
    /**
     * Used for pause, resume and the status checks in executeBean. checkDownloadStatus,
     * pauseDownloadByHand and the receivers query downloadManager with a Query directly.
     */
    private DownloadController downloadController;
    /**
     * Backs every stored DownloadAppBean row in the "i3launcher.db" database. Rows with the same
     * missionFlags value make up one mission, and rows are also looked up and deleted by themeId.
     */
    private DatabaseDao<DownloadAppBean> appBeanDao;
    /**
     * Built with a ServiceHandler, which receives messages whose what field is a DownloadManager
     * status code. It is registered in initComponents and unregistered in releaseResources.
     */
    private DownloadChangeObserver downloadObserver;
    /**
     * Each registered receiver is kept in a field so unregisterReceivers can pass the same
     * instance back.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;
    private EndDownloadReceiver endReceiver;
    private ResumeDownloadReceiver resumeReceiver;
    private CancelDownloadReceiver cancelReceiver;

    // 当前下载任务 id
    private long downloadId;
    /**
     * Static so the static helpers isWifiConnected and getAppContext and the static ServiceHandler
     * can use it. It is set in onCreate and cleared in releaseResources, after which those helpers
     * see null.
     */
    private static Context appContext;
    /**
     * Sum of the patch or full package sizes of every bean in the current mission, rebuilt by
     * startMission. It is the denominator for progress and the amount checked against free
     * storage.
     */
    private long totalBytes;
    /**
     * Bytes already accounted for in the current mission, from installed or downloaded beans. They
     * are added to the live byte count so progress covers the whole mission rather than only the
     * running file.
     */
    private long installedBytes;
    private long downloadedBytes;

    /**
     * Acts as the one-mission-at-a-time lock: initMissionQueue, the receivers and onNext only call
     * startMission while it is false. startMission sets it, and abortMission, setPaused,
     * stopServiceLater, an empty processQueue, onDownloadComplete and EndDownloadReceiver clear
     * it.
     */
    private boolean isMissionRunning = false;//当前是否有任务在执行

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext must be assigned before initComponents, which passes it to UpdateDbManager
        // and the DatabaseDao. Receivers are registered last, so no broadcast reaches them before
        // the queues and the DAO exist.
        appContext = getApplicationContext();
        Logger.info(TAG, "进入到onCreate");
        initComponents();
        registerReceivers();
    }

    public class StopDownLoadReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdatePushBean updatePushBean = intent.getParcelableExtra("UpdatePushBean");
        Logger.info(TAG, "===" + updatePushBean.toString());
        int downloadOperateType = intent.getIntExtra("downloadOperateType", -1);
        Logger.info(TAG, "=updatePushBean==" + updatePushBean.toString() + "===downloadOperateType====" + downloadOperateType);
        initMissionQueue(AppUpdateUtil.toDownloadBeans(updatePushBean, downloadOperateType));
        return START_NOT_STICKY;
    }

    /**
     * Returned from onBind, so a bound client in the same process can call the service's public
     * methods, such as initMissionQueue, on this instance.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Each action gets its own filter and receiver. ACTION_DOWNLOAD_COMPLETE is the
     * DownloadManager broadcast, and the three "com.brirevan.upgrade.download.*" actions carry
     * end, resume and cancel requests. It is called once from onCreate; a second call would
     * register new instances and overwrite the fields that unregisterReceivers relies on.
     */
    public void registerReceivers() {
        IntentFilter completeIntentFilter = new IntentFilter();
        IntentFilter endIntentFilter = new IntentFilter();
        IntentFilter resumeIntentFilter = new IntentFilter();
        IntentFilter cancelIntentFilter = new IntentFilter();
        completeIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        endIntentFilter.addAction("com.brirevan.upgrade.download.end");
        resumeIntentFilter.addAction("com.brirevan.upgrade.download.resume");
        cancelIntentFilter.addAction("com.brirevan.upgrade.download.cancel");
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        endReceiver = new EndDownloadReceiver();
        resumeReceiver = new ResumeDownloadReceiver();
        cancelReceiver = new CancelDownloadReceiver();
        registerReceiver(downloadCompleteReceiver, completeIntentFilter);
        registerReceiver(endReceiver, endIntentFilter);
        registerReceiver(resumeReceiver, resumeIntentFilter);
        registerReceiver(cancelReceiver, cancelIntentFilter);
    }

    /**
     * Releases the four receivers registered in registerReceivers. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and onDestroy catches and
     * logs that.
     */
    private void unregisterReceivers() {
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(endReceiver);
        unregisterReceiver(cancelReceiver);
        unregisterReceiver(resumeReceiver);
    }


    /**
     * Concurrent queues are used because the queues are read and changed on the main thread, Rx io
     * threads and SoftUpdateNetUtil's executor. The observer is registered with
     * notifyForDescendants true, so changes under child URIs of DOWNLOADS_URI are reported too.
     */
    public void initComponents() {
        missionQueue = new ConcurrentLinkedQueue<>();
        downloadQueue = new ConcurrentLinkedQueue<>();
        pausedMissionQueue = new ConcurrentLinkedQueue<>();
        failedQueue = new ConcurrentLinkedQueue<>();
        completedQueue = new ConcurrentLinkedQueue<>();
        appInfoHelper = UpdateDbManager.getInstance(appContext);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadController = new DownloadController(downloadManager);
        appBeanDao = new DatabaseDao<>(appContext, DownloadAppBean.class, "i3launcher.db");
        downloadObserver = new DownloadChangeObserver(this, new ServiceHandler(this));
        getContentResolver().registerContentObserver(DownloadStatus.DOWNLOADS_URI, true, downloadObserver);
    }

    /**
     * Static and holding only a WeakReference, so pending messages do not keep a destroyed service
     * alive, and messages that arrive after the service is collected are dropped. It is created in
     * initComponents on the main thread, so the default Handler constructor binds it to the main
     * looper.
     */
    static class ServiceHandler extends Handler{

        WeakReference<DownloadService> serviceRef;

        private ServiceHandler(DownloadService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService service = serviceRef.get();
            if (service != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // msg.obj is the byte count of the running download, unboxed from a Long.
                    // Adding installedBytes makes the figure cover the whole mission: with
                    // totalBytes 10 MB, installedBytes 4 MB and 2 MB downloaded, 6 MB of 10 MB is
                    // passed to getProgressBucket. Progress is reported for the head of
                    // downloadQueue, which is the bean being downloaded.
                    case DownloadManager.STATUS_RUNNING:
                        DownloadProgressCalculator calculator = new DownloadProgressCalculator();
                        long downloadbytes = (long) msg.obj;
                        Logger.info(TAG, "当前apk下载的大小downloadbytes=" + downloadbytes);
                        long behaviourProgress = downloadbytes + service.installedBytes;
                        long progressPercent = calculator.getProgressBucket(behaviourProgress, service.totalBytes);
                        if (null != downloadQueue && downloadQueue.size() > 0) {
                            DownloadAppBean appUpdateBean = downloadQueue.peek();
                            Logger.info(TAG, "当前下载进度progressPercent=" + progressPercent);
                            int downloadOprateType = appUpdateBean.getDownloadOprateType();
                            SoftUpdateNetUtil.sendDownloadProgress(getAppContext(), progressPercent, downloadOprateType, appUpdateBean.getThemeId(), appUpdateBean.getContinueDownload());
                        }
                        break;

                    // Reports DOWNLOAD_ALL_PENDING with the head bean's operate type,
                    // missionFlags, themeId and continue flag.
                    case DownloadManager.STATUS_PENDING:
                        if (null != downloadQueue && downloadQueue.size() > 0) {
                            //下载请求已经进入等待下载阶段
                            DownloadAppBean appUpdateBean = downloadQueue.peek();
                            int downloadOprateType = appUpdateBean.getDownloadOprateType();
                            SoftUpdateNetUtil.sendDownloadStatus(getAppContext(), "DOWNLOAD_ALL_PENDING",
                                    downloadOprateType, appUpdateBean.getMissionFlags(), appUpdateBean.getThemeId(), appUpdateBean.getContinueDownload());
                        }
                        break;

                    // Paused downloads are only logged through AppUpdateUtil.logPauseReason.
                    // msg.obj holds the int pause reason and may be null.
                    case DownloadManager.STATUS_PAUSED:
                        if (service.downloadObserver != null) {
                            if (null != msg.obj) {
                                int reason = (int) msg.obj;
                                AppUpdateUtil.logPauseReason(reason);
                            }
                        }
                        break;


                    default:
                        break;
                }
            }

        }
    }

    /**
     * releaseResources is wrapped so that an exception there, such as one from unregistering a
     * receiver, still lets super.onDestroy run.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "DownloadService onDestroy()");
        try {
            releaseResources();
        } catch (Exception e) {
            Logger.warning(TAG, "资源释放异常 --》" + e);
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Order matters: checkDownloadStatus reads downloadQueue, so it runs before the static queues
     * are set to null. It pauses an active head download and records its status. After that every
     * stored row is deleted, the receivers and the observer are released, and appContext and
     * appBeanDao are cleared, so any callback that runs later finds null queues.
     */
    private void releaseResources() {
        if (downloadQueue != null && downloadQueue.size() > 0) {
            if (downloadQueue.peek() != null) {
                Logger.debug(TAG, "downloadQueue = " + downloadQueue.peek().toString());
                checkDownloadStatus(downloadQueue.peek().getDownloadId());
            }
        }

        appBeanDao.deleteAll();

        unregisterReceivers();//注销广播

        missionQueue = null;

        pausedMissionQueue = null;

        downloadQueue = null;

        completedQueue = null;

        failedQueue = null;

        getContentResolver().unregisterContentObserver(downloadObserver);
        appContext = null;
        appBeanDao = null;
    }

    /**
     * Each bind gets a new binder, and each binder only returns this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    /**
     * A null or empty list is ignored. The map step runs on an io thread: it loads every stored
     * row ordered by missionFlags and takes the highest flag as the base for numbering a new
     * mission. It rebuilds missionQueue from the database when no mission is running, and only
     * adds what is missing when one is. The subscriber runs on the main thread, and onCompleted
     * starts the head mission if none is running, even when the map step returned null.
     */
    public void initMissionQueue(final List<DownloadAppBean> list) {
        Logger.info(TAG, "initDownloadMissionQueue()");
        if (list != null && list.size() != 0) {

            Observable.just((Object) list)
                       .map(new Func1<Object, Object>() {
                                @Override
                                public Object call(Object o) {
                                    List<DownloadAppBean> beans = (List<DownloadAppBean>) o;
                                    DownloadAppBean bean = beans.get(0);
                                    Logger.info(TAG, "=========bean=" + bean.toString());
                                    if (null == bean) {
                                        Logger.error(TAG, "传过来的数据首元素居然为空");
                                        return null;
                                    }
                                    // Starts false and is passed on to addToMission, which decides
                                    // "already stored" and "resume" itself by comparing package
                                    // name and version code with the stored rows.
                                    boolean existedMission = false;
                                    //查询处于任务状态的请求参数

                                    List<DownloadAppBean> missionBeanLists =
                                            appBeanDao.queryAllByOrder("missionFlags", true);
                                    //若目前没有任务在执行，再做下面这些处理
                                    //判断新请求是否已经存于数据库中
                                    if (!isMissionRunning) {
                                        if (missionBeanLists != null && missionBeanLists.size() != 0) {
                                            Logger.info(TAG, "=========bean=");
                                            //取出最后一个任务的任务号
                                            int missionFlags = missionBeanLists.get(missionBeanLists.size() - 1)
                                                                               .getMissionFlags();
                                            //根据类型，放入不同队列
                                            if (bean.getDownloadOprateType() == 1) {
                                                queueMissionsFromDb(missionBeanLists, beans, bean, existedMission, missionFlags);
                                            } else {
                                                queueTypeTwoMissions(missionBeanLists, beans, bean, existedMission, missionFlags);
                                            }
                                        } else {
                                            //表明本次下载是第一个下载的任务
                                            Logger.info(TAG, "=========bean=");
                                            // With no stored rows, this is the first mission, and
                                            // its beans are numbered 0 + 1 = 1.
                                            addNewMission(beans, 0);
                                        }
                                    } else {
                                        // A mission is already running, so missionQueue is kept as
                                        // it is. The default 0 is used only when nothing is
                                        // stored, which gives the new mission flag 1.
                                        int mFlags = 0;
                                        Logger.info(TAG, "=========bean=");
                                        if (missionBeanLists != null && missionBeanLists.size() != 0) {
                                            Logger.info(TAG, "=========bean=");
                                            mFlags = missionBeanLists.get(missionBeanLists.size() - 1)
                                                                     .getMissionFlags();
                                        }
                                        if (bean.getDownloadOprateType() == 1) {
                                            // Adds stored type 1 missions that are not yet in
                                            // missionQueue before the new request is checked.
                                            loadDownloadMissions();
                                        }
                                        // 判断本次下载的软件是否符合要求，符合则加进下载队列
                                        addToMission(missionBeanLists, beans, bean, existedMission, existedMission, mFlags);
                                    }
                                    return beans;
                                }
                            })
                       .subscribeOn(Schedulers.io())
                       .observeOn(MainThreadScheduler.mainThread())
                       .subscribe(new Subscriber<Object>() {
                           @Override
                           public void onCompleted() {
                               // The lock is taken before startMission, so a later
                               // initMissionQueue completing on the main thread sees a running
                               // mission and does not start another. missionQueue is null only
                               // after releaseResources.
                               if (!isMissionRunning) {
                                   isMissionRunning = true;
                                   if (missionQueue != null) {
                                       Logger.info(TAG, "start a new runningMission");
                                       startMission(missionQueue.peek());
                                   }
                               }
                           }

                           @Override
                           public void onError(Throwable e) {
                               Logger.error(TAG, "初始化mission中，数据保存出异常了e=" + e);
                           }

                           @Override
                           public void onNext(Object o) {

                           }


                       });
        }
    }

    /**
     * groupBy("missionFlags") returns one row per flag in ascending order. The full row list of
     * each flag is then loaded and offered, so missionQueue ends up in flag order. An SQLException
     * is only printed; missionQueue keeps whatever was offered before it, and addToMission is
     * skipped.
     */
    public void queueMissionsFromDb(List<DownloadAppBean> missionBeanLists,
                                    List<DownloadAppBean> beans,
                                    DownloadAppBean bean,
                                    Boolean existedMission,
                                    int missionFlags) {
        try {
            //取出所有任务号列表
            List<DownloadAppBean> groupList = appBeanDao.getDao()
                                                        .queryBuilder()
                                                        .groupBy("missionFlags")
                                                        .orderBy("missionFlags", true)
                                                        .query();
            //判空
            if (groupList == null) {
                Logger.error(TAG, "数据库里有数据，为啥会为空");
                return;
            }
            Logger.info(TAG, "groupList=" + groupList.toString());
            //将已有任务放入任务列表
            for (DownloadAppBean mBean : groupList) {
                List<DownloadAppBean> list = appBeanDao.queryByColumnName("missionFlags", mBean.getMissionFlags());
                if (list != null) {
                    missionQueue.offer(list);
                }
            }
            // The literal false is the "already stored" flag and the caller's existedMission
            // becomes the "resume" flag. addToMission starts from these values and sets them when
            // it finds a matching stored row.
            addToMission(missionBeanLists, beans, bean, false, existedMission, missionFlags);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike queueMissionsFromDb, it leaves missionQueue as it is. It only appends groups whose
     * representative row has operate type 1 and whose first row's id is not already queued, so
     * repeated calls while a mission runs do not queue a mission twice.
     */
    public void loadDownloadMissions() {
        try {
            //取出所有任务号列表
            List<DownloadAppBean> groupList = appBeanDao.getDao()
                                                        .queryBuilder()
                                                        .groupBy("missionFlags")
                                                        .orderBy("missionFlags", true)
                                                        .query();
            if (groupList == null) {
                Logger.error(TAG, "有数据，怎么会为空");
            } else {
                Logger.info(TAG, "groupList=" + groupList.toString());
                for (DownloadAppBean mBean : groupList) {
                    List<DownloadAppBean> list = appBeanDao.queryByColumnName("missionFlags", mBean.getMissionFlags());
                    if (mBean.getDownloadOprateType() == 1 &&
                            list != null &&
                            !isInMission(list)) {
                        Logger.info(TAG, "将数据库中存在的任务添加到mission中");
                        missionQueue.offer(list);
                    }
                }
            }
        } catch (SQLException e) {
            Logger.error(TAG, "有数据，怎么会为空" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Reloads only operate type 2 groups from the database, in ascending flag order, then checks
     * the new request against all stored rows.
     */
    public void queueTypeTwoMissions(List<DownloadAppBean> missionBeanLists,
                                     List<DownloadAppBean> beans,
                                     DownloadAppBean bean,
                                     Boolean existedMission,
                                     int missionFlags) {
        try {
            List<DownloadAppBean> groupList = appBeanDao.getDao()
                                                        .queryBuilder()
                                                        .groupBy("missionFlags")
                                                        .orderBy("missionFlags", true)
                                                        .query();
            if (groupList == null) {
                Logger.error(TAG, "数据库里有数据，为啥会为空");
                return;
            }
            Logger.info(TAG, "groupList=" + groupList.toString());
            for (DownloadAppBean mBean : groupList) {
                if (mBean.getDownloadOprateType() == 2) {
                    List<DownloadAppBean> groupResult = appBeanDao.queryByColumnName("missionFlags",
                            mBean.getMissionFlags());
                    if (groupResult != null) {
                        Logger.info(TAG, "groupResult=" + groupResult.toString());
                        missionQueue.offer(groupResult);
                    }
                }
            }
            addToMission(missionBeanLists, beans, bean, false, existedMission, missionFlags);

        } catch (SQLException e) {
            Logger.info(TAG, "数据库类别异常" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Walks all stored rows looking for the same package name and newVersionCode. A match marks
     * the request as already stored. A stored row with hand status 5 (manual pause) and a request
     * with 6 (resume) make it a resume. An operate type 2 request with hand status 0 asks for a
     * refresh. The branches below are checked in that order, and a request matching no stored row
     * becomes a new mission.
     */
    @SuppressWarnings("WeakerAccess")
    public void addToMission(List<DownloadAppBean> missionBeanLists, List<DownloadAppBean> beans, DownloadAppBean bean, Boolean existedMission, Boolean goOnMission, int missionFlags) {

        Logger.info(TAG, "enter the method addDownloadQueueIntoMission");
        if (missionBeanLists == null || beans == null) {
            Logger.error(TAG, "传进来的list居然会为空！！！！");
            return;
        }
        Boolean continueMission = existedMission;
        Boolean goonMission = goOnMission;
        Boolean needRefresh = false;
        //判断本次任务是否已经存在数据库中
        for (DownloadAppBean missionBean : missionBeanLists) {
            if (bean.getPackageName().equals(missionBean.getPackageName()) &&
                    bean.getNewVersionCode() == missionBean.getNewVersionCode()) {
                continueMission = true;
                Logger.info(TAG, "本次下载任务已经存在于数据库中");
                if (missionBean.getDownloadStatusByHand() == 5 &&
                        bean.getDownloadStatusByHand() == 6) {
                    goonMission = true;
                    Logger.info(TAG, "本次下载任务已经存在于数据库啦,从手动暂停状态改变为恢复下载状态");
                }
                //若本次任务是重新下载任务，则需要更新数据库
                if (bean.getDownloadOprateType() == 2 && bean.getDownloadStatusByHand() == 0) {
                    needRefresh = true;
                }
            }
        }
        // No stored row matched, so the request becomes a new mission numbered missionFlags + 1.
        if (!continueMission) {
            //本次下载是不存在的新请求
            Logger.info(TAG, "添加新任务--------->>");
            addNewMission(beans, missionFlags);
        } else if (goonMission) {
            //本次任务是恢复下载的任务，将任务添加到下载队列中
            Logger.info(TAG, "恢复下载的任务--------->>");
            addResumeMission(missionBeanLists, beans);
        } else if (needRefresh) {
            Logger.info(TAG, "刷新已经存在的下载任务--------->>");
            refreshExistingMission(missionBeanLists, beans);
        } else {
            Logger.info(TAG, "当前任务已经存在--------->>");
        }
    }


    /**
     * Looks for a queued mission whose first bean has the same package and version code as the
     * first entry of otherBeans. On a match, that first bean's hand status is reset to 0, the
     * whole list is written back and DOWNLOAD_DATA_READY is broadcast. It does nothing when
     * missionQueue is null or empty.
     */
    public void refreshExistingMission(List<DownloadAppBean> otherBeans, List<DownloadAppBean> beans) {
        if (null == missionQueue || missionQueue.size() == 0) {
            Logger.debug(TAG, "download mission query size = 0 !");
            return;
        }

        for (List<DownloadAppBean> list : missionQueue) {
            DownloadAppBean other = list.get(0);
            if (other.getPackageName().equals(otherBeans.get(0).getPackageName()) &&
                    other.getNewVersionCode() == otherBeans.get(0).getNewVersionCode()) {
                int downoadType = other.getDownloadOprateType();
                int mFlags = other.getMissionFlags();
                int themeId = other.getThemeId();
                Boolean continueDownload = other.getContinueDownload();
                other.setDownloadStatusByHand(0);
                appBeanDao.updateForBatch(list);
                SoftUpdateNetUtil.sendDownloadStatus(appContext,
                        "DOWNLOAD_DATA_READY", downoadType, mFlags, themeId, continueDownload);
            }
        }
    }

    /**
     * Uses the same matching as refreshExistingMission, but marks the matching mission's first
     * bean with hand status 6, which executeBean checks on operate type 2 beans before starting a
     * download. The list is then stored and DOWNLOAD_DATA_READY is broadcast.
     */
    public void addResumeMission(List<DownloadAppBean> otherBeans, List<DownloadAppBean> beans) {
        Logger.info(TAG, "enter the method addResumeMissionToQueue");
        if (null == missionQueue || missionQueue.size() == 0) {
            return;
        }

        for (List<DownloadAppBean> list : missionQueue) {
            DownloadAppBean bean = list.get(0);
            if (bean.getPackageName().equals(otherBeans.get(0).getPackageName()) &&
                    bean.getNewVersionCode() == otherBeans.get(0).getNewVersionCode()) {
                bean.setDownloadStatusByHand(6);
                int downoadType = bean.getDownloadOprateType();
                int mFlags = bean.getMissionFlags();
                int themeId = bean.getThemeId();
                Boolean continueDownload = bean.getContinueDownload();
                appBeanDao.updateForBatch(list);
                SoftUpdateNetUtil.sendDownloadStatus(appContext,
                        "DOWNLOAD_DATA_READY", downoadType, mFlags, themeId, continueDownload);
            }
        }
    }

    /**
     * Renumbers every bean to missionFlags + 1, inserts the whole list in one batch and appends it
     * to missionQueue. The broadcast uses the last bean's action type, theme, continue flag and
     * mission flag as read before renumbering. A failed insert is logged, but the list is still
     * queued.
     */
    public void addNewMission(List<DownloadAppBean> beanlist, int missionFlags) {
        if (beanlist == null) {
            return;
        }
        Boolean continueDownload = false;
        Logger.info(TAG, "beanlist = " + beanlist.toString());
        int actionType = -1;
        int mFlags = -1;
        int themeId = -1;
        for (DownloadAppBean bean : beanlist) {
            mFlags = bean.getMissionFlags();
            themeId = bean.getThemeId();
            continueDownload = bean.getContinueDownload();
            actionType = bean.getActionType();
            bean.setMissionFlags(missionFlags + 1);
        }
        //插入请求数据
        if (appBeanDao.insertForBatch(beanlist)) {
            SoftUpdateNetUtil.sendDownloadStatus(appContext,
                    "DOWNLOAD_DATA_READY", actionType, mFlags, themeId, continueDownload);
            Logger.info(TAG, "插入数据库成功");
        } else {
            Logger.error(TAG, "插入数据库失败");
        }
        // The offer that queues the new mission is made inside this log call, so it must stay when
        // the logging changes.
        Logger.debug(TAG, "offer to download mission queue result = " + missionQueue.offer(beanlist));
    }


    /**
     * Rebuilds per-mission state for the given mission: it clears the completed and download
     * queues, resets the byte counters, then classifies each bean. Installed beans and beans
     * already downloaded (status 3) only add to installedBytes. Failed beans (status 4) within
     * their retry limit are queued after their leftover file is removed. A bean paused by hand (5)
     * moves the whole mission to the paused queue. Free storage must exceed totalBytes + 100
     * before processQueue starts the first download; otherwise the mission is aborted.
     */
    public void startMission(List<DownloadAppBean> downloadAppBeanList) {
        Logger.info(TAG, "enter the method initDownloadAppBeanList");
        if (downloadAppBeanList == null || downloadAppBeanList.size() == 0) {
            Logger.error(TAG, "APP升级更新列表为空");
            return;
        }

        // 将下载请求重置下载队列
        isMissionRunning = true;
        completedQueue.clear();
        downloadQueue.clear();
        totalBytes = 0;
        installedBytes = 0;
        for (DownloadAppBean downloadAppBean : downloadAppBeanList) {
            if (downloadAppBean == null) {
                Logger.error(TAG, "需要更新的APP为空");
                return;
            }
            //设置实际更新类型
            downloadAppBean.setActionType(3);
            //获取被推送的APP的总大小
            if (AppUpdateUtil.isBeanVersionInstalled(appContext, downloadAppBean)) {
                //若本地已安装的版本和下载包里面所需的版本一致，表明可以做增量更新，累加增量包大小
                totalBytes += downloadAppBean.getDiffSize();

                // A patch size is counted when isBeanVersionInstalled holds. Its default
                // destination is the patch path, and a path already stored on the bean is kept.
                if (TextUtils.isEmpty(downloadAppBean.getDownloadPath())) {
                    downloadAppBean.setDownloadPath(AppUpdateUtil.getPatchApkPath(downloadAppBean.getPackageName()));
                }
                //标记该任务为增量更新任务
                downloadAppBean.setUpgradeType(1);
            } else {
                //若本地安装的版本跟所需版本不一致，则只能进行全量更新，累加全量包大小
                totalBytes += downloadAppBean.getFullSize();
                // Otherwise the full package size is counted, the full-APK path is the default
                // destination, and upgrade type 2 marks the bean as a full download.
                if (TextUtils.isEmpty(downloadAppBean.getDownloadPath())) {
                    downloadAppBean.setDownloadPath(AppUpdateUtil.getDownloadApkPath(downloadAppBean.getPackageName()));
                }
                downloadAppBean.setUpgradeType(2);
            }

            //筛出下载失败且未达到重试上限的包
            if (downloadAppBean.getDownloadStatus() == 4) {
                // When canContinueRetry refuses, or updateFailTimes returns false, the whole
                // mission is dropped: finishCurrentMission deletes completed files and starts the
                // next mission or schedules the stop.
                if (!SoftUpdateNetUtil.canContinueRetry(downloadAppBean)) {
                    Logger.warning(TAG, "网盘全部下载失败,重置数据库中的失败次数 ");
                    finishCurrentMission();
                    return;
                }
                if (!SoftUpdateNetUtil.updateFailTimes(appBeanDao, downloadAppBean)) {
                    Logger.warning(TAG, "网盘全部下载失败，反馈失败给服务器，重置数据库中的失败次数 ");
                    finishCurrentMission();
                    return;
                }
                downloadQueue.offer(downloadAppBean);
                //删除存储器中残余的文件
                String appDownloadPath = downloadAppBean.getDownloadPath();
                deleteApk(appDownloadPath);
                Logger.info(TAG, "筛选出下载失败且未达到重试上限的包");
            }

            //筛出已安装的app
            if (downloadAppBean.getInstallStatus() == DownloadStatus.FLAG_TRUE) {
                Logger.info(TAG, "理论上来说，安装在另一个服务，全部安装成功会删除数据库数据");
                // Installed beans count toward progress and are skipped, so they are not
                // downloaded again.
                installedBytes += AppUpdateUtil.getApkSize(downloadAppBean);
                continue;
            }

            //已下载成功的app放入下载成功队列
            if (downloadAppBean.getDownloadStatus() == 3) {
                // Beans downloaded in an earlier run count toward progress and wait in
                // completedQueue. Their files are deleted if the mission is later finished early
                // or aborted.
                installedBytes += AppUpdateUtil.getApkSize(downloadAppBean);
                completedQueue.offer(downloadAppBean);
                continue;
            }

            // A single bean paused by hand stops classification for the whole mission.
            // handlePauseByHand moves the mission from missionQueue to pausedMissionQueue and
            // starts the next one, and downloadQueue keeps whatever was already added.
            if (downloadAppBean.getDownloadStatusByHand() == 5) {
                //手动暂停处理
                handlePauseByHand();
                return;
            }

            //插入下载等待队列进行下载操作
            Logger.debug(TAG, "offer to download queue bean = " + (downloadAppBean.getCloudUrls()));
            downloadQueue.offer(downloadAppBean);
        }


        // Free space is measured on external storage with StatFs. Example: with 500 MB free and
        // totalBytes 480 MB the mission proceeds; with 470 MB free it is aborted.
        if (SDCardUtils.isSDCardEnable()) {
            long availableStorage = getAvailableStorage();
            Logger.info(TAG, "SD卡剩余空间为：" + availableStorage / 1024 / 1024 + "MB，本次下载的总大小为：" + totalBytes / 1024 / 1024 + " MB");
            if (availableStorage > totalBytes + 100) {
                Logger.info(TAG, "SDCARD有足够的剩余空间支持下载app");
                // 处理下载队列
                processQueue(downloadQueue);
            } else {
                Logger.info(TAG, "SDCARD没有足够的剩余空间支持下载app，反馈异常");
                abortMission();
            }
        } else {
            Logger.error(TAG, "SDCARD不可用");
            abortMission();
        }
    }

    /**
     * Returns the free bytes on the external storage root. Both StatFs values are stored in longs
     * before multiplying, so the product does not overflow int on large volumes.
     */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }


    /**
     * Removes the given rows in one batch; the result is only logged.
     */
    public void deleteBatch(List<DownloadAppBean> downloadAppBeanList) {
        //删除数据库请求参数
        if (appBeanDao.deleteForBatch(downloadAppBeanList)) {
            Logger.info(TAG, "删除成功");
        } else {
            Logger.error(TAG, "删除失败");
        }
    }

    /**
     * Ends the head mission early: it deletes the files already downloaded for it, drops it from
     * missionQueue and starts the next one, or schedules the service stop when none is left. Its
     * database rows are left in place.
     */
    public void finishCurrentMission() {
        //删除当前下载成功的文件
        deleteCompletedApks();
        missionQueue.poll();
        if (missionQueue.peek() != null && missionQueue.size() != 0) {
            startMission(missionQueue.peek());
        } else {
            Logger.info(TAG, "当前所有任务下载完成，关闭服务");
            stopServiceLater();
        }
    }

    /**
     * Ends the head mission as failed. It deletes its downloaded files, releases the running lock,
     * deletes the rows of the head download bean's theme and broadcasts DOWNLOAD_ALL_Fail, then
     * moves to the next mission or the delayed stop. If downloadQueue is empty, no rows are
     * deleted and nothing is broadcast.
     */
    public void abortMission() {
        //如果异常或者下载终止，则把下载完成的删除，清空完成队列
        deleteCompletedApks();//下载成功的需要删除
        // 释放下载锁
        isMissionRunning = false;
        missionQueue.poll();
        DownloadAppBean downloadAppBean = downloadQueue.peek();
        if (downloadAppBean != null) {
            appBeanDao.deleteByColumnName("themeId", downloadAppBean.getThemeId());
            SoftUpdateNetUtil.sendDownloadStatus(DownloadService.this, "DOWNLOAD_ALL_Fail",
                    downloadAppBean.getDownloadOprateType(), downloadAppBean.getMissionFlags(), downloadAppBean.getThemeId(),
                    downloadAppBean.getContinueDownload());
        }
        if (missionQueue.peek() == null) {
            Logger.info(TAG, "当前所有任务下载完成，关闭服务");
            stopServiceLater();
        } else {
            startMission(missionQueue.peek());
        }
    }

    /**
     * Looks at the head without removing it. The bean stays at the head of downloadQueue until a
     * completion or install handler polls it, and those handlers rely on peek() returning that
     * same bean. When nothing is queued, every stored row is deleted and the lock is released,
     * while missionQueue is left as it is.
     */
    private void processQueue(Queue<DownloadAppBean> downloadAppInfoQueue) {
        Logger.info(TAG, "app操作列表 size = " + downloadAppInfoQueue.size() + "\n" + downloadAppInfoQueue.toString());

        if (downloadAppInfoQueue.size() == 0) {
            if (appBeanDao != null) {
                appBeanDao.deleteAll();
            }
            isMissionRunning = false;
            Logger.warning(TAG, "no List request to operate ... just return !");
            return;
        }

        final DownloadAppBean bean = downloadAppInfoQueue.peek();

        if (bean == null) {
            Logger.warning(TAG, "no APP request to operate ... just return !");
            return;
        }
        executeBean(bean);
    }

    /**
     * Runs on SoftUpdateNetUtil's executor, away from the main thread. Resumable work is handled
     * first: an operate type 2 bean resumed by hand (6) with a known id is resumed if
     * DownloadManager shows it paused, or verified if it already finished. Any other bean with
     * status 2 and a paused download is resumed. Each resume sets downloadSuccess so the later
     * completion is accepted, and everything else falls through to a fresh download.
     */
    private void executeBean(final DownloadAppBean bean) {
        SoftUpdateNetUtil.execute(new Runnable() {
            @Override
            public void run() {
                //首先处理此次任务是恢复下载还是刷新下载
                if (bean.getDownloadOprateType() == 2) {
                    if (bean.getDownloadStatusByHand() == 6) {
                        //查询任务状态
                        if (bean.getDownloadId() != 0) {
                            // A download that finished while it was paused by hand skips a new
                            // request and goes straight to MD5 verification. Any other status
                            // falls through to a fresh download.
                            if (downloadController.getStatus(bean.getDownloadId()) == DownloadManager.STATUS_PAUSED) {
                                downloadController.resume(new long[]{bean.getDownloadId()});
                                //更改下载状态
                                bean.setDownloadStatus(1);
                                bean.setDownloadStatusByHand(0);//恢复后手动状态归为正常
                                updateBean(bean);
                                Logger.info(TAG, "恢复暂停下载的DownloadId=" + bean.getDownloadId() + "的任务，继续下载。。。");
                                downloadSuccess = true;//继续后要手动通知新下载
                                return;
                            } else if (downloadController.getStatus(bean.getDownloadId()) == DownloadManager.STATUS_SUCCESSFUL) {
                                verifyMd5AndInstall(bean.getDownloadId());
                                Logger.info(TAG, "恢复手动暂停的已经下载成功的DownloadId=" + bean.getDownloadId() + "的任务");
                                return;
                            }
                        } else {
                            // 若downloadid不存在，仍置为nomal，日志记录
                            bean.setDownloadStatusByHand(0);
                            updateBean(bean);
                            Logger.info(TAG, "继续下载之前暂停时还未开始下载的任务");
                        }
                    }
                }else{
                    // Status 2 is what checkDownloadStatus writes when it pauses a download at
                    // shutdown or on an end request, so such downloads are resumed instead of
                    // started again.
                    if (bean.getDownloadStatus() == 2) {
                        if (bean.getDownloadId() != 0) {
                            if (downloadController.getStatus(bean.getDownloadId()) == DownloadManager.STATUS_PAUSED) {
                                downloadController.resume(new long[]{bean.getDownloadId()});
                                //更改下载状态
                                bean.setDownloadStatus(1);
                                Logger.info(TAG, "恢复暂停下载的DownloadId=" + bean.getDownloadId() + "的任务，继续下载。。。");
                                downloadSuccess = true;//继续后要手动通知新下载
                                return;
                            }
                        } else {
                            // 若downloadid不存在，仍置为nomal
                            bean.setDownloadStatusByHand(0);
                            updateBean(bean);
                        }
                    }
                }

                // 开始下载
                switch (bean.getActionType()) {
                    case 3:
                        Logger.debug(TAG, "enter method dealWithUpdate...");
                        downloadSuccess = true;
                        updateOldApp(bean);
                        break;
                    case 2:
                        downloadSuccess = true;
                        installNewApp(bean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Set before a download is started or resumed, and consumed by onDownloadComplete, which only
     * acts while it is true and then resets it. verifyMd5AndInstall sets it again before calling
     * onDownloadComplete.
     */
    private boolean downloadSuccess;

    /**
     * Called by startMission when a bean is paused by hand. The head mission moves to
     * pausedMissionQueue, where resumeDownloadMission looks for it, and the next mission starts or
     * the delayed stop is scheduled.
     */
    public void handlePauseByHand() {
        Logger.info(TAG, "处理手动暂停逻辑了额");
        pausedMissionQueue.offer(missionQueue.poll());
        //判断后续队列情况
        if (missionQueue != null && missionQueue.size() != 0) {
            startMission(missionQueue.peek());
        } else {
            Logger.info(TAG, "当前所有任务下载完成，关闭服务");
            stopServiceLater();
        }
    }

    /**
     * Install flow for a package, also used by updateOldApp when the package is missing, which
     * getVersionCode reports as -1. If the same version is installed, the bean counts as done. A
     * lower pushed version is reported through UpdateReporter and fails the mission. A file
     * already at the pushed version with a valid MD5 completes the bean without downloading.
     * Otherwise stale files are removed, storage is checked and enqueueDownload starts the
     * transfer.
     */
    private void installNewApp(DownloadAppBean bean) {
        Logger.info(TAG, "本次任务是： 安装新app ,\n当前线程是: " + Thread.currentThread().getName()
                + "AppName = " + bean.getName());

        String packageName = bean.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "packageName 为null，反馈异常！");
            abortMission();
            return;
        }
        String appName = bean.getName();
        int newVersionCode = bean.getNewVersionCode();
        int localVersionCode = InstalledApkManager.getVersionCode(appContext, packageName);

        if (localVersionCode != -1) {
            Logger.info(TAG, "本地居然已经安装了这个应用");
            if (localVersionCode == newVersionCode) {
                Logger.warning(TAG, "新app " + appName + " 已安装，直接反馈 安装成功！");
                installedBytes += AppUpdateUtil.getApkSize(bean);
                bean.setInstallStatus(DownloadStatus.FLAG_TRUE);
                //更新数据库
                updateBean(bean);
                // The poll that removes this bean from downloadQueue is inside the log call and
                // has to stay if the message is removed. When it was the last bean, the mission is
                // reported as DOWNLOAD_ALL_SUCCESS and the next mission starts.
                Logger.info(TAG, "下载成功，移除downloadQueue首部包名为：" + downloadQueue.poll().getPackageName() + "的元素");
                if (downloadQueue.size() == 0) {
                    Logger.info(TAG, "所有待下载列表中任务下载完成，准备发送广播通知");
                    SoftUpdateNetUtil.sendDownloadStatus(DownloadService.this, "DOWNLOAD_ALL_SUCCESS",
                            bean.getDownloadOprateType(), bean.getMissionFlags(), bean.getThemeId(),
                            bean.getContinueDownload());
                    //删除一个任务

                    if (missionQueue != null) {
                        missionQueue.poll();
                        if (missionQueue.peek() == null) {
                            Logger.info(TAG, "当前所有任务下载完成，关闭服务");
                            stopServiceLater();
                        } else {
                            startMission(missionQueue.peek());
                        }
                    }
                } else {
                    //继续完成队列剩余任务
                    processQueue(downloadQueue);
                }
                return;
            }
        }
        // Example: installed 12 and pushed 10 fail the mission. When the package is not installed,
        // localVersionCode is -1 and this check passes for any non-negative pushed version.
        if (newVersionCode < localVersionCode) {
            Logger.warning(TAG, "推送的该应用： " + appName + " 的版本号较小，不可更新！！！,做下载失败处理");
            //新版本号比已安装的小，直接反馈失败
            UpdateReporter.onResult(appContext, appName, 8, 0);
            markDownloadFailed(bean);
            abortMission();
            return;
        }
        // When getDownloadApkVersion reports the pushed version and the MD5 matches,
        // onDownloadComplete finishes the bean without a new download. That works because
        // executeBean set downloadSuccess before calling this method.
        int downloadedApkVersion = InstalledApkManager.getDownloadApkVersion(appContext, bean);
        if (downloadedApkVersion == newVersionCode) {
            //核对md5值
            Logger.info(TAG, "新应用之前下载过了，还需校验md5");
            String apkPath = bean.getDownloadPath();
            boolean md5Valid = AppUpdateUtil.checkMd5Valid(bean);
            if (md5Valid) {
                //将其加入到待安装队列里
                bean.setUpgradeType(2);
                Logger.info(TAG, "新应用之前下载过了，将该bean放入到安装列表中！");
                onDownloadComplete();
                return;
            } else {
                //下载的apk包是残缺包或被篡改
                deleteApk(apkPath);
            }
        }

        // An older file at the destination path is deleted before the new request writes to that
        // path.
        if (newVersionCode > downloadedApkVersion) {
            Logger.warning(TAG, "推送的该应用： " + appName + " 版本号较大，如果本地还存在低版本的包则先删除");
            File file = new File(bean.getDownloadPath());
            if (file.exists()) {
                Logger.debug(TAG, "本地还存在较低版本的cl文件，不管三七二十一，先干掉");
                deleteApk(bean.getDownloadPath());
            }
        }

        long apkSize = AppUpdateUtil.getApkSize(bean);
        if (SDCardUtils.isSDCardEnable()) {
            long availableStorage = getAvailableStorage();
            long freeMBytes = availableStorage / 1024 / 1024;
            long allNeededSpace = apkSize / 1024 / 1024;
            Logger.info(TAG, "judgeHasLeftSpaceToDownloadAfterGetUrl() SD卡剩余空间为：" + freeMBytes + " MB");
            Logger.info(TAG, "judgeHasLeftSpaceToDownloadAfterGetUrl() 所有没有开始下载的任务所需要的空间为：" + allNeededSpace + " MB");
            // Only this bean's size plus 100 is checked here, not startMission's whole-mission
            // total. Example: curVersionCode 10 with getApkVersionByPath reporting 10 selects a
            // patch download (type 1); any other value selects the full APK (type 2).
            if (availableStorage > apkSize + 100) {
                Logger.info(TAG, "SDCARD有足够的剩余空间支持下载app");
                int upgradeBeanVersion = bean.getCurVersionCode();
                int apkVersionByPath = InstalledApkManager.getApkVersionByPath(appContext, bean);
                if (apkVersionByPath == upgradeBeanVersion) {
                    //本地版本号 和 服务器端保存的一致
                    Logger.info(TAG, "本地版本号 和 服务器端保存的一致，按照url下载");
                    //设置更新类型为增量更新
                    bean.setUpgradeType(1);
                    //发起下载请求
                    enqueueDownload(bean);
                } else {
                    Logger.info(TAG, "本地版本号 和 服务器端保存的不一致,上报信息，全量下载");
                    bean.setUpgradeType(2);
                    //发起下载请求
                    enqueueDownload(bean);
                }
            } else {
                Logger.info(TAG, "SDCARD没有足够的剩余空间支持下载app，反馈异常");
                markDownloadFailed(bean);
                abortMission();
            }
        } else {
            Logger.error(TAG, "SDCARD不可用");
            markDownloadFailed(bean);
            abortMission();
        }
    }

    /**
     * Null or empty paths are ignored, and a missing file is not an error. The result of
     * File.delete is not checked.
     */
    private void deleteApk(String apkPath) {
        // 首先将存储器上的APK删除
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
            Logger.info(TAG, "存储器内存在下载失败的残余APK，进行删除操作");
        }
    }

    /**
     * 下载APP
     */
    public void enqueueDownload(DownloadAppBean bean) {
        // Picks the patch URL for upgrade type 1 and the full URL otherwise. An empty URL is
        // logged, and the method returns without enqueuing or changing any state. The request
        // hides the system notification, takes its allowed network types from the bean and writes
        // to the bean's download path. The new id goes into downloadId, which the cancel, pause
        // and resume handlers compare against.
        String downloadPath = bean.getDownloadPath();
        String downloadParentDir = AppUpdateUtil.getParentDir(downloadPath);
        DownloadManager.Request downloadRequest = null;
        Uri downloadUri = null;
        if (bean.getUpgradeType() == 1) {
            String downloadPatchUrl = AppUpdateUtil.getPatchDownloadUrl(bean);
            if (TextUtils.isEmpty(downloadPatchUrl)) {
                Logger.error(TAG, "下载地址居然为空");
                return;
            }
            downloadUri = Uri.parse(downloadPatchUrl);
        } else {
            String downloadFullUrl = AppUpdateUtil.getFullDownloadUrl(bean);
            if (TextUtils.isEmpty(downloadFullUrl)) {
                Logger.error(TAG, "下载地址居然为空");
                return;
            }
            downloadRequest = new DownloadManager.Request(Uri.parse(downloadFullUrl));
            downloadUri = Uri.parse(downloadFullUrl);
        }
        DownloadManager.Request downloadRequest1 = new DownloadManager.Request(downloadUri);
        AppUpdateUtil.setNetworkTypes(downloadRequest1, bean);
        downloadRequest1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The parent directory is created before the destination URI is set, so the request points
        // into a directory that exists.
        AppUpdateUtil.mkdirsIfAbsent(downloadParentDir);
        downloadRequest1.setDestinationUri(Uri.fromFile(new File(downloadPath)));
        downloadId = downloadManager.enqueue(downloadRequest1);
        Logger.info(TAG, "进入到下载队列，downloadId=" + downloadId);
        // The id is stored on the bean at the head of downloadQueue when the request is enqueued,
        // and that bean is stored.
        DownloadAppBean updateBean = downloadQueue.peek();
        if (updateBean != null) {
            updateBean.setDownloadId(downloadId);
            updateBean(updateBean);
        }

    }


    /***
     * 应用升级的流程
     *
     */
    private void updateOldApp(DownloadAppBean bean) {
        // Update flow for an installed package. The same installed version completes the bean, and
        // a lower pushed version fails the mission. A higher one is downloaded unless a matching
        // file with a valid MD5 is already present. A package that is not installed (-1) is handed
        // to installNewApp.
        Logger.info(TAG, "本次任务是： 更新旧app ,\n当前线程是: " + Thread.currentThread().getName());
        String packageName = bean.getPackageName();

        if (TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "包名为null，不予处理");
            return;
        }
        String appName = bean.getName();

        int newVersionCode = bean.getNewVersionCode();
        int localVersionCode = InstalledApkManager.getVersionCode(appContext, packageName);
        if (localVersionCode != -1) {
            if (localVersionCode == newVersionCode) {
                Logger.warning(TAG, "新app " + appName + " 已安装，直接反馈 安装成功！");
                installedBytes += AppUpdateUtil.getApkSize(bean);
                bean.setInstallStatus(DownloadStatus.FLAG_TRUE);
                updateBean(bean);
                Logger.info(TAG, "下载成功，移除downloadQueue首部包名为：" + downloadQueue.poll().getPackageName() + "的元素");
                if (downloadQueue.size() == 0) {
                    Logger.info(TAG, "所有待下载列表中任务下载完成，准备发送广播通知");
                    SoftUpdateNetUtil.sendDownloadStatus(DownloadService.this,
                            "DOWNLOAD_ALL_SUCCESS", bean.getDownloadOprateType(), bean.getMissionFlags(), bean.getThemeId(), bean.getContinueDownload());
                    if (missionQueue != null) {
                        missionQueue.poll();
                        //删除一个任务
                        if (missionQueue.peek() == null) {
                            Logger.info(TAG, "当前所有任务下载完成，关闭服务了");
                            stopServiceLater();
                        } else {
                            //继续完成队列剩余任务
                            startMission(missionQueue.peek());
                        }
                    }

                } else {
                    //继续完成队列剩余任务
                    processQueue(downloadQueue);
                }

                return;
            } else if (newVersionCode < localVersionCode) {
                Logger.warning(TAG, "推送的该应用： " + appName + " 的版本号较小，不可更新！！！,做下载失败处理");
                //新版本号比已安装的小，直接反馈失败
                UpdateReporter.onResult(appContext, appName, 8, 0);
                markDownloadFailed(bean);
                abortMission();
                return;
            } else {
                //新版本大，按照正常处理逻辑走
                int downloadedApkVersion = InstalledApkManager.getDownloadApkVersion(appContext, bean);
                if (downloadedApkVersion == newVersionCode) {
                    // The invalid file is deleted at the path resolveApkPath derives from the
                    // upgrade type and package name.
                    String apkPath = resolveApkPath(bean);
                    //核对md5值
                    boolean md5Valid = AppUpdateUtil.checkMd5Valid(bean);
                    if (md5Valid) {
                        Logger.info(TAG, "新应用之前下载过了，md5也正确！");
                        bean.setUpgradeType(2);
                        onDownloadComplete();
                        return;
                    } else {
                        //下载的apk包是残缺包或被篡改
                        deleteApk(apkPath);
                    }
                }

                long apkSize = AppUpdateUtil.getApkSize(bean);
                if (SDCardUtils.isSDCardEnable()) {
                    long availableStorage = getAvailableStorage();
                    Logger.info(TAG, " SD卡剩余空间为：" + availableStorage / 1024 / 1024 + " MB"
                            + ",所有没有开始下载的任务所需要的空间为:" + apkSize / 1024 / 1024 + " MB");
                    // Uses the same space rule as installNewApp: free storage must exceed this
                    // package's size plus 100. The patch download is chosen when
                    // getApkVersionByPath matches the bean's curVersionCode.
                    if (availableStorage > apkSize + 100) {
                        Logger.info(TAG, "SDCARD有足够的剩余空间支持下载app");
                        int upgradeBeanVersion = bean.getCurVersionCode();
                        int storeVersionCode = InstalledApkManager.getApkVersionByPath(appContext, bean);
                        if (storeVersionCode == upgradeBeanVersion) {
                            Logger.info(TAG, "本地版本号 和 服务器端保存的一致，按照url下载");
                            //设置更新类型为增量更新
                            bean.setUpgradeType(1);
                            enqueueDownload(bean);
                        } else {
                            Logger.info(TAG, "本地版本号 和 服务器端保存的不一致,上报信息，全量下载");
                            bean.setUpgradeType(2);
                            enqueueDownload(bean);
                        }
                    } else {
                        Logger.info(TAG, "SDCARD没有足够的剩余空间支持下载app，反馈异常");
                        markDownloadFailed(bean);
                        abortMission();
                    }
                } else {
                    Logger.error(TAG, "SDCARD不可用");
                    markDownloadFailed(bean);
                    abortMission();
                }
            }
        } else {
            Logger.warning(TAG, "此应用未安装，是新应用，切换 静默安装 新应用 流程！");
            installNewApp(bean);
        }
    }


    /**
     * 获取WIFI连接状态
     *
     * @return true if connected ; false while disconnect
     */
    public static boolean isWifiConnected() {
        // Looks only at the active network, so it returns false while another network type is
        // active. It depends on appContext, which is null after releaseResources.
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        return (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Static accessor for the application context saved in onCreate; it returns null after
     * releaseResources.
     */
    public static Context getAppContext() {
        return appContext;
    }

    // 30分钟后若仍没有任务在执行，则停止服务
    public void stopServiceLater() {
        // Releases the lock at once and schedules a check 1,800,000 ms (30 minutes) later on a new
        // Timer. The service stops only if no mission is running and no resume was requested by
        // then. Each call creates its own Timer and task.
        isMissionRunning = false;
        Logger.debug(TAG, "有暂停任务，等待30min服务");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isMissionRunning && !isResumeRequested) {
                    stopSelf();
                }
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 1800000L);
    }

    /**
     * If the first bean's id equals the download tracked in downloadId, DownloadManager resumes it
     * directly: that bean is marked with hand status 6, the list is stored and the lock is taken.
     * Otherwise a mission found in pausedMissionQueue has every bean marked 6, is removed from
     * missionQueue if it is there, and is appended to the end of missionQueue after a successful
     * update before leaving the paused queue.
     */
    public void resumeDownloadMission(final List<DownloadAppBean> downloadAppBeanList) {
        if (downloadAppBeanList != null && downloadAppBeanList.size() != 0) {
            DownloadAppBean downloadAppBean = downloadAppBeanList.get(0);
            long downId = downloadAppBean.getDownloadId();
            Logger.debug(TAG, "downloadId= " + downloadId + "downId = " + downId);
            // downloadId is set only by enqueueDownload in this instance and is not loaded from
            // the database, so after a service restart only the paused-queue path can match.
            if (downloadAppBeanList.get(0).getDownloadId() == downloadId) {
                downloadAppBean.setDownloadStatusByHand(6);
                downloadAppBean.setDownloadStatus(-1);
                isMissionRunning = true;
                Logger.debug(TAG, "直接恢复下载");
                downloadController.resume(new long[]{downId});
                appBeanDao.updateForBatch(downloadAppBeanList);
                return;
            } else {
                //判断是否在手动暂停队列里，在便要把该任务放入下载队列里
                if (isInPausedMission(downloadAppBeanList)) {
                    Logger.debug(TAG, "come into  judgeListIsInPauseMission");
                    //首先判断任务队列里是否存在，若有则移除
                    if (isInMission(downloadAppBeanList)) {
                        Logger.error(TAG, "judgeListIsInMission");
                        //从任务队列中移除
                        removeFromMission(downloadAppBeanList);
                    }
                    //将恢复任务状态重新放入下载队列里
                    for (DownloadAppBean appBean : downloadAppBeanList) {
                        appBean.setDownloadStatusByHand(6);
                    }
                    if (appBeanDao.updateForBatch(downloadAppBeanList)) {
                        Logger.error(TAG, "updateForBatch" + pausedMissionQueue.peek().toString());
                        missionQueue.offer(downloadAppBeanList);
                        //从暂停队列中删除
                        removeFromPaused(downloadAppBeanList);
                    } else {
                        Logger.error(TAG, "数据库更新失败");
                    }
                }
            }

        }
    }

    /**
     * Handles the resume broadcast with "themeId" and "packageName" extras; themeId must not be
     * negative and packageName must not be empty. For each stored row of that theme with the given
     * package, the whole mission is reloaded by missionFlags and passed to resumeDownloadMission.
     * The work, including any startMission call, runs in the map step on an io thread.
     */
    public class ResumeDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.debug(TAG, "come into ResumeDownloadReceiver");
            // Set before the async work, so the delayed task from stopServiceLater does not stop
            // the service while the resume is being handled.
            isResumeRequested = true;
            Observable.just("status").map(new Func1<String, Object>() {
                @Override
                public Object call(String s) {
                    int themeId = intent.getIntExtra("themeId", -1);
                    String packageName = intent.getStringExtra("packageName");
                    if (themeId > -1 && !TextUtils.isEmpty(packageName)) {
                        Logger.debug(TAG, "themeId = " + themeId + ",packageName " + packageName);
                        List<DownloadAppBean> appBeanList = appBeanDao.queryByColumnName("themeId", themeId);
                        if (appBeanList==null) {
                            return null;
                        }
                        Logger.debug(TAG, "appBeanList = " + appBeanList.toString());
                        for (DownloadAppBean downloadAppBean : appBeanList) {
                            if (!TextUtils.isEmpty(downloadAppBean.getPackageName()) &&
                                    downloadAppBean.getPackageName().equals(packageName)) {
                                Logger.debug(TAG, "prepare to dealResumeDownload");
                                List<DownloadAppBean> downloadAppBeanList = appBeanDao.queryByColumnName("missionFlags", downloadAppBean.getMissionFlags());
                                resumeDownloadMission(downloadAppBeanList);
                            }
                        }
                        //如果没有下载任务在执行中，则从新开始下载恢复的任务
                        if (!isMissionRunning) {
                            // A mission resumed from the paused queue was appended at the end of
                            // missionQueue, so the head mission is started, which is not
                            // necessarily the resumed one.
                            Logger.debug(TAG, "没有下载任务在执行");
                            startMission(missionQueue.peek());
                        }
                    }
                    return null;
                }
            })
                       .subscribeOn(Schedulers.io())
                       .observeOn(MainThreadScheduler.mainThread())
                       .subscribe(new Subscriber<Object>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
                               Logger.error(TAG, "停止下载过程中，数据保存出异常了" + e.getMessage());
                           }

                           @Override
                           public void onNext(Object o) {
                           }
                       });
        }
    }

    /**
     * 取消下载处理逻辑
     */
    public class CancelDownloadReceiver extends BroadcastReceiver {

        /**
         * Cancels by the "themeId" extra. If the theme's first row is the tracked download,
         * DownloadManager is asked for its status. A finished download is only logged; otherwise
         * the download is removed, its file and the theme's rows are deleted and the next mission
         * starts. A theme that is not downloading is removed from missionQueue together with its
         * rows, or from pausedMissionQueue with its rows kept.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.info(TAG, "come into cancelDownload");
            //根据状态处理取消操作
            Observable.just("status").map(new Func1<String, Object>() {

                @Override
                public Object call(String s) {
                    int themeId = intent.getIntExtra("themeId", -1);
                    List<DownloadAppBean> appBeanList = appBeanDao.queryByColumnName("themeId", themeId);
                    if (appBeanList != null && appBeanList.size() != 0) {
                        DownloadAppBean cancleBean = appBeanList.get(0);
                        long downId = cancleBean.getDownloadId();
                        Logger.info(TAG, "downId = " + downId + ",downloadId = " + downloadId);
                        // downId > 0 leaves out beans that were never enqueued, whose id is still
                        // 0, as executeBean also checks.
                        if (downId > 0 && downId == downloadId) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            // With nothing in downloadQueue, no status is checked and the request
                            // returns without changes.
                            if (downloadQueue != null && downloadQueue.size() != 0) {
                                DownloadAppBean appBean = downloadQueue.peek();
                                query.setFilterById(downId);
                                Cursor cursor = downloadManager.query(query);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                        Logger.error(TAG, "点击取消时下载内容:" + appBean.getName() + "刚好下载完成");
                                    } else {
                                        Logger.info(TAG, "待取消的任务正在执行 ");
                                        //删除当前下载的DownID
                                        downloadManager.remove(downId);
                                        //删除残余APK
                                        deleteApk(appBean.getDownloadPath());
                                        appBeanDao.deleteByColumnName("themeId", themeId);
                                        if (missionQueue == null || missionQueue.size() == 0) {
                                            // The cursor is closed here because this path returns
                                            // before the shared close below.
                                            cursor.close();
                                            return null;
                                        }
                                        missionQueue.poll();
                                        if (missionQueue.peek() == null) {
                                            Logger.info(TAG, "当前所有任务下载完成，关闭服务");
                                            stopServiceLater();
                                        } else {
                                            startMission(missionQueue.peek());
                                        }

                                    }
                                } else {
                                    //没有任何下载状态
                                    downloadManager.remove(downId);
                                    // DownloadManager has no row for the id, so the entry is
                                    // removed anyway and the file and rows are deleted, but
                                    // missionQueue is not advanced.
                                    deleteApk(appBean.getDownloadPath());
                                    appBeanDao.deleteByColumnName("themeId", themeId);
                                    Logger.debug(TAG, "查询不到下载状态");
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                                // Files of beans already completed in this mission are deleted,
                                // along with the cancelled theme's rows.
                                if (completedQueue != null && completedQueue.size() != 0) {
                                    List<DownloadAppBean> dbList = new ArrayList<>();
                                    //删除已经下载成功的apk
                                    for (DownloadAppBean bean : completedQueue) {
                                        deleteApk(bean.getDownloadPath());
                                        dbList.add(bean);
                                    }
                                    appBeanDao.deleteForBatch(appBeanList);
                                    return null;
                                } else {
                                    Logger.info(TAG, "当前尚未有apk已经下载成功");
                                }
                            }
                            return null;
                        } else {

                            //如果当前没有正在下载，判断是否在下载队列里，在则从下载队列中移除
                            Logger.info(TAG, "该任务尚未进入下载列表");
                            if (isInMission(appBeanList)) {
                                Logger.info(TAG, "该任务存在于mission中 ");
                                removeFromMission(appBeanList);
                                appBeanDao.deleteByColumnName("themeId", themeId);

                            } else if (isInPausedMission(appBeanList)) {
                                Logger.info(TAG, "该任务存在于pausemission中 ");
                                removeFromPaused(appBeanList);
                            }
                        }
                    }
                    return null;
                }
            })
                       .subscribeOn(Schedulers.io())
                       .observeOn(MainThreadScheduler.mainThread())
                       .subscribe(new Subscriber<Object>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
                               Logger.error(TAG, "停止下载过程中，数据保存出异常了" + e.getMessage());
                           }

                           @Override
                           public void onNext(Object o) {

                           }
                       });
        }
    }

    /***
     * 检查当前下载任务的状态并更新数据库
     */
    public void checkDownloadStatus(long downloadId) {
        // The id selects the DownloadManager row, but the status is always written to the head of
        // downloadQueue. Paused becomes status 2; pending and running are paused first and then
        // also become 2; successful becomes 3; failed becomes 4 and its fail count is increased.
        // Other statuses and a missing row change nothing.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        Logger.debug(TAG, "downIdea= " + downloadId + ",c = " + c);
        if (c != null && c.moveToFirst()) {
            Logger.debug(TAG, "downIdea= " + downloadId + ",c = " + c);
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            DownloadAppBean appBean = downloadQueue.peek();
            Logger.debug(TAG, "status == " + status);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logger.debug(TAG, "下载成功downloadQueue.peek()");
                    downloadQueue.peek().setDownloadStatus(2);
                    updateBean(downloadQueue.peek());
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logger.debug(TAG, "下载成功downloadQueue.peek()");
                    downloadController.pause(new long[]{appBean.getDownloadId()});
                    downloadQueue.peek().setDownloadStatus(2);
                    updateBean(downloadQueue.peek());
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logger.debug(TAG, "下载成功downloadQueue.peek()");
                    downloadController.pause(new long[]{appBean.getDownloadId()});
                    downloadQueue.peek().setDownloadStatus(2);
                    updateBean(downloadQueue.peek());
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.debug(TAG, "下载成功downloadQueue.peek()");
                    Logger.debug(TAG, "下载成功downloadQueue.peek()" + downloadQueue.peek().toString());
                    downloadQueue.peek().setDownloadStatus(3);
                    updateBean(downloadQueue.peek());
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.debug(TAG, "下载成功downloadQueue.peek()");
                    downloadQueue.peek().setDownloadStatus(4);
                    //更新数据库信息
                    if (SoftUpdateNetUtil.updateFailTimes(appBeanDao, downloadQueue.peek())) {
                        Logger.info(TAG, "下载失败，更新数据库下载失败次数成功");
                    }
                    break;
            }
        } else {
            Logger.debug(TAG, "cursor c 找不到");
        }
        if (c != null) {
            c.close();
        }
    }


    /***
     * 暂停下载，根据themeID确定是要停止哪个任务
     * @param intent
     */
    public void pauseDownloadByHand(Intent intent) {
        // Pauses the theme's bean for "packageName", and nothing happens unless the theme's
        // mission is in missionQueue. If the matching bean is not the current download, every row
        // of the theme gets hand status 5 and the mission moves to pausedMissionQueue. If it is
        // the current download, the loop skips it and the DownloadManager status below decides
        // what happens. Pending, running and unlisted states are paused through
        // downloadController, and setPaused marks the head mission 5.
        Logger.debug(TAG, "come into dealPauseDownloadByHand");
        int themeId = intent.getIntExtra("themeId", -1);
        String packageName = intent.getStringExtra("packageName");
        Logger.debug(TAG, "come into dealPauseDownloadByHandthemeId = " + themeId + " , packageName = " + packageName);
        List<DownloadAppBean> themeList = appBeanDao.queryByColumnName("themeId", themeId);
        if (themeList != null && isInMission(themeList)) {
            //手动暂停的是某个任务中的某一个下载任务
            Logger.info(TAG, "themeList = " + themeList.toString());
            long downId = -1;
            for (DownloadAppBean downloadAppBean : themeList) {
                if (downloadAppBean.getPackageName().equals(packageName)) {

                    Logger.info(TAG, "themeList = " + downloadAppBean.getPackageName() + ",packageName = " + packageName);
                    downId = downloadAppBean.getDownloadId();
                    Logger.info(TAG, "downId = " + downId + ", downloadId = " + downloadId);
                    //当前携带的DownID与下载队列当前正在执行的任务一致时，按下载状态暂停
                    if (downId > 0 && downId == downloadId) {
                        continue;
                    }
                    for (DownloadAppBean appBean : themeList) {
                        appBean.setDownloadStatusByHand(5);
                    }
                    appBeanDao.updateForBatch(themeList);
                    if (isInMission(themeList)) {
                        //从下载队列移除该任务
                        removeFromMission(themeList);
                        pausedMissionQueue.add(themeList);
                    }
                    return;
                }
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor c = downloadManager.query(query);
            Logger.info(TAG, "downId = " + downId + c.toString());
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                DownloadAppBean appBean = downloadQueue.peek();
                Logger.info(TAG, "DownloadAppBean = " + appBean.toString());
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_PAUSED");
                        setPaused();
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_STATUS_PENDING" + appBean.getDownloadId());
                        downloadController.pause(new long[]{appBean.getDownloadId()});
                        setPaused();
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_STATUS_RUNNING");
                        downloadController.pause(new long[]{appBean.getDownloadId()});
                        setPaused();
                        break;
                    // A download that already finished or failed is not paused; its status is
                    // written to the head bean before setPaused marks the mission paused.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_SUCCESSFUL");
                        downloadQueue.peek().setDownloadStatus(3);
                        downloadQueue.peek().setDownloadStatusByHand(0);
                        Logger.info(TAG, "下载成功，更新数据库下载状态");
                        setPaused();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_STATUS_FAILED");
                        downloadQueue.peek().setDownloadStatus(4);
                        downloadQueue.peek().setDownloadStatusByHand(0);
                        //更新数据库信息
                        if (SoftUpdateNetUtil.updateFailTimes(appBeanDao, downloadQueue.peek())) {
                            Logger.info(TAG, "下载失败，更新数据库下载失败次数成功");
                        } else {
                            Logger.error(TAG, "下载失败，更新数据库下载失败次数失败");
                        }
                        setPaused();
                        break;
                    default:
                        Logger.debug(TAG, "DOWNLOAD_STATUS = STATUS_PAUSED");
                        downloadController.pause(new long[]{appBean.getDownloadId()});
                        setPaused();
                }
            } else {
                Logger.error(TAG, "cursor c 对应的不是之前的downId了");
            }
            if (c != null) {
                c.close();
            }

        } else {
            Logger.error(TAG, "当前暂停项并未在下载列表中....");
        }
    }

    /**
     * Identity is the id of a list's first bean, compared with Objects.equals so null ids compare
     * without throwing. A null or empty missionQueue gives false.
     */
    public Boolean isInMission(List<DownloadAppBean> mList) {
        Boolean inDownloadQueue = false;
        if (!isMissionQueueEmpty()) {
            for (List<DownloadAppBean> beanList : missionQueue) {
                Logger.info(TAG, "donloadMisson beanList = " + beanList.toString());
                Logger.info(TAG, "donloadMisson  themeList= " + mList.toString());
                if (Objects.equals(beanList.get(0).getId(), mList.get(0).getId())) {
                    inDownloadQueue = true;
                    return inDownloadQueue;
                }
            }
        }

        return inDownloadQueue;
    }

    /**
     * Uses the same first-bean id comparison against pausedMissionQueue; a null or empty paused
     * queue gives false.
     */
    public Boolean isInPausedMission(List<DownloadAppBean> mList) {
        Boolean inDownloadQueue = false;
        if (pausedMissionQueue == null || pausedMissionQueue.size() <= 0) {
            return inDownloadQueue;
        }
        for (List<DownloadAppBean> beanList : pausedMissionQueue) {
            Logger.info(TAG, "downloadPausedMissionQueue  = " + beanList.toString());
            if (Objects.equals(beanList.get(0).getId(), mList.get(0).getId())) {
                inDownloadQueue = true;
                return inDownloadQueue;
            }
        }


        return inDownloadQueue;
    }

    /**
     * ConcurrentLinkedQueue iterators are weakly consistent, so removing during the loop does not
     * throw ConcurrentModificationException. Every list whose first bean has the same id is
     * removed.
     */
    private void removeFromMission(List<DownloadAppBean> mList) {
        for (List<DownloadAppBean> list : missionQueue) {
            if (Objects.equals(list.get(0).getId(), mList.get(0).getId())) {
                missionQueue.remove(list);
            }
        }
    }


    /**
     * Same as removeFromMission, applied to the paused queue.
     */
    private void removeFromPaused(List<DownloadAppBean> mList) {
        for (List<DownloadAppBean> list : pausedMissionQueue) {
            if (Objects.equals(list.get(0).getId(), mList.get(0).getId())) {
                pausedMissionQueue.remove(list);
            }
        }
    }


    /**
     * True both for a null queue, after releaseResources, and for an empty one.
     */
    private Boolean isMissionQueueEmpty() {
        if (missionQueue == null || missionQueue.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Marks every bean of the head mission as paused by hand (5), releases the lock and stores the
     * list. The mission stays at the head of missionQueue, and EndDownloadReceiver moves it to
     * pausedMissionQueue once it sees status 5 on the first bean.
     */
    public void setPaused() {
        Logger.debug(TAG, "come into setPauseByHand");
        for (DownloadAppBean downloadAppBean : missionQueue.peek()) {
            downloadAppBean.setDownloadStatusByHand(5);
        }
        isMissionRunning = false;
        appBeanDao.updateForBatch(missionQueue.peek());
    }

    /**
     * 下载失败处理逻辑
     * @param reason
     * @param appUpdateBean
     */
    public void handleDownloadError(int reason, DownloadAppBean appUpdateBean) {
        // Transient causes (unknown, cannot resume, HTTP data, redirects, unhandled HTTP code and
        // any unlisted reason) remove the download, delete its file and go to scheduleRetry.
        // Storage causes (file error, insufficient space, device not found) mark the bean failed
        // and abort the mission. An existing file is completed if its MD5 is valid; otherwise it
        // is deleted and retried.
        String appDownloadPath = appUpdateBean.getDownloadPath();
        DownloadAppBean peek = downloadQueue.peek();
        switch (reason) {
            case DownloadManager.ERROR_UNKNOWN:
                Logger.error(TAG, "ERROR_UNKNOWN:未知的错误类型");
                downloadManager.remove(peek.getDownloadId());
                //检测是否有重试下载机会,有则重试，无则取消，本次任务失败
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                Logger.error(TAG, "ERROR_CANNOT_RESUME:不能够继续，由于一些其他原因");
                downloadManager.remove(peek.getDownloadId());
                //检测是否有重试下载机会,有则重试，无则取消，本次任务失败
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                Logger.error(TAG, "ERROR_FILE_ALREADY_EXISTS:要下载的文件已经存在了");
                if (AppUpdateUtil.checkMd5Valid(downloadQueue.peek())) {
                    Logger.info(TAG, "新应用之前下载过了，将该bean放入到安装列表中！");
                    onDownloadComplete();
                } else {
                    Logger.info(TAG, "之前下载过的新应用出错了，删除后重新下载！");
                    deleteApk(appDownloadPath);
                    downloadManager.remove(downloadQueue.peek().getDownloadId());
                    scheduleRetry(peek);
                }
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                Logger.error(TAG, "ERROR_HTTP_DATA_ERROR:在Http传输过程中出现了问题");
                downloadManager.remove(peek.getDownloadId());
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                Logger.error(TAG, "ERROR_FILE_ERROR:可能由于SD卡原因导致了文件错误");
                markDownloadFailed(downloadQueue.peek());
                abortMission();
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                Logger.error(TAG, "ERROR_INSUFFICIENT_SPACE:由于SD卡空间不足造成的");
                markDownloadFailed(downloadQueue.peek());
                abortMission();
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                Logger.error(TAG, "ERROR_TOO_MANY_REDIRECTS:Http有太多的重定向，导致无法正常下载");
                downloadManager.remove(peek.getDownloadId());
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                Logger.error(TAG, "ERROR_UNHANDLED_HTTP_CODE:无法获取http出错的原因，比如说远程服务器没有响应");
                downloadManager.remove(peek.getDownloadId());
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                Logger.error(TAG, "ERROR_DEVICE_NOT_FOUND:外部存储设备没有找到，比如SD卡没有插入");
                markDownloadFailed(downloadQueue.peek());
                abortMission();
                break;
            default:
                Logger.error(TAG, "下载出错的原因： reson = " + reason);
                downloadManager.remove(peek.getDownloadId());
                deleteApk(appDownloadPath);
                scheduleRetry(peek);
        }
    }

    /**
     * 将bean标记为下载失败，并更新数据库
     *
     * @param downloadAppBean
     */
    public void markDownloadFailed(DownloadAppBean downloadAppBean) {
        // Sets status 4, retry 4 and a URL index equal to the number of cloud URLs (3 for three
        // URLs), then stores the bean. cloudUrls is parsed as a JSON list of strings.
        downloadAppBean.setDownloadStatus(4);
        downloadAppBean.setRetry(4);
        List<String> URLS = (List<String>) JSONUtil.toCollection(downloadAppBean.getCloudUrls(),
                List.class, String.class);
        downloadAppBean.setUrlIndex(URLS.size());
        updateBean(downloadAppBean);
    }

    /**
     * Completes the head bean: its size is added to installedBytes, it goes into completedQueue
     * with status 3 and is stored, then it leaves downloadQueue. When it was the last bean, the
     * mission is dropped and DOWNLOAD_ALL_SUCCESS is broadcast, and the next mission starts or the
     * delayed stop is scheduled. Otherwise processQueue starts the next bean. An empty
     * downloadQueue aborts the mission instead.
     */
    public void onDownloadComplete() {
        if (downloadQueue == null || downloadQueue.size() <= 0) {
            Logger.error(TAG, "下载完成时，待下载队列为空错误");
            abortMission();
            return;
        }
        // The flag makes a repeated completion call for the same download do nothing; it is set
        // again before each new download.
        if (downloadSuccess) {
            downloadSuccess = false;
            DownloadAppBean downloadAppBean = downloadQueue.peek();
            //下载完成，更新下载状态，更新数据库下载状态
            installedBytes += AppUpdateUtil.getApkSize(downloadAppBean);
            completedQueue.offer(downloadAppBean);
            downloadQueue.peek().setDownloadStatus(3);
            //更新数据库状态
            updateBean(downloadAppBean);
            // The poll is inside the log call; dropping the log would leave the finished bean at
            // the head.
            Logger.info(TAG, "下载成功，移除downloadQueue首部包名为：" + downloadQueue.poll().getPackageName() + "的元素");
            if (downloadQueue.size() == 0) {
                Logger.info(TAG, "所有待下载列表中任务下载完成，准备发送广播通知" + downloadAppBean.toString());
                missionQueue.poll();
                SoftUpdateNetUtil.sendDownloadStatus(DownloadService.this, "DOWNLOAD_ALL_SUCCESS",
                        downloadAppBean.getDownloadOprateType(), downloadAppBean.getMissionFlags(), downloadAppBean.getThemeId(),
                        downloadAppBean.getContinueDownload());
                // Operate type 2 missions have their theme rows deleted on success; for other
                // types the rows remain stored.
                if (downloadAppBean.getDownloadOprateType() == 2) {
                    appBeanDao.deleteByColumnName("themeId", downloadAppBean.getThemeId());
                    Logger.info(TAG, "删除下载完成的其他下载类型的数据库记录");
                }
                if (missionQueue == null || missionQueue.size() == 0) {
                    Logger.info(TAG, "当前所有任务下载完成，关闭服务");
                    isMissionRunning = false;
                    stopServiceLater();
                } else {
                    Logger.info(TAG, "当前任务下载完成，继续下载下一个任务");
                    startMission(missionQueue.peek());
                }
            }else{
                processQueue(downloadQueue);
            }
        }
    }


    /**
     * Single-row insert; a failure is only logged.
     */
    public void insertBean(DownloadAppBean bean) {
        if (appBeanDao.insert(bean)) {
            Logger.info(TAG, "插入数据库成功");
        } else {
            Logger.error(TAG, "插入数据库失败");
        }
    }

    /**
     * Writes one bean back; callers are not told when the update fails.
     */
    public void updateBean(DownloadAppBean bean) {
        //更新数据库数据
        if (appBeanDao.update(bean)) {
            Logger.info(TAG, "更新数据库成功");
        } else {
            Logger.error(TAG, "更新数据库失败");
        }
    }


    /**
     * Deletes the files of every completed bean and empties completedQueue; their database rows
     * are left untouched.
     */
    public void deleteCompletedApks() {
        if (null == completedQueue || completedQueue.size() == 0) {
            Logger.info(TAG, "当前尚未有apk已经下载成功");
            return;
        }
        for (DownloadAppBean downloadAppBean : completedQueue) {
            String path = downloadAppBean.getDownloadPath();
            deleteApk(path);
        }
        //清空下载成功的列表数据
        completedQueue.clear();
    }

    /**
     * Gives up through handleAllFailed when canContinueRetry refuses or updateFailTimes returns
     * false. Otherwise it enqueues the same bean again after getRetryDelaySeconds seconds on
     * SoftUpdateNetUtil's scheduler. The delayed enqueueDownload stores the new id on whatever
     * bean heads downloadQueue at that moment.
     */
    public void scheduleRetry(final DownloadAppBean bean) {
        if (!SoftUpdateNetUtil.canContinueRetry(bean)) {
            handleAllFailed(bean);
            return;
        }

        if (!SoftUpdateNetUtil.updateFailTimes(appBeanDao, bean)) {
            handleAllFailed(bean);
            return;
        }
        int nextRetryInSeconds = SoftUpdateNetUtil.getRetryDelaySeconds(bean);
        Logger.warning(TAG, "网络不好，下载链接已断开， " + nextRetryInSeconds + " s后重试！");
        SoftUpdateNetUtil.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                enqueueDownload(bean);
            }
        }, nextRetryInSeconds, TimeUnit.SECONDS);

    }

    /**
     * A null bean is ignored. Operate type 2 missions lose their theme rows here, and abortMission
     * then deletes the rows of the head bean's theme and moves to the next mission.
     */
    public void handleAllFailed(DownloadAppBean bean) {
        if (null == bean) {
            Logger.debug(TAG, "理论上是不可能为空的");
            return;
        }
        if (bean.getDownloadOprateType() == 2) {
            appBeanDao.deleteByColumnName("themeId", bean.getThemeId());
            Logger.info(TAG, "删除下载完成的其他下载类型的数据库记录");
        }
        Logger.warning(TAG, "网盘全部下载失败，反馈失败给服务器，重置数据库中的失败次数 ");
        abortMission();
    }

    /**
     * Returns null for a null bean. Otherwise it returns the patch path for upgrade type 1 and the
     * full-APK path for any other type, both derived from the package name rather than read from
     * the bean.
     */
    public String resolveApkPath(DownloadAppBean bean) {
        String path = "";
        if (null == bean) {
            Logger.error(TAG, "bean 为空，无法获取路径");
            return null;
        }
        if (bean.getUpgradeType() == 1) {
            path = AppUpdateUtil.getPatchApkPath(bean.getPackageName());
        } else {
            path = AppUpdateUtil.getDownloadApkPath(bean.getPackageName());
        }
        return path;
    }

    /**
     * Checks the head bean of downloadQueue. A valid MD5 sets downloadSuccess before
     * onDownloadComplete, so the completion is accepted even when executeBean found the download
     * already finished without making a new request. On a mismatch, operate type 2 files are
     * deleted and the mission is aborted without retry. Other types have the DownloadManager entry
     * removed, the file deleted and a retry scheduled.
     */
    private void verifyMd5AndInstall(long downloadId) {
        if (AppUpdateUtil.checkMd5Valid(downloadQueue.peek())) {
            Logger.error(TAG, "校验md5成功" + downloadQueue.peek().getDownloadPath());
            downloadSuccess = true;
            onDownloadComplete();
        } else {
            DownloadAppBean bean = downloadQueue.peek();
            Logger.error(TAG, "校验md5失败" + bean.getDownloadPath());

            if (bean.getDownloadOprateType() == 2) {
                Logger.debug(TAG, "商城是不重试下载的哦,如要重试，请手动点击下载");
                deleteApk(bean.getDownloadPath());
                abortMission();
            } else {
                downloadManager.remove(downloadId);
                deleteApk(downloadQueue.peek().getDownloadPath());
                scheduleRetry(downloadQueue.peek());
            }

        }
    }


    public class StartDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /***
     * 结束下载的广播接收器
     */
    public class EndDownloadReceiver extends BroadcastReceiver {

        /**
         * Handles the end broadcast, whose "downloadOperateType" extra is required (-1 means
         * missing). For type 1 with an operate type 1 head download, its status is recorded, which
         * pauses it if active, and missionQueue is rebuilt with only operate type 2 missions from
         * the database; if the head is type 2, it keeps running and queued type 1 missions are
         * removed. For type 2, the bean is paused by hand and a paused head mission moves to
         * pausedMissionQueue.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.debug(TAG, "come into EndDownloadReceiver");
            final int operateType = intent.getIntExtra("downloadOperateType", -1);
            if (operateType == -1) {
                Logger.debug(TAG, "状态不明确？不存在的");
                return;
            }
            Observable.just("status").map(new Func1<String, Object>() {
                @Override
                public Object call(String s) {
                    // The lock is released first; the branches below set it back to true when the
                    // current download keeps running, and onNext uses its final value to decide
                    // whether to start a mission.
                    isMissionRunning = false;
                    int type = operateType;
                    switch (type) {
                        case 1:
                            //对下载队列首个元素判断，确认其到底是什么状态
                            if (downloadQueue.peek().getDownloadOprateType() == 1) {
                                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                //检查并更新当前下载状态
                                checkDownloadStatus(downId);
                                try {
                                    //取出所有任务号列表
                                    List<DownloadAppBean> groupList = appBeanDao.getDao()
                                                                                .queryBuilder()
                                                                                .groupBy("missionFlags")
                                                                                .orderBy("missionFlags", true)
                                                                                .query();
                                    //判空
                                    if (groupList == null) {
                                        Logger.info(TAG, "当前已没有其他下载任务，可以关服务了");
                                        stopServiceLater();
                                    } else {
                                        // Clearing first and reloading from the database puts the
                                        // operate type 2 missions back in ascending missionFlags
                                        // order.
                                        missionQueue.clear();
                                        Logger.info(TAG, "当前有其他下载任务，清空任务列表,重新按tpye2排序");
                                        for (DownloadAppBean mBean : groupList) {
                                            List<DownloadAppBean> list = appBeanDao.queryByColumnName("missionFlags",
                                                    mBean.getMissionFlags());
                                            if (list != null && list.get(0).getDownloadOprateType() == 2) {
                                                missionQueue.offer(list);
                                            }
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                //将isMissionRunning 置为正确状态
                                isMissionRunning = true;
                                //再将正在排队等待的类型1任务移除
                                if (missionQueue != null) {
                                    for (List<DownloadAppBean> list : missionQueue) {
                                        if (list != null && list.get(0) != null &&
                                                list.get(0).getDownloadOprateType() == 1) {
                                            // Removing while iterating is allowed by
                                            // ConcurrentLinkedQueue's weakly consistent iterator.
                                            missionQueue.remove(list);
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:
                            pauseDownloadByHand(intent);
                            if (missionQueue != null && missionQueue.size() > 0
                                    && missionQueue.peek().get(0).getDownloadStatusByHand() == 5) {
                                // setPaused left the paused mission at the head of missionQueue,
                                // so it is moved to the paused queue here.
                                pausedMissionQueue.offer(missionQueue.poll());
                            } else if (missionQueue != null && missionQueue.size() > 0) {
                                //暂停的是排队中的任务，正在下载的任务继续
                                isMissionRunning = true;
                            } else {
                                Logger.error(TAG, "downloadMissionQueue 居然为空");
                            }
                            break;
                    }
                    return null;

                }
            })
                       .subscribeOn(Schedulers.io())
                       .observeOn(MainThreadScheduler.mainThread())
                       .subscribe(new Subscriber<Object>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
                               Logger.error(TAG, "停止下载过程中，数据保存出异常了" + e.getMessage());
                           }

                           @Override
                           public void onNext(Object o) {
                               // Runs on the main thread and receives the null returned by the map
                               // step, so it runs after every end request that completes without
                               // error. It starts the head mission or schedules the stop when
                               // nothing is running.
                               int type = operateType;
                               if (type == 1) {
                                   if (!isMissionRunning) {
                                       startMission(missionQueue.peek());
                                   }
                               } else if (!isMissionRunning) {
                                   Logger.debug(TAG, "停止下载过程中,进入到onNext");
                                   if (missionQueue == null || missionQueue.size() == 0) {
                                       Logger.info(TAG, "当前下载队列中没有任务");
                                       stopServiceLater();
                                   } else {
                                       Logger.info(TAG, "当前下载队列中还有任务");
                                       startMission(missionQueue.peek());
                                   }
                               }
                           }
                       });

        }
    }

    /***
     * 下载完成广播接收器
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        /**
         * Rejects other actions, then looks up the broadcast id in DownloadManager on an io
         * thread. Success goes to verifyMd5AndInstall. Failure deletes the file and aborts for
         * operate type 2, and goes to handleDownloadError with COLUMN_REASON for other types. The
         * head of downloadQueue is treated as the finished bean; the broadcast id is used for the
         * lookup and the MD5 step.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!Objects.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                return;
            }

            Logger.debug(TAG, "下载完成：intent==DownloadManager.ACTION_DOWNLOAD_COMPLETE");
            Observable.just("status")
                       .map(new Func1<String, Object>() {
                           @Override
                           public Object call(String s) {
                               long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                               Logger.debug(TAG, "downId= " + downId);
                               DownloadManager.Query query = new DownloadManager.Query();
                               query.setFilterById(downId);

                               Cursor c = downloadManager.query(query);
                               if (c != null && c.moveToFirst()) {
                                   int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                   int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                                   if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                       Logger.error(TAG, "单个app下载成功" + downloadQueue.peek().getDownloadPath());
                                       verifyMd5AndInstall(downId);
                                   } else if (status == DownloadManager.STATUS_FAILED) {

                                       if ((downloadQueue.peek()).getDownloadOprateType() == 2) {
                                           deleteApk(downloadQueue.peek().getDownloadPath());
                                           abortMission();
                                       } else {
                                           handleDownloadError(reason, downloadQueue.peek());
                                       }
                                   }
                               } else {
                                   Logger.debug(TAG, "收到广播 DownloadManager.ACTION_DOWNLOAD_COMPLETE 下载状态不是成功，不做处理");
                               }

                               if (c != null) {
                                   c.close();
                               }

                               return null;
                           }
                       })
                       .subscribeOn(Schedulers.io())
                       .observeOn(MainThreadScheduler.mainThread())
                       .subscribe(new Subscriber<Object>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
                               Logger.error(TAG, "下载完成监听中出异常了" + e.getMessage());
                           }

                           @Override
                           public void onNext(Object o) {

                           }
                       });
        }
    }
}
