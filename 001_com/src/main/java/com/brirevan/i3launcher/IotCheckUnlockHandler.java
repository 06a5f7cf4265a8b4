/*
 * Final link of the chain: it wakes the screen if it is off, marks the event flow as running in
 * GuideSharedPrefs, then either requests unlock or shows the device-event popup. It never calls a
 * next handler.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.systemui.pop.PopWindowManager;
import org.greenrobot.eventbus.EventBus;

public class IotCheckUnlockHandler extends IotHandler {
    private final static String TAG4 = TAG + "CheckUnlockHandler";

    @Override
    public void handleRequest() {
        Logger.debug(TAG4, "handleRequest: ");
        final Context context = ContextHolder2.getAppContext();
        /* 屏幕未亮时亮屏 */
        if (!PowerUtil.isScreenOn(context)) {
            PowerUtil.lightScreen(context);
        }

        /* 标记事件流程进行中 */
        GuideSharedPrefs.setEventRunning(ContextHolder2.getAppContext(), true);

        /* 已锁屏则解锁，否则直接弹窗 */
        if (DeviceFeature.isLocked()) {
            // On a locked watch no popup is shown here; unlock is requested by posting an
            // EmptyMarker event on the default EventBus.
            openUnlockScreen(context);
        } else {
            showPopWindow(context);
        }
    }

    private void showPopWindow(Context context) {
        // The popup arguments are read from TopActivityState in this order: device name, package
        // name, timeout and mode.
        PopWindowManager.getInstance(context)
                .showIotDeviceEventPop(TopActivityState.getDeviceName(),
                        TopActivityState.getPackageName(),
                        TopActivityState.getTimeout(),
                        TopActivityState.getMode());
    }

    /**
     * 解锁屏幕
     *
     * @param context 上下文
     */
    private void openUnlockScreen(Context context) {
        /* 禁用解锁通知 */
        UnlockNotificationHelper.setUnlockNotifyEnabled(context, false);
        /* 发送解锁事件 */
        EventBus.getDefault().post(new EmptyMarker());
    }
}
