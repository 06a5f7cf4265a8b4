/*
 * Initializes the IM SDK and then runs ImInitHelper.uplineIm for the watch, unless a system
 * property reports a shutdown-position power-off mode or CTA permission is missing. doTask checks
 * the property first, then the permission, then calls initIMSDK and autoInitIm in that order.
 * Without permission, the task object is handed to TaskScheduler2.addCtaTask instead. autoInitIm
 * starts InitAppInfoService when there is no watch id. Otherwise, two seconds later on the IO
 * scheduler, it calls uplineIm and may post an IdentifyCodeEvent.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.serve.helper.ImInitHelper;
import com.brirevan.initservice.service.InitAppInfoService;
import com.brirevan.initservice.util.FileUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Subscriber;

public class ImSdkInitTask extends BaseTask {

    private static final String TASK_NAME = "InitIMSdkTask";
    private static final String POWER_OFF_MODE_PROP = "ro.boot.xtc.poffmode";
    private static final String SHUTDOWN_POSITION = "shutdown-position";

    public ImSdkInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    @Override
    public void doTask() {
        // An unset property reads as the empty default, which never equals SHUTDOWN_POSITION, so
        // initialization goes on.
        String result = SystemPropertyHelper.getString(POWER_OFF_MODE_PROP, "");

        if (SHUTDOWN_POSITION.equals(result)) {
            Logger.info(getLogTag(), "skip init, because shutdown location");
            return;
        }

        if (!CtaPermissions.isCtaPermission()) {
            Logger.debug(getLogTag(), "current time has no permission so return in onHandleIntent");
            // The task is handed to TaskScheduler2's CTA queue, and this run stops with the IM SDK
            // left uninitialized.
            TaskScheduler2.addCtaTask(this);
            return;
        }

        // On every run that passes both checks, initIMSDK runs before either branch of autoInitIm.
        ImInitHelper.initIMSDK(appContext);
        autoInitIm();
    }

    @Override
    public void release() {

    }

    /**
     * 主动初始化 im 并上线
     */
    private void autoInitIm() {
        String watchId = WatchUtil.getWatchId();
        Logger.info(getLogTag(), "当前是没有初始化时的Im上线操作:" + watchId);
        if (TextUtils.isEmpty(watchId)) {
            Logger.error(getLogTag(), "dealAutoInitIm WatchId is null");
            // With no watch id, uplineIm is not called on this run; InitAppInfoService is started
            // instead.
            Intent intent = new Intent(appContext, InitAppInfoService.class);
            appContext.startService(intent);
        } else {
            // The single empty-string item only drives timing: delay shifts it by 2 s, and the
            // real work sits in onCompleted, which runs after that one onNext.
            Observable.just("").subscribeOn(Schedulers2.io())
                    .delay(2L, TimeUnit.SECONDS).subscribe(new Subscriber<String>() {
                   @Override
                   public void onCompleted() {
                       ImInitHelper.uplineIm(appContext, watchId);
                       String result = FileUtil.readFileContent(new File(LossSwitchConstants.factoryResetBackPath
                            + "last_lossSwitch.txt"));
                       Logger.info(getLogTag(), "dealAutoInitIm onCompleted result = " + result);
                       // Only text that equals "lossSwitch" after trimming posts the action-2
                       // event, so "lossSwitch\n" matches; an empty result skips it.
                       if (!TextUtils.isEmpty(result) && "lossSwitch".equals(result.trim())) {
                           IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent();
                           identifyCodeEvent.setAction(2);
                           EventBus.getDefault().post(identifyCodeEvent);
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                       // An error before completion skips both uplineIm and the file check, and is
                       // only logged.
                       Logger.info(getLogTag(), "dealAutoInitIm onError:" + e.getMessage());
                   }

                   @Override
                   public void onNext(String s) {
                       Logger.info(getLogTag(), "dealAutoInitIm onNext");
                   }
               });
        }
    }
}
