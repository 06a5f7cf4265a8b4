/*
 * Installs the apks of a download mission, one task and one app at a time; the mission is picked
 * by the missionFlags value of its database rows. Each start request queries the database off the
 * main thread, then checks the rows against installed and downloaded versions, reorders them and
 * queues them as one task in taskQueue. For each task the currently installed apks are backed up
 * first. Then each app is installed in turn, and one app's install callback starts the next. A
 * finished task has its files and rows removed and reports success; a failure uninstalls the
 * task's installed apps, reinstalls their backups, drops the task and reports failure.
 */
package com.brirevan.clockwidget.module.upgrade.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;

import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.i3launcher.AppUpdateUtil;
import com.brirevan.i3launcher.InstalledApkManager;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DownloadStatus;
import rx.functions.Func1;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PackageInstaller;
import rx.Observable;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SoftUpdateNetUtil;
import rx.Subscriber;
import com.brirevan.utils.storage.SDCardUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 描述 : 用于安装下载完成的apk文件服务
 *
 */
public class InstallAppService extends Service {
    private static final String TAG = "SoftUpdate InstallAppService";
    /**
     * Apps of the current task that are already installed, whether filterInstallableApps found
     * them installed or an install success added them. Rollback uninstalls these, and task
     * completion deletes their files and database rows. Being static, it is shared by every
     * instance; it is cleared in onSuccess, rollbackInstall and onDestroy.
     */
    private static Queue<DownloadAppBean> installedApps = new ConcurrentLinkedQueue<>();
    /**
     * Each element is the app queue of one task. The head task is the one being worked on, and its
     * head app is the one being installed. The install callbacks and rollbackInstall read those
     * heads instead of the app they were started for, so only one install may be in flight at a
     * time.
     */
    private static Queue<Queue<DownloadAppBean>> taskQueue = new ConcurrentLinkedQueue<>();
    private String selfPackageName;
    private DatabaseDao<DownloadAppBean> appDao;
    private Context context;
    /**
     * Set when processNextTask starts a task, and cleared just before the next task starts. While
     * it is true, processNextTask does nothing.
     */
    private Boolean installing = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Stored before anything else runs, because initDbFlag and the DAO below both read this
        // field.
        context = getApplicationContext();
        super.onCreate();
        initDbFlag();
        // Every query, update and delete below goes through this DAO; onDestroy sets it to null
        // again.
        appDao = new DatabaseDao<>(context, DownloadAppBean.class, "i3launcher.db");
    }

    /**
     * 首次运行时写入数据库标记
     */
    public void initDbFlag() {
        // Writes the flag as true the first time; later calls find it set and write nothing.
        if (!SharedManager.getInstance(context).getBoolean("DownloadAppDbManager", false)) {
            SharedManager.getInstance(context).saveBoolean("DownloadAppDbManager", true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A request without this extra yields -1, which loadMissionApps treats as no mission, so
        // nothing is queried or enqueued.
        int missionFlags = intent.getIntExtra("missionFlags", -1);
        loadMissionApps(missionFlags);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both queues are static and would outlive this instance; clearing them drops pending
        // tasks and the installed-app record, so a later start begins from empty queues.
        installedApps.clear();
        taskQueue.clear();
        appDao = null;
        super.onDestroy();
    }

    /**
     * 更新数据库的内容
     */
    public void updateAppInDb(DownloadAppBean downloadAppBean) {
        // Once onDestroy has cleared the DAO, calls here are skipped instead of failing.
        if (appDao == null) {
            return;
        }
        boolean isUpdateDbSuccess = appDao.update(downloadAppBean);
        if (isUpdateDbSuccess) {
            Logger.info(TAG, "更新数据库成功");
        } else {
            Logger.error(TAG, "更新数据库失败");
        }
    }

    /**
     * The query runs on an io thread, and its result, filtered, reaches taskQueue from a new thread
     * through enqueueTask; then the next task starts. The return value is always null.
     */
    public Queue<DownloadAppBean> loadMissionApps(int missionFlags) {
        Observable.just(missionFlags).map(new Func1<Integer, List<DownloadAppBean>>() { // 耗时操作,按任务标记查询数据库
            @Override
            public List<DownloadAppBean> call(Integer missionFlags) {
                // The -1 default skips the query and returns null; RxJava 1 passes that null on to
                // onNext, where enqueueApps turns it into an empty queue.
                if (missionFlags == -1) {
                    return null;
                }
                // Every row whose missionFlags column equals the value is one app of this mission,
                // and the whole list becomes one task.
                return appDao.queryByColumnName("missionFlags", missionFlags);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<DownloadAppBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed query, or an exception thrown from onNext, ends here and is
                        // only logged; nothing is enqueued and processNextTask is not called.
                        Logger.error(TAG, "安装apk过程中，出异常了");
                    }

                    @Override
                    public void onNext(List<DownloadAppBean> downloadAppBeanList) {
                        enqueueApps(downloadAppBeanList);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void enqueueApps(List<DownloadAppBean> downloadAppBeanList) {
                        // A null or empty result enqueues nothing (filterInstallableApps gives null).
                        Queue<DownloadAppBean> taskInfoQueue = new ConcurrentLinkedQueue<DownloadAppBean>();
                        if (downloadAppBeanList != null && downloadAppBeanList.size() > 0) {
                            for (DownloadAppBean taskInfo : downloadAppBeanList) {
                                taskInfoQueue.offer(taskInfo);
                            }
                        }
                        // The filter may reject the whole task (null) or take every app out of it;
                        // enqueueTask discards both, so processNextTask then sees only earlier
                        // tasks.
                        enqueueTask(filterInstallableApps(taskInfoQueue));
                        // Called even when nothing was enqueued, so a service with no running
                        // install and no tasks stops itself here.
                        processNextTask();
                    }

                });


        return null;
    }


    public void enqueueTask(Queue<DownloadAppBean> apps) {
        // A null or empty queue is dropped.
        if (apps != null && apps.size() > 0) {
            taskQueue.offer(apps);
        }
    }

    /**
     * Synchronized with the installing check, so two queries finishing at once cannot both start
     * the head task. It peeks rather than polls: the task stays at the head of taskQueue until it
     * completes or is rolled back.
     */
    public synchronized void processNextTask() {
        if (!installing) {
            Queue<DownloadAppBean> apps = taskQueue.peek();
            if (taskQueue != null && taskQueue.size() > 0) {
                installing = true;
                backupAndInstall(apps);
            } else {
                // Reached only when no install is running and taskQueue is empty. While installing
                // is true, a new task waits in taskQueue until the end of the current task starts
                // it.
                stopSelf();
            }
        }
    }

    /**
     * Checks a task before it is queued and reorders it in place. Any version mismatch rejects the
     * whole task: it reports INSTALL_ALL_Fail and returns null. Otherwise, apps already marked
     * installed move from the queue to installedApps, and the app named by the literal below moves
     * to the end. Example: [A installed, L, B] becomes [B, L], with A in installedApps.
     */
    public Queue<DownloadAppBean> filterInstallableApps(Queue<DownloadAppBean> apps) {
        if (apps == null || apps.size() == 0) {
            Logger.error(TAG, "等待安装的app列表为空，没有app可以安装");
            return null;
        }
        //最后需要安装 桌面
        DownloadAppBean launcherApp = null;
        // Removing from a ConcurrentLinkedQueue while iterating it is allowed, because its
        // iterator is weakly consistent and does not throw ConcurrentModificationException.
        for (DownloadAppBean app : apps) {
            // 差分升级
            if (app.getUpgradeType() == 1) {
                int localVersionCode = InstalledApkManager.getVersionCode(context, app.getPackageName());
                int curVersionCode = app.getCurVersionCode();
                /*校验本地是否存在原包*/
                if (localVersionCode == -1) {
                    Logger.error(TAG, "本地居然不存在差分升级的原包!!!!");
                    SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
                    return null;
                }
                /*校验本地的版本是否和服务器保存的版本一致*/
                if (localVersionCode != curVersionCode) {
                    Logger.error(TAG, "本地app版本和服务器保存的版本不一样，不进行安装，反馈安装失败");
                    SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
                    return null;
                }
            } else if (app.getUpgradeType() == 2) {
                /*校验下载的包和推送版本是否一样*/
                int versionCode = app.getNewVersionCode();
                int queryVersionCode = InstalledApkManager.getDownloadApkVersion(context, app);
                if (queryVersionCode == -1) {
                    Logger.error(TAG, "本地下载的apk文件不存在或者无效!!!!");
                    SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
                    return null;
                }
                if (versionCode != queryVersionCode) {
                    Logger.error(TAG, "推送版本号和下载的安装包真正版本号不一致!!!!");
                    SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
                    return null;
                }
            }
            // Apps installed in an earlier attempt are not installed again. Keeping them in
            // installedApps means a rollback of this task also uninstalls them, and a successful
            // finish also deletes their files and rows.
            if (DownloadStatus.FLAG_TRUE == app.getInstallStatus()) {
                //安装状态为已经安装成功，就去掉这部分，不需要再安装
                apps.remove(app);
                installedApps.offer(app);
            } else {
                if (app.getName().equals("XTCLauncher")) {
                    apps.remove(app);
                    launcherApp = app;
                }
            }
        }

        // Appended after the loop so it becomes the tail and is installed after every other app of
        // the task.
        if (launcherApp != null) {
            apps.offer(launcherApp);
        }
        return apps;
    }


    /**
     * Needs free external storage above the summed size of the currently installed apks plus 100
     * MB, or the task is rolled back. Then each app's installed apk is copied to its backup path,
     * all before the first install starts, so a rollback can reinstall the old version.
     */
    public void backupAndInstall(Queue<DownloadAppBean> apps) {
        if (apps == null || apps.size() == 0) {
            return;
        }
        BigDecimal totalSize = calculateApkSize(apps);
        if (!hasEnoughSpaceForBackup(totalSize)) {
            Logger.error(TAG, "已经预留了2倍包+100M的大小,怎么还会出现没有足够的空间进行安装备份??");
            rollbackCurrentTask(apps.peek());
            return;
        }
        for (DownloadAppBean appInfo : apps) {
            // 备份apk,先备份，再进行安装
            String appBackupPath = AppUpdateUtil.getBackupApkPath(appInfo.getPackageName(), appInfo.getName());
            AppUpdateUtil.backupApk(InstalledApkManager.getApkPath(appInfo.getPackageName(), appInfo.getName()), appBackupPath);
        }
        installApps(apps);
    }

    /**
     * 安装apk包
     */
    public void installApps(final Queue<DownloadAppBean> apps) {
        // An empty queue counts as a failed task: failure is reported, then the next task's head
        // is started, or the service stops when none is left.
        if (apps == null || apps.size() == 0) {
            Logger.error(TAG, "等待安装的app列表为空，没有app可以安装");
            SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
            if (taskQueue != null && taskQueue.size() > 0) {
                backupAndInstall(taskQueue.peek());
            } else {
                stopSelf();
            }
            return;
        }
        //只取队列的头元素而不删除
        final DownloadAppBean app = apps.peek();
        // The app stays at the head until the success callback polls it; on failure,
        // rollbackInstall reads it there to mark it failed.
        if (app == null) {
            Logger.error(TAG, "等待安装的app为空，没有app可以安装");
            SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
            return;
        }
        // Free space must exceed the app's diff size (type 1) or full size (otherwise) plus 100
        // MB. Failing marks this app failed in the database and rolls back the whole task, not
        // just this app.
        if (!hasEnoughSpaceForApp(app)) {
            app.setInstallStatus(DownloadStatus.FLAG_FALSE);
            updateAppInDb(app);
            rollbackCurrentTask(app);
            return;
        }
        // 差分升级需要先合并patch包
        if (app.getUpgradeType() == 1) {
            // Both branches hand the install to SoftUpdateNetUtil.execute, so this method returns
            // before the install ends; the next app is started from installApk's success callback,
            // not from here.
            SoftUpdateNetUtil.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isMergeSuccess = AppUpdateUtil.mergePatch(app.getPackageName(), app.getName());
                    // A failed merge is treated like a failed install: the app is marked failed
                    // and the task rolled back, and installApk is never called for it.
                    if (!isMergeSuccess) {
                        Logger.error(TAG, "patch包合并失败，本次安装失败");
                        app.setInstallStatus(DownloadStatus.FLAG_FALSE);
                        updateAppInDb(app);
                        rollbackCurrentTask(app);
                        return;
                    } else {
                        try {
                            // Exceptions that reach these catch blocks come from the rollback that
                            // installApk runs after a failed start; they are only printed.
                            installApk(app.getPackageName(), app.getName(), app.getNewVersionCode());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            SoftUpdateNetUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        installApk(app.getPackageName(), app.getName(), app.getNewVersionCode());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 安装apk包,按照下载任务下载的列表安装
     *
     * @param packageName apk包的包名
     * @param name        apk包的名字
     * @throws IOException
     */
    private void installApk(final String packageName, final String name, final int versionCode) throws IOException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

        try {
            // On success the app is taken from the head of the head task, not found by the
            // packageName passed in, which is only logged.
            AppUpdateUtil.installApk(context, packageName, name, new AppUpdateUtil.InstallCallback() {
                @Override
                public void onSuccess(String packageName) {
                    final Queue<DownloadAppBean> appList = taskQueue.peek();
                    // The head app is marked, saved and recorded before it is polled, so
                    // installedApps holds it if a later app of this task fails and the rollback
                    // has to uninstall it.
                    appList.peek().setInstallStatus(DownloadStatus.FLAG_TRUE);
                    updateAppInDb(appList.peek());
                    installedApps.offer(appList.peek());
                    Logger.info(TAG, "安装返回的 packagename = " + packageName + "\n 当前线程是" + Thread.currentThread().getName());
                    Logger.info(TAG, appList.poll() + "安装成功");
                    // Last app of the task done: the task leaves taskQueue. File cleanup, row
                    // deletion and the success report then cover every app in installedApps,
                    // including those filterInstallableApps found already installed.
                    if (appList.size() == 0) {
                        Logger.info("InstallAppService", "当前任务所有app都安装成功了！！！！");
                        taskQueue.poll();
                        //删除备份的文件
                        deleteBackupFiles(installedApps);
                        //删除旧版本的文件
                        deleteDownloadedFiles(installedApps);
                        //删除数据库内容
                        List<DownloadAppBean> downloadAppBeanList = new ArrayList<>();
                        // deleteForBatch takes a List, so the queue is copied into one.
                        for (DownloadAppBean downloadAppBean : installedApps) {
                            downloadAppBeanList.add(downloadAppBean);
                        }
                        deleteAppsFromDb(downloadAppBeanList);
                        SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_SUCCESS");
                        // With no further task the service stops here without clearing
                        // installedApps; onDestroy clears both static queues.
                        if (taskQueue == null || taskQueue.size() == 0) {
                            stopSelf();
                            Logger.info(TAG, "当前没有下载任务了，结束服务");
                        } else {
                            //清空installedApps
                            installedApps.clear();
                            // The next task is started directly from here rather than through
                            // processNextTask.
                            installing = false;
                            backupAndInstall(taskQueue.peek());
                        }
                    } else {
                        // More apps remain in this task, so the new head is installed next,
                        // continuing the one-at-a-time chain.
                        installApps(appList);
                    }
                }

                @Override
                public void onFailure(String failedPackageName) throws IOException {
                    //回滚
                    try {
                        // Rolls back with the package, name and version captured when this install
                        // began, not with failedPackageName.
                        rollbackInstall(packageName, name, versionCode);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            //安装失败，就回滚
            rollbackInstall(packageName, name, versionCode);
            // Logged only after the rollback returns; if rollbackInstall throws, this line is
            // skipped and the exception leaves installApk.
            Logger.error(TAG, "安装失败");
        }

    }

    /**
     * 升级后删除备份下来的文件
     */
    public void deleteBackupFiles(Queue<DownloadAppBean> appList) {
        // Deletes, for each app, the file at AppUpdateUtil.getDownloadApkPath(packageName); a null
        // or empty queue only logs.
        if (appList == null || appList.size() == 0) {
            Logger.info(TAG, "当前尚未有已经下载成功的apk");
            return;
        }
        for (DownloadAppBean appInfo : appList) {
            deleteApkFile(AppUpdateUtil.getDownloadApkPath(appInfo.getPackageName()));
        }
    }

    /**
     * 批量删除数据库字段
     *
     * @param appList 信息列表
     */
    public void deleteAppsFromDb(List<DownloadAppBean> appList) {
        // Deletes all given rows in one batch call; a failure is only logged, and the rows stay.
        boolean isSuccess = appDao.deleteForBatch(appList);
        if (isSuccess) {
            Logger.info(TAG, "批量删除数据库字段成功");
        } else {
            Logger.error(TAG, "批量删除数据库字段失败");
        }
    }

    /**
     * 升级后删除下载下来的文件
     */
    public void deleteDownloadedFiles(Queue<DownloadAppBean> appList) {
        // Deletes, for each app, the file at getBackupApkPath(packageName, name), the path
        // backupAndInstall copies installed apks to.
        if (appList == null || appList.size() == 0) {
            Logger.info(TAG, "当前尚未有已经下载成功的apk");
            return;
        }
        for (DownloadAppBean appInfo : appList) {
            deleteApkFile(AppUpdateUtil.getBackupApkPath(appInfo.getPackageName(), appInfo.getName()));
        }
    }

    private void deleteApkFile(String filePath) {
        // A null or empty path is skipped. Only an existing regular file is deleted, so a
        // directory at that path is left, and the log line runs whether or not delete succeeds.
        if (TextUtils.isEmpty(filePath)) return;
        File deleteFile = new File(filePath);
        if (deleteFile.exists() && deleteFile.isFile()) {
            deleteFile.delete();
            Logger.info(TAG, "存储器内存在下载失败的残余APK，进行删除操作");
        }
    }

    /**
     * 安装失败后回滚，卸载安装失败和从备份目录重新安装原包
     *
     * @param packageName 已经安装失败的apk包的包名
     * @param name        已经安装失败的apk包的名字
     */
    private void rollbackInstall(final String packageName, final String name, final int versionCode) throws IOException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        // Marks the head app of the current task failed and uninstalls each app already installed
        // in this task, putting its backed-up apk back once its uninstall succeeds. Then
        // taskQueue.poll drops the task, so a failed task is not retried. The next task starts or
        // the service stops.
        final Queue<DownloadAppBean> apps = taskQueue.peek();
        // The head app of the head task is the one whose install, merge or space check failed;
        // installApps peeked it without removing it, so it is still there.
        apps.peek().setInstallStatus(DownloadStatus.FLAG_FALSE);
        updateAppInDb(apps.peek());
        if (installedApps != null && installedApps.size() > 0) {
            // Only apps installed earlier in this task, or found installed by
            // filterInstallableApps, are uninstalled; apps not yet reached are left as they are.
            for (final DownloadAppBean app : installedApps) {
                // The uninstall reports back through its callback, which then reinstalls the app's
                // backup.
                AppUpdateUtil.uninstallApp(context, app.getPackageName(), new AppUpdateUtil.InstallCallback() {
                    @Override
                    public void onSuccess(String packageName) {
                        // Runs after the uninstall reports success: the app is marked failed and
                        // its backup apk is reinstalled. A failed uninstall is only logged, and no
                        // reinstall is tried.
                        app.setInstallStatus(DownloadStatus.FLAG_FALSE);
                        updateAppInDb(app);
                        // Removes the download apk path of each app still left in the failed task.
                        deleteBackupFiles(apps);
                        Logger.info(TAG, "因为取消，故卸载新应用 " + name + " 成功!反馈取消成功！");
                        //回滚安装
                        rollbackApp(app.getPackageName(), app.getName(), app.getCurVersionCode());
                    }

                    @Override
                    public void onFailure(String packageName) {
                        Logger.error(TAG, "卸载应用 " + name + " 失败");
                    }
                });
            }
        }
        // Failure is reported once for the task, right after the uninstalls are requested, without
        // waiting for their callbacks.
        SoftUpdateNetUtil.sendInstallStatus(getContext(), "INSTALL_ALL_Fail");
        deleteBackupFiles(apps);
        // The polled task is the same queue as apps; deleteDownloadedFiles deletes the backup-path
        // files of the apps still in it.
        deleteDownloadedFiles(taskQueue.poll());
        // Cleared after the loop has issued every uninstall; the callbacks hold their own app
        // references, so clearing does not affect them.
        installedApps.clear();
        if (taskQueue != null && taskQueue.size() > 0) {
            backupAndInstall(taskQueue.peek());
        } else {
            stopSelf();
        }
    }

    /**
     * 回滚备份的apk
     *
     * @param packageName 已经卸载的apk包的包名
     * @param name        已经卸载的apk包的名字
     */
    private void rollbackApp(String packageName, String name, final int versionCode) {
        try {
            // Reinstalls from getBackupApkPath, the copy backupAndInstall made before this task's
            // installs; the result only goes to the log, and no state or database row changes.
            new PackageInstaller().install(context, AppUpdateUtil.getBackupApkPath(packageName, name), packageName,
                    new PackageInstaller.InstallListener() {
                @Override
                public void onResult(String packageName, int returncode) {
                    // A returncode of 1 is logged as success; every other code is logged as
                    // failure.
                    if (returncode == 1) {
                        Logger.info(TAG, "god bless me ,回滚成功了");
                    } else {
                        Logger.error(TAG, "oh， my god, 回滚居然失败了，你敢信？？");
                    }
                }
            });
        } catch (Exception e) {
            //回滚安装失败
            Logger.error(TAG, "回滚失败");
        }
    }

    private void rollbackCurrentTask(DownloadAppBean app) {
        try {
            // Lets callers without throws clauses start a rollback; any exception from it is only
            // printed, and the caller then returns.
            rollbackInstall(app.getPackageName(), app.getName(), app.getNewVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************公共的磁盘相关的检测接口*********************************************************/
    public Boolean hasEnoughSpaceForApp(DownloadAppBean app) {
        // The bean sizes are treated as bytes, and both sides are cut to whole megabytes by
        // integer division; free space must exceed the need by more than 100 MB. Example: a
        // 52,428,800-byte package needs 50 MB, so 151 MB free passes and 150 MB fails.
        long spaceNeedForTask = 0;
        if (app.getUpgradeType() == 1) {
            spaceNeedForTask = app.getDiffSize().intValue();
        } else {
            spaceNeedForTask = app.getFullSize().intValue();
        }
        // When SDCardUtils.isSDCardEnable returns false, the check fails whatever the size.
        if (SDCardUtils.isSDCardEnable()) {
            long spaceLeftForStorage = getAvailableStorageBytes();
            spaceLeftForStorage = spaceLeftForStorage / 1024 / 1024;
            spaceNeedForTask = spaceNeedForTask / 1024 / 1024;
            //系统瞬时占用的存储也需要考虑
            Logger.info(TAG, "judgeHasLeftSpaceToDownloadAfterGetUrl() SD卡剩余空间为：" + spaceLeftForStorage + " MB");
            Logger.info(TAG, "judgeHasLeftSpaceToDownloadAfterGetUrl() 所有没有开始下载的任务所需要的空间为：" + spaceNeedForTask + " MB");
            if (spaceLeftForStorage > (spaceNeedForTask + 100)) {
                Logger.info(TAG, "SDCARD有足够的剩余空间支持下载app");
                return true;
            } else {
                Logger.info(TAG, "SDCARD没有足够的剩余空间支持下载app，反馈异常");
                return false;
            }
        } else {
            Logger.error(TAG, "SDCARD不可用");
            return false;
        }
    }

    public Boolean hasEnoughSpaceForBackup(BigDecimal spaceNeedForTask) {
        if (SDCardUtils.isSDCardEnable()) {
            // Here the need is already in megabytes, as calculateApkSize returns it, and longValue
            // drops its fraction. Example: 35.75 MB of apks becomes 35, so more than 135 MB must
            // be free.
            long availableBytes = getAvailableStorageBytes();
            long spaceLeftForStorage = availableBytes / 1024 / 1024;
            long spaceNeedMegabytes = spaceNeedForTask.longValue();
            Logger.info(TAG, "SD卡剩余空间为：" + spaceLeftForStorage + " MB");
            Logger.info(TAG, "备份所需空间为：" + spaceNeedMegabytes + " MB");
            if (spaceLeftForStorage > (spaceNeedMegabytes + 100)) {
                Logger.info(TAG, "SDCARD有足够的剩余空间支持下载app");
                return true;
            } else {
                Logger.info(TAG, "SDCARD没有足够的剩余空间支持下载app，反馈异常");
                return false;
            }
        } else {
            Logger.error(TAG, "SDCARD不可用");
            return false;
        }
    }

    public BigDecimal calculateApkSize(Queue<DownloadAppBean> appList) {
        PackageManager packageManager = getPackageManager();
        BigDecimal result = new BigDecimal("0");
        try {
            selfPackageName = packageManager.getPackageInfo(getPackageName(), 0).packageName;
            // The flags also list packages uninstalled with their data kept and include disabled
            // components. Each app of the task is matched by package name against this list, so
            // apps not on the device add nothing.
            List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES |
                    PackageManager.GET_DISABLED_COMPONENTS);
            for (DownloadAppBean app : appList) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    ApplicationInfo packageInfo = packageInfos.get(i);
                    if (packageInfo.packageName.equals(app.getPackageName())) {
                        String sourceDir = packageInfo.publicSourceDir;
                        // Each matched apk's file size is added in megabytes, cut to two decimals.
                        // Example: 10,485,760 and 1,500,000 bytes give 10.00 + 1.43 = 11.43.
                        result = result.add(bytesToMegabytes((int) new File(sourceDir).length()));
                        Logger.info(TAG, "apk大小:" + result + "M");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the own-package lookup, which runs before the loop, throws this, so the sum
            // returned is zero and the backup check then needs just over 100 MB free.
            e.printStackTrace();
        }
        return result;
    }


    public static long getAvailableStorageBytes() {
        File storageDir = Environment.getExternalStorageDirectory();
        String path = storageDir.getPath();
        StatFs statFs = new StatFs(path);
        // getBlockSize and getAvailableBlocks return int; both are stored in long before
        // multiplying, so the product does not overflow. Example: 4096 × 1,000,000 = 4,096,000,000
        // bytes, which the callers turn into 3906 MB.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    private BigDecimal bytesToMegabytes(int bytes) {
        // Multiplying by 1.0 makes the division floating point, and the result is cut, not
        // rounded, to two decimals. Example: 1,500,000 / 1,048,576 = 1.4305… gives 1.43.
        return new BigDecimal(bytes * 1.0 / (1024 * 1024)).setScale(2, BigDecimal.ROUND_DOWN);
    }

}
