package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.ultraframework.os.SystemProperties;

public class OpenNetworkTask extends BaseTask {

    private static final String TASK_TAG = "OpenNetTask";

    public OpenNetworkTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void doTask() {
        if (!CtaPermissions.isCtaPermission()) {
            Logger.debug(this.getLogTag(), "current time has no permission so return in onHandleIntent");
            TaskScheduler2.addCtaTask(this);
            return;
        }
        if (SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            enableMobileData(appContext);
        } else {
            NetWorkUtil.setVltEnabled(appContext, true);
        }
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_START;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(1, 2);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 5;
    }

    private void enableMobileData(Context context) {
        boolean isInSavingMode = SystemProperties.getBoolean("persist.sys.setting_savepower", false);
        boolean mobileDataControl = SystemProperties.getBoolean("persist.sys.mobliedata.control", false);
        Logger.info("InitService", "PROPERTY_MOBILE_DATA_CONTROL=" + mobileDataControl
                + "getMobileDataEnabled=" + NetWorkUtil.getMobileDataEnabled(context));
        if (!isInSavingMode && !NetWorkUtil.getMobileDataEnabled(context) && !mobileDataControl) {
            Logger.info(getLogTag(), "setMobileDataEnabled true");
            NetWorkUtil.setMobileDataEnabled(context, true);
        }
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }
}
