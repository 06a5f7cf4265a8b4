/*
 * Hosts the in-water presenter outside any activity. The receiver starts the service with an
 * action extra, and onStartCommand creates an InWaterPresenter on the first in-water action, then
 * calls onInWater or onOutWater on it. onDestroy passes destruction on to the presenter, which is
 * the only state and lives as long as the service instance.
 */
package com.brirevan.i3launcher.module.inwater;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.i3launcher.InWaterContract;
import com.brirevan.i3launcher.InWaterPresenter;
import com.brirevan.i3launcher.Logger;

public class InWaterService extends Service {
    private static final String TAG = "InWaterService";
    static final String EXTRA_ACTION = "action";

    /**
     * Created lazily by the first in-water action and null until then, so an out-water action that
     * arrives first is only logged.
     */
    private InWaterContract.InWaterCallback inWaterPresenter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.error(TAG, "onStartCommand() intent == null");
            return START_NOT_STICKY;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        Logger.info(TAG, "onStartCommand() action=" + action);
        if (TextUtils.isEmpty(action)) {
            return START_NOT_STICKY;
        }
        if (InWaterBroadcastReceiver.ACTION_IN_WATER.equals(action)) {
            Logger.debug(TAG, "\u5165\u6c34");
            if (inWaterPresenter == null) {
                inWaterPresenter = new InWaterPresenter(this);
            }
            inWaterPresenter.onInWater();
        } else if (InWaterBroadcastReceiver.ACTION_OUT_WATER.equals(action)) {
            Logger.debug(TAG, "\u51fa\u6c34");
            if (inWaterPresenter == null) {
                Logger.warning(TAG, "onReceive: Out from water but inWaterPresenter == null");
            } else {
                inWaterPresenter.onOutWater();
            }
        }

        // Every path returns START_NOT_STICKY, so the system does not restart the service after
        // killing it unless a new start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy() called");
        if (inWaterPresenter != null) {
            inWaterPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
