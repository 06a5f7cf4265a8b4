package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.pm.PackageManagerEx;

/**
 * 权限改变监听广播
 *
 */
public class PermissionChangeReceiverTask extends BaseTask {

    private static final String TASK_TAG = "RegisterPermissionChangeReceiverTask";

    public PermissionChangeReceiverTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        registerListener();
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_START;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(1);
    }

    @Override
    public void release() {
        unregisterListener();
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    private void registerListener() {
        AppPatternService permissionListener = SingletonRegistry.get(AppPatternService.class);
        permissionListener.init(appContext);
    }

    private void unregisterListener() {
        new PackageManagerEx(appContext.getPackageManager()).removeOnPermissionsChangeListener();
    }
}
