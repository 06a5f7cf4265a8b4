/*
 * Handles a stop report (work state 2) by closing the event popup, while showing and updating do
 * nothing. The popup is closed only while an event is running and the report's mac and model equal
 * those stored in TopActivityState.
 */
package com.brirevan.i3launcher.module.iot.eventstate;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DeviceFeature;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PowerEvent;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TopActivityState;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.Objects;

/**
 * @desp: IoT设备的停止事件状态
 */
public class StopEventState extends AbsIotEventState {
    private static final String TAG = "IotEventStateStopEventState";

    @Override
    public void showPop(String mac, String model, int type, int workState) {

    }

    @Override
    public void dismissPop() {
        RxUtils.runInBackground(() -> PopWindowManager.getInstance(ContextHolder2.getAppContext()).stopIotDeviceEventPop());
        if (DeviceFeature.isLocked()) {
            TopActivityState.setForceUpdate(true);
            EventBus.getDefault().post(new PowerEvent());
        }
    }

    @Override
    public void updatePop(int workState) {

    }

    @Override
    public void handlePop(String mac, String model, int type, int workState) {
        Logger.debug(TAG, "handlePop called with: mac = [" + mac + "], model = [" + model + "]," +
                " type = [" + type + "], workState = [" + workState + "]");

        // Unlike the pause and running checks, this match leaves out the mode, and the type test
        // follows on its own.
        boolean isCurrentEvent = Objects.equals(mac, TopActivityState.getPackageName()) && Objects.equals(model, TopActivityState.getDeviceName());
        // Type 0 matches whatever mode is stored, while any other type must equal it. For example,
        // with stored mode 2, a report of type 0 still closes the popup, but a report of type 1
        // does not.
        if (isCurrentEvent && (type == 0 || TopActivityState.getMode() == type)) {
            if (GuideSharedPrefs.isEventRunning(ContextHolder2.getAppContext())) {
                Logger.debug(TAG, "关闭事件弹窗");
                dismissPop();
            }
        }
    }
}
