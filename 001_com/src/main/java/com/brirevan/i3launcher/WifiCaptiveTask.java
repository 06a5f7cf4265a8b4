package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.serve.helper.WifiScanHelper;
import com.brirevan.initservice.system.WiFICaptivePortal;

public class WifiCaptiveTask extends BaseTask {

    private static final String TASK_TAG = "SetWiFiCaptiveTask";

    public WifiCaptiveTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        WifiScanHelper.getInstance(appContext).init();
        if (!CtaPermissions.isCtaPermission()) {
            TaskScheduler2.addCtaTask(this);
            Logger.debug(this.getLogTag(), "current time has no permission so return in onHandleIntent");
            TaskScheduler2.addCtaTask(this);
            return;
        }
        setPortalUrl();
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    public void release() {
        WifiScanHelper.getInstance(appContext).destroy();
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

    private void setPortalUrl() {
        String portalUrl = ServerUrls.getServerUrl(appContext);
        if (!portalUrl.endsWith("/")) {
            portalUrl += "/";
        }
        portalUrl += "rsa/hijack/wifi";
        Logger.info(this.getLogTag(), "portalUrl：" + portalUrl);
        WiFICaptivePortal.setCaptivePortalServerHttpsUrl(appContext, portalUrl);
        WiFICaptivePortal.setCaptivePortalServerHttpUrl(appContext, portalUrl);
        WiFICaptivePortal.setCaptivePortalFallbackUrl(appContext, portalUrl);
    }
}
