/*
 * Runs two APN maintenance steps in a fixed order: an update guarded by LauncherPrefs flags, then
 * a deletion guarded by another flag. Both steps hand the actual work to static PushDataReceiver
 * methods.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.im.PushDataReceiver;
import com.brirevan.i3launcher.util.bean.ApnNode;

/**
 * description：更新/删除apn task
 */
public class InsertApnTask extends BaseTask {

    private static final String TASK_NAME = "InsertApnTask";

    public InsertApnTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(55, 60);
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
        return 5;
    }

    @Override
    public void doTask() {
        // The update check always runs before the delete check, and neither step's result affects
        // the other.
        insertApnIfNeeded();
        // 删掉不用的apn节点
        deleteApnIfNeeded();
    }

    @Override
    public void release() {

    }

    private void insertApnIfNeeded() {
        // Runs only when the insert flag is set and the update flag is not; every other
        // combination skips the update.
        if (LauncherPrefs.getHaveInsertApn(appContext) && !LauncherPrefs.getHaveUpdateApn(appContext)) {
            Logger.info(getLogTag(), "deal update apn");
            ApnNode apnNode = new ApnNode();
            apnNode.setMnc("07");
            apnNode.setMcc("460");
            apnNode.setApn("CMIOT");
            // The node values are fixed in code, so each qualifying run passes the same mcc, mnc
            // and apn to startUpdateApnTask.
            PushDataReceiver.startUpdateApnTask(appContext, apnNode);
        }
    }

    private void deleteApnIfNeeded() {
        boolean ret = LauncherPrefs.getHaveDeleteApn(appContext);
        Logger.info(getLogTag(), "dealDeleteApn ：" + ret);
        // Deletion is attempted whenever the flag reads false; once it reads true, this step only
        // logs.
        if (!ret) {
            PushDataReceiver.dealDeleteApn(appContext);
        }
    }

}
