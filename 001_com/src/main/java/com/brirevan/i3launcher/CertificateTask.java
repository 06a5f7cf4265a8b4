/*
 * Scene-3 task with priority 0 whose doTask logs and then initialises the ShareSupportManager
 * singleton with the application context; setup and release do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.shareapi.share.manager.ShareSupportManager;

/**
 * 初始分享sdk
 */
public class CertificateTask extends BaseTask {
    private static final String TASK_NAME = "CertificateTask";

    public CertificateTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {
    }

    @Override
    protected int getDefaultScene() {
        //在哪个app流程中执行的task
        return 3;
    }

    @Override
    protected long getDefaultDelay() {
        //延迟时间
        return TaskUtils.randomMillisAround(0);
    }

    @Override
    protected int getDefaultPriority() {
        //优先级
        return 0;
    }

    @Override
    protected int getDefaultThread() {
        //在哪个线程中执行
        return 0;
    }

    @Override
    public void doTask() {
        initShareSdk();
    }


    @Override
    public void release() {
        //release方法中释放资源
    }


    /**
     * Private and called only from doTask, so the share SDK init runs once for each time the task
     * is executed.
     */
    private void initShareSdk() {
        Logger.d(getLogTag(), "launcherStart() ");
        ShareSupportManager.getInstance(appContext).init();
    }

}
