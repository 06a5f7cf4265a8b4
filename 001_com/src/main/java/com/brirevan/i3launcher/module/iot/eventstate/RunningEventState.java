/*
 * Handles a running report (work state 1), and is the only state that chooses between opening,
 * replacing and updating the popup. If an event is running and the report has the same mac, model
 * and type, the popup is updated when the stored state is 0 (resume). It is also updated when the
 * stored state is 3 and mac matches the current Bluetooth device. A report for another device
 * dismisses the popup and shows the new one after delayTime. If no event is running, the popup is
 * shown, subject to type 0 checks on the Bluetooth device and the foreground flag.
 */
package com.brirevan.i3launcher.module.iot.eventstate;

import com.brirevan.business.iot.bean.UpdateWorkStateEvent;
import com.brirevan.i3launcher.BleClientManager;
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

import java.util.Objects;

/**
 * @Desp:IoT设备的运行事件状态
 */
public class RunningEventState extends AbsIotEventState {
    private static final String TAG = "IotEventStateRunningEventState";

    @Override
    public void showPop(String mac, String model, int type, int workState) {
        Logger.debug(TAG, "显示pop");
        TopActivityState.setPackageName(mac);
        TopActivityState.setDeviceName(model);
        TopActivityState.setTimeout(workState);
        TopActivityState.setMode(type);
        //执行显示弹窗的具体操作
        ChainTask.doChain();

    }

    @Override
    public void dismissPop() {
        RxUtils.runInBackground(() -> {
            PopWindowManager.getInstance(ContextHolder2.getAppContext()).stopIotDeviceEventPop();
        });
        if (DeviceFeature.isLocked()) {
            TopActivityState.setForceUpdate(true);
            EventBus.getDefault().post(new PowerEvent());
        }
    }

    @Override
    public void updatePop(int workState) {
        Logger.debug(TAG, "更新pop");
        TopActivityState.setTimeout(workState);
        EventBus.getDefault().post(new UpdateWorkStateEvent());
    }

    @Override
    public void handlePop(String mac, String model, int type, int workState) {

        Logger.debug(TAG, "handlePop called with: mac = [" + mac + "], model = [" + model + "]," +
                " type = [" + type + "], workState = [" + workState + "]");
        boolean isEventRunning = GuideSharedPrefs.isEventRunning(ContextHolder2.getAppContext());
        if (isEventRunning) {
            boolean isCurrentEvent = Objects.equals(mac, TopActivityState.getPackageName()) && Objects.equals(model, TopActivityState.getDeviceName()) && (TopActivityState.getMode() == type);
            if (isCurrentEvent) {
                // A matching report falls through with no action when the stored state is neither
                // 0 nor 3, or when it is 3 but mac is not the current Bluetooth device's address.
                if (TopActivityState.getTimeout() == 0) {
                    Logger.debug(TAG, "处理设备恢复运行事件");
                    updatePop(workState);
                } else if ((BleClientManager.getCurrentDevice() != null && Objects.equals(mac, BleClientManager.getCurrentDevice().getAddress())) && (3 == TopActivityState.getTimeout())) {
                    //表明需要从连接中事件转为running事件,3为连接中状态。直接切换pop界面
                    Logger.debug(TAG, "处理设备连接中到连接完成事件");
                    updatePop(workState);
                    TopActivityState.setForeground(true);
                }
            } else {
                Logger.debug(TAG, "处理设备重新执行运行事件");
                // Example: the stored mac is A and the report is for mac B; the popup for A is
                // stopped and the popup for B is shown after delayTime (500).
                dismissPop();
                RxUtils.runAfterMain(() -> {
                    showPop(mac, model, type, workState);
                }, delayTime);

            }
        } else {
            // A type 0 popup opens only for the device that BleClientManager currently holds, and
            // once the foreground flag is set, further type 0 popups are skipped. Other types are
            // shown without these checks.
            if (type == 0 && !(BleClientManager.getCurrentDevice() != null && Objects.equals(mac, BleClientManager.getCurrentDevice().getAddress()))) {
                Logger.debug(TAG, "当前设备不为双模设备，不处理弹窗事件");
                return;
            }
            if (type == 0 && TopActivityState.getForeground()) {
                Logger.debug(TAG, "当前设备处理过弹窗事件，不处理弹窗事件");
                return;
            }
            if (type == 0) {
                TopActivityState.setForeground(true);
            }
            showPop(mac, model, type, workState);
        }
    }
}
