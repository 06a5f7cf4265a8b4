/*
 * Zips a given file or directory, uploads the zip to Qiniu and reports the outcome to the server.
 * uploadFile takes a wake lock, zips on an io thread and makes sure Wi-Fi or 4G is up, forcing 4G
 * and waiting if needed. It then calls startQiniuUpload, which gets a token before uploading. The
 * upload callbacks call notifySuccessInfo or notifyErrorInfo, which build an UploadNotifyParam for
 * notifyUploadState. Most end paths call resumeOriginNetwork, which undoes a forced switch
 * recorded in the shared isNetworkModify flag, and release the wake lock. The id, strategyId and
 * operatorId fields are copied into every notification.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DateUtil4;
import com.brirevan.i3launcher.DownloadManager2;
import com.brirevan.i3launcher.HttpSubscriber;
import com.brirevan.i3launcher.ImageDownloader;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;

import com.brirevan.i3launcher.UploadTokenHelper;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.ZipUtils3;
import com.brirevan.initservice.R;
import com.brirevan.initservice.net.watch.bean.UploadNotifyParam;
import com.brirevan.initservice.net.watch.proxy.LogCollectHttpServiceProxy;
import com.brirevan.initservice.serve.LogCollectService;
import com.brirevan.initservice.system.LogCollectUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Description：日志收集、上传服务，不作为独立的主动服务，供有需求的服务进行上传七牛
 */
public class LogCollectServiceImpl implements LogCollectService{

    private static final String TAG = "LogCollectServiceImpl";
    private Context context;
    /**
     * Created once in the constructor and reused by notifyUploadState for every report.
     */
    private LogCollectHttpServiceProxy logCollectHttpServiceProxy;

    /**
     * 需要上传到第三方的Id
     */
    private Long id;
    /**
     * 七牛上传策略id
     */
    private Integer strategyId;
    /**
     * 操作人id
     */
    private String operatorId;
    /**
     * 是否修改了网络状态，当前仅针对移动网络
     */
    private boolean isNetworkModify = false;

    /**
     * 1代表日志收集成功
     */
    private static final int COLLECT_STATUS_SUCCESS = 1;
    /**
     * 2代表收集失败
     */
    private static final int COLLECT_STATUS_FAIL = 2;

    public LogCollectServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        // The proxy receives the context exactly as passed, while the field keeps its application
        // context.
        logCollectHttpServiceProxy = new LogCollectHttpServiceProxy(context);
    }

    /**
     * uploadPath may name a file or a directory. If it is null, empty or missing, or if zipping
     * fails, the method only releases the wake lock, and nothing is uploaded or reported.
     */
    @Override
    public void uploadFile(final String uploadPath) {

        // The wake lock is taken here and released in the upload, token and notify callbacks
        // below, or at once when there is no zip to upload or the switch to 4G fails.
        LogCollectUtil.getInstance().acquireWakeLock(context);
        // observeOn(io) moves the zipping and the network checks off the calling thread, so this
        // method returns before any work is done.
        Observable.just(uploadPath)
                .observeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        super.onNext(o);
                        // Produces a new zip stamped with the current time, placed in the same
                        // directory as the path.
                        File fileToUpload = getZipFile(uploadPath);
                        if (fileToUpload != null && fileToUpload.exists()) {
                            //判断当前网络方式，如果是2g 3g则切换到4g
                            if (NetworkUtils.isWifiConnected(context) || NetworkUtils.is4GConnected(context)) {
                                startQiniuUpload(null,fileToUpload);
                            } else {
                                // On 2G or 3G the code tries to force 4G. When that succeeds, the
                                // flag records the change so resumeOriginNetwork can undo it
                                // later. When it fails, the upload is abandoned.
                                if (LogCollectUtil.forceMobileNetworkTo4G(context)){
                                    isNetworkModify = true;
                                    //延时15s等待网络切换
                                    Observable.timer(15 * 1000l,TimeUnit.MILLISECONDS)
                                            .observeOn(Schedulers.io())
                                            .subscribe(new HttpSubscriber<Long>() {
                                                @Override
                                                public void onNext(Long aLong) {
                                                    startQiniuUpload(null,fileToUpload);
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    LogCollectUtil.getInstance().releaseWakeLock();
                                                }
                                            });
                                } else {
                                    LogCollectUtil.getInstance().releaseWakeLock();
                                }
                            }
                        } else {
                            LogCollectUtil.getInstance().releaseWakeLock();
                        }
                    }
                });
    }

    /**
     * Both callers pass null for appPackage, so every notification sent from this flow carries a
     * null app package. The token request must succeed before ImageDownloader.upload is called at
     * all.
     */
    private void startQiniuUpload(final String appPackage, final File uploadFile) {
        Logger.info(TAG,"HXQ-start upload file to qiniu");
        //获取上传token
        UploadTokenHelper.requestToken(context, 0, new UploadTokenHelper.TokenCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.info(TAG, "HXQ-get upload token success");
                // The zip's yyyyMMddHHmmss-based file name is passed to the upload as its name
                // argument.
                final String fileName = uploadFile.getName();
                //开始上传
                ImageDownloader.upload(context,0,fileName,uploadFile,
                        new DownloadManager2.UploadCallback() {
                            @Override
                            public void onProgress(String s, double v) {
                                Logger.debug(TAG,"HXQ-log upload progress:" + v);
                            }

                            @Override
                            public void onSuccess(String s) {
                                Logger.info(TAG,"HXQ--upload success,the key is "+s);
                                // The local zip is deleted on both upload success and upload
                                // failure, so a retry needs a fresh call to uploadFile.
                                Logger.debug(TAG,"HXQ-delete zip file,result:" + LogCollectUtil.deleteFile(uploadFile));
                                // The key returned by the upload callback becomes the key in the
                                // success notification.
                                notifySuccessInfo(appPackage,s);
                                LogCollectUtil.getInstance().releaseWakeLock();
                            }

                            @Override
                            public void onFailure(String s, int i, String s1) {
                                Logger.error(TAG, "LogCollectServiceImpl:HXQ--upload file fail,"+i+":"+s1);
                                Logger.debug(TAG,"HXQ-delete zip file,result:" + LogCollectUtil.deleteFile(uploadFile));
                                // Builds the remark from the resource text, the error code and the
                                // message. For example, code 401 with "bad token" gives "<remark
                                // text>401(bad token)".
                                String errorMsg = context.getString(R.string.qiniu_upload_error_remark) + i + "(" + s1 + ")";
                                notifyErrorInfo(appPackage,errorMsg);
                                LogCollectUtil.getInstance().releaseWakeLock();
                            }
                        });

            }

            @Override
            public void onFailure(String s) {
                Logger.info(TAG,"HXQ--get upload token fail:"+s);
                // When getting the token fails, the zip is deleted and the network is restored,
                // but the server is not notified.
                Logger.debug("HXQ-delete zip file,result:" + LogCollectUtil.deleteFile(uploadFile));
                resumeOriginNetwork();
                LogCollectUtil.getInstance().releaseWakeLock();
            }
        });
    }

    /**
     * 上传成功之后，通知服务器
     */
    private void notifySuccessInfo(String appPackage, String key) {
        // The account's bind number is required for any report. Without a local account, nothing
        // is sent and only the network and the wake lock are restored.
        DbWatchAccount acct = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        if (acct!=null){
            UploadNotifyParam uploadNotifyParam = new UploadNotifyParam();
            uploadNotifyParam.setAccountId(acct.getBindNumber());
            uploadNotifyParam.setKey(key);
            uploadNotifyParam.setAppPackage(appPackage);
            String machineId = InitSharedTool.getMachineId(context);
            uploadNotifyParam.setId(id);
            uploadNotifyParam.setStrategyId(strategyId);
            uploadNotifyParam.setOperatorId(operatorId);
            uploadNotifyParam.setMachineId(machineId);
            //收集成功
            uploadNotifyParam.setCollectStatus(COLLECT_STATUS_SUCCESS);
            notifyUploadState(uploadNotifyParam);
        }else {
            resumeOriginNetwork();
            LogCollectUtil.getInstance().releaseWakeLock();
        }
    }

    /**
     * 日志收集失败之后，通知服务器
     */
    private void notifyErrorInfo(String appPackage, String errorMsg) {
        DbWatchAccount acct = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        if (acct!=null){
            UploadNotifyParam uploadNotifyParam = new UploadNotifyParam();
            uploadNotifyParam.setAccountId(acct.getBindNumber());
            // The key is empty because nothing was uploaded. The failure text goes in the remark,
            // and the status is 2.
            uploadNotifyParam.setKey("");
            uploadNotifyParam.setAppPackage(appPackage);
            uploadNotifyParam.setMachineId(InitSharedTool.getMachineId(context));
            uploadNotifyParam.setId(id);
            uploadNotifyParam.setStrategyId(strategyId);
            uploadNotifyParam.setOperatorId(operatorId);
            uploadNotifyParam.setRemark(errorMsg);
            //收集失败
            uploadNotifyParam.setCollectStatus(COLLECT_STATUS_FAIL);
            Logger.debug(TAG, "HXQ-uploadNotifyParam：" + uploadNotifyParam.toString());
            notifyUploadState(uploadNotifyParam);
        }else {
            resumeOriginNetwork();
            LogCollectUtil.getInstance().releaseWakeLock();
        }
    }

    /**
     * 通知服务器文件上传结果
     */
    private void notifyUploadState(UploadNotifyParam uploadNotifyParam){
        // The same notifyUploadSuccess call reports both success and failure, with collectStatus
        // telling them apart. Both the response path and the HTTP-error path restore the network
        // and release the wake lock.
        logCollectHttpServiceProxy.notifyUploadSuccess(uploadNotifyParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        Logger.error(TAG, "HXQ--notify fail:" + e.getMessage());
                        //如果网络状态有改变，则要变回原来状态
                        resumeOriginNetwork();
                        LogCollectUtil.getInstance().releaseWakeLock();
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        Logger.info(TAG,"HXQ-已通知服务器文件上传成功");
                        //如果网络状态有改变，则要变回原来状态
                        resumeOriginNetwork();
                        LogCollectUtil.getInstance().releaseWakeLock();
                    }
                });
    }

    /**
     * 获取打包文件，将要上传的文件或者目录打包成zip
     * @param filePath  要上传的文件或者目录
     * @return 打包后的zip文件，失败时返回null
     */
    private File getZipFile(String filePath){
        final String uplFile = filePath;
        if (TextUtils.isEmpty(uplFile)){
            return null;
        }
        // Returns null for an empty path, a missing file, a false zip result or an IOException.
        File file = new File(uplFile);
        if (file.exists()) {
            String time = DateUtil4.formatNow("yyyyMMddHHmmss");
            //要存储的zip包路径
            String zipPath = file.getParent() + File.separator + time +".zip";
            if (!TextUtils.isEmpty(zipPath)){
                boolean isZipFile = false;

                try {
                    // The file or directory is zipped as the only top-level entry.
                    isZipFile = ZipUtils3.zip(java.util.Collections.singletonList(file), new File(zipPath));
                    // A false result from ZipUtils3 and an IOException both end as null, which makes
                    // uploadFile skip the upload and release the wake lock.
                    if (isZipFile) {
                        return new File(zipPath);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }

        }
        return null;
    }

    /**
     * Does nothing unless uploadFile forced 4G. Otherwise, after a 5 * 1000 ms (5 s) delay it
     * restores the mobile network and only then clears the flag.
     */
    private void resumeOriginNetwork(){
        //如果网络状态有改变，则要变回原来状态
        if (isNetworkModify){
            Observable.timer(5 * 1000l,TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new HttpSubscriber<Long>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }

                @Override
                public void onNext(Long aLong) {
                    super.onNext(aLong);
                    LogCollectUtil.resumeMobileNetwork(context);
                    isNetworkModify = false;
                }
            });
        }
    }

}
