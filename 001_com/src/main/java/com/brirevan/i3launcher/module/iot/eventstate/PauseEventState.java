/*
 * Handles a pause report (work state 0) for the popup already on screen, and showing or dismissing
 * a popup does nothing here. handlePop acts only when an event is running and the mac, model and
 * type equal those stored in TopActivityState. Even then it acts only if the stored work state is
 * 1, so a pause is applied only to a device that is running.
 */
package com.brirevan.i3launcher.module.iot.eventstate;

import com.brirevan.business.iot.bean.UpdateWorkStateEvent;
import com.brirevan.i3launcher.ContextHolder2;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TopActivityState;

import java.util.Objects;

/**
 * @desp: IoT设备的暂停事件状态
 */
public class PauseEventState extends AbsIotEventState {

    private static final String TAG = "IotEventStatePauseEventState";

    @Override
    public void showPop(String mac, String model, int type, int workState) {

    }

    @Override
    public void dismissPop() {

    }

    @Override
    public void updatePop(int workState) {
        Logger.debug(TAG, "处理设备暂停事件");
        // The new work state is stored in TopActivityState, and RunningEventState later checks it
        // for 0 to resume the popup.
        TopActivityState.setTimeout(workState);
        EventBus.getDefault().post(new UpdateWorkStateEvent());
    }

    @Override
    public void handlePop(String mac, String model, int type, int workState) {

        Logger.debug(TAG, "handlePop called with: mac = [" + mac + "], model = [" + model + "]," +
                " type = [" + type + "], workState = [" + workState + "]");
        boolean isEventRunning = GuideSharedPrefs.isEventRunning(ContextHolder2.getAppContext());
        if (!isEventRunning)
            return;
        boolean isCurrentEvent = Objects.equals(mac, TopActivityState.getPackageName()) && Objects.equals(model, TopActivityState.getDeviceName()) && (TopActivityState.getMode() == type);
        if (!isCurrentEvent)
            return;
        //当当前运行的设备能上报暂停事件的时候再去处理暂停事件
        if (1 == TopActivityState.getTimeout())
            updatePop(workState);
    }
}
