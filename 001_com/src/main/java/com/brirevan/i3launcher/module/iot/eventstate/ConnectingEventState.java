/*
 * Handles the connecting work state (3) of an IoT device event. handlePop acts only on type 0: it
 * replaces a running event popup by dismissing it and showing the new one after delayTime, or
 * shows the popup at once when no event is running. showPop records the event's mac, model, work
 * state and type in TopActivityState and then runs ChainTask.doChain, so later states can match
 * incoming events against them.
 */
package com.brirevan.i3launcher.module.iot.eventstate;

import com.brirevan.i3launcher.ChainTask;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DeviceFeature;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PowerEvent;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TopActivityState;
import com.brirevan.systemui.pop.PopWindowManager;

/**
 * @Desp:IoT设备的连接事件状态
 */
public class ConnectingEventState extends AbsIotEventState {

    private static final String TAG = "ConnectingEventState";

    @Override
    public void dismissPop() {

        RxUtils.runInBackground(() -> PopWindowManager.getInstance(ContextHolder2.getAppContext()).stopIotDeviceEventPop());
        if (DeviceFeature.isLocked()) {
            TopActivityState.setForceUpdate(true);
            EventBus.getDefault().post(new PowerEvent());
        }
    }

    @Override
    public void showPop(String mac, String model, int type, int workState) {

        // The other states compare each incoming event against these four stored values; the work
        // state is stored through setTimeout.
        TopActivityState.setPackageName(mac);
        TopActivityState.setDeviceName(model);
        TopActivityState.setTimeout(workState);
        TopActivityState.setMode(type);
        ChainTask.doChain();
    }

    @Override
    public void handlePop(String mac, String model, int type, int workState) {
        Logger.debug(TAG, "handlePop called with: mac = [" + mac + "], model = [" + model + "]," +
                " type = [" + type + "], workState = [" + workState + "]");
        switch (type) {
            case 0:
                if (GuideSharedPrefs.isEventRunning(ContextHolder2.getAppContext())) {
                    dismissPop();
                    // showPop is posted to run after delayTime (500) instead of at once, so it
                    // follows the dismissal above.
                    RxUtils.runAfterMain(() -> showPop(mac, model, type, workState), delayTime);
                }  else
                    showPop(mac, model, type, workState);
                break;
            default:
                break;
        }

    }

    @Override
    public void updatePop(int workState) {

    }
}
