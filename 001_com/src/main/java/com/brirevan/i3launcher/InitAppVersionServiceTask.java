/*
 * Initializes the app version service once right away, then retries on connectivity changes until
 * the service reports that initialization succeeded. It runs in scene 3 at priority 1, with a
 * delay from TaskUtils.randomMillisAround(9).
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.serve.IAppVersionServe;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;

/**
 * app版本服务的初始化
 */
public class InitAppVersionServiceTask extends BaseTask {

    public InitAppVersionServiceTask(Context context) {
        super("InitAppVersionServiceTask",context);
    }

    private static final String TAG = "InitAppVersionServiceTask";

    @Override
    public void doTask() {
        final IAppVersionServe versionServe = AppVersionServeImpl.getInstance(appContext);

        // On each connectivity change, the callback calls initAppVersion(false) again until
        // isHasInitVerSuccess is true. It then removes itself, but only on the first change after
        // success, not at the moment initialization succeeds.
        WifiHelper.getInstance(appContext).setConnectivityCallback(
                new WifiHelper.ConnectivityCallback() {
                    @Override
                    public void onConnectivityChanged(boolean isNetAvailable, boolean wifiStateChanged) {
                        if (versionServe.isHasInitVerSuccess()) {
                            WifiHelper.getInstance(appContext).removeConnectivityCallback(this);
                        } else {
                            versionServe.initAppVersion(false);
                        }
                    }
                }
        );

        //执行一次
        versionServe.initAppVersion(false);
    }

    @Override
    public void setup() {
    }

    @Override
    public void release() {
    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(9);
    }

    @Override
    protected int getDefaultPriority() {
        return 1;
    }

}
