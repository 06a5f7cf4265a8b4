/*
 * Registers message type ids for three package names in MsgTypeManager, and records in a static
 * flag that the task's registration has run.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.watch.dispatch.MsgTypeManager;

/**
 * 这里用于将 各种通信消息类型，注册到通信消息分发器（消息类型管理器）中。
 */
public class MsgTypeInfoInitTask extends BaseTask {

    private static final String TASK_NAME = "InitMsgTypeInfoTask";

    /**
     * Set only after doTask's registration; calling putMsgTypeInfo directly leaves it unchanged.
     */
    public static boolean msgTypeInitialized;

    public MsgTypeInfoInitTask(Context context) {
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
        return SCENE_START;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 1;
    }

    @Override
    public void doTask() {
        putMsgTypeInfo();
        msgTypeInitialized = true;
    }

    @Override
    public void release() {

    }

    public static void putMsgTypeInfo() {
        // Each call pairs one package name with a varargs list of type ids, and the ids within a
        // call are not in sorted order.
        MsgTypeManager.putMsgTypeInfo("com.brirevan.initservice",
                2, 20, 28, 30, 35, 36, 60, 104, 256, 292, 350, 501, 480,
                24003, 24503, 24006, 24999, 11006, 11007, 24501, 408, 24009);
        // Type 350 is listed for both this package and the one above; how a repeated id is treated
        // is decided by MsgTypeManager.
        MsgTypeManager.putMsgTypeInfo("com.brirevan.funmanager",
                350,
                1040);
        MsgTypeManager.putMsgTypeInfo("com.brirevan.story",
                35001,
                35002);
    }
}
