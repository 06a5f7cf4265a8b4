/*
 * Sets up the assistant's device control. It sets the directive dispatcher and the message sender,
 * then registers three device modules with DeviceModuleManager: app, media and phone call. The
 * media module is built from the HomeActivity.instance captured in doTask. release releases each
 * module that was created and drops the activity reference.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

/**
 * 助手的初始化任务
 */

public class InitAssistantTask extends BaseTask {

    private static final String TAG = "InitAssistantTask";

    private MediaDeviceModule secondListener;
    private PhoneCallDeviceModule thirdListener;
    private AppDeviceModule firstListener;
    private HomeActivity homeActivity;

    public InitAssistantTask(Context context) {
        super("InitAssistantTask",context);
    }

    @Override
    public void doTask() {
        // Read when the task runs, so the media module gets whatever instance exists at that
        // moment.
        homeActivity = HomeActivity.instance;//依赖homeActivity

        initAssistant();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {
        // Each module is null-checked, so release does nothing harmful if doTask never ran.
        if(null != secondListener)secondListener.release();
        if(null != thirdListener){
            thirdListener.release();
        }
        if(null != firstListener)firstListener.release();

        if(null != homeActivity)homeActivity = null;//用于内存回收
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
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(1,5);
    }


    @Override
    protected int getDefaultPriority() {
        return 3;
    }

    /**
     * 注册设备调用模块
     */
    public void initAssistant() {
        //模块注册
        DirectiveManager.setDispatcher(new DefaultDirectiveDispatcher(appContext));
        DeviceModuleManager.getInstance().setMessageSender(new AssistantMessageSender());
        firstListener = new AppDeviceModule(appContext);
        DeviceModuleManager.getInstance().registerModule(firstListener);

        //media 依赖activity
        secondListener = new MediaDeviceModule(homeActivity);
        // Unlike the other two modules, the media module is built from the activity rather than
        // the application context.
        DeviceModuleManager.getInstance().registerModule(secondListener);

        //system
        thirdListener = new PhoneCallDeviceModule(appContext);
        DeviceModuleManager.getInstance().registerModule(thirdListener);

    }

}
