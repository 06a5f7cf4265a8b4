/*
 * When the Bluetooth headset policy switch 2540 is on, registers a connect-state listener and a
 * found listener with HeadsetManager. One second later it starts a search and asks
 * HeadsetConnectManager to recover the previous connection. The found listener shows a guide
 * pop-up for each found device. The connect listener shows a connected pop-up, reports the
 * connection and how long connecting took, starts HeadsetSimpleService on BLE connect, and reports
 * usage time on disconnect. Both listeners hold the application context weakly and re-check the
 * policy switch before showing UI; release removes them and closes the headset.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.headset.HeadsetSimpleService;
import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.headset.protocol.IHeadset;
import com.brirevan.systemui.pop.PopWindowManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Action1;

/**
 * 蓝牙耳机连接提示
 */

public class HeadsetTask extends BaseTask {

    public HeadsetTask(Context context) {
        // TAG is a static field set by its initializer before any instance is built, so the task
        // name passed to super is "HeadsetTask".
        super(TAG,context);
    }

    public static  String TAG = "HeadsetTask";
    private HeadsetConnectListener connectListener;
    private HeadsetFoundListener foundListener;

    @Override
    public void doTask() {
        // Defaults to false, so when the policy has no value the task registers nothing and
        // returns.
        boolean headsetSwitch = PolicyHelper.isSwitchOn(appContext, 2540, false);
        Logger.info(TAG, "headsetSwitch:" + headsetSwitch); //2540是蓝牙耳机的功能开关
        if (!headsetSwitch) return;

        connectListener = new HeadsetConnectListener(appContext);
        foundListener = new HeadsetFoundListener(appContext);
        HeadsetManager.getInstance(appContext)
                .addConnectStateChangListener(connectListener);
        HeadsetManager.getInstance(appContext)
                .addFoundListener(foundListener);
        // The listeners are added before the timer fires, so results of the search and the
        // reconnection attempt reach them; errors from the timer are only logged.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        HeadsetManager.getInstance(appContext).startSearch();
                        HeadsetConnectManager.getInstance(appContext).recoverConnection();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Logger.debug(getLogTag(), "initHeadset() throwable = [" + throwable + "]");
                    }
                });
    }

    @Override
    public void setup() {
    }

    @Override
    public void release() {
        // Removes the same listener instances that doTask added, then closes the headset obtained
        // from HeadsetManager.
        HeadsetManager.getInstance(appContext).removeConnectStateChangListener(connectListener);
        HeadsetManager.getInstance(appContext).removeFoundListener(foundListener);
        HeadsetManager.getInstance(appContext).getHeadset().close();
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
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(10);
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    /**
     * Shows the headset guide pop-up for each device the search finds, but only while the policy
     * switch is on.
     */
    static class HeadsetFoundListener implements IHeadset.FoundListener {
        private WeakReference<Context> contextRef;

        public HeadsetFoundListener(Context context) {
            // Holds the application context weakly; once it has been collected, found events are
            // only logged.
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            Logger.debug(TAG, "onFound() called with: device = [" + device + "]");
            Context context = contextRef.get();
            if (context != null) {
                boolean headsetSwitch = PolicyHelper.isSwitchOn(context, 2540, false);
                Logger.debug(TAG, "onFound() headsetSwitch = " + headsetSwitch);
                if (!headsetSwitch) return;

                PopWindowManager.getInstance(context).showHeadsetGuide(device);//蓝牙耳机搜索
            }
        }
    }

    /**
     * Keeps two elapsedRealtime timestamps: connectingTime, set in onConnecting2, and
     * connectedTime, set in onConnected2. They feed the connect-duration and use-duration reports.
     */
    static class HeadsetConnectListener extends HeadsetConnectStateAdapter {
        private WeakReference<Context> contextRef;

        private long connectingTime;

        private long connectedTime;

        public HeadsetConnectListener(Context context) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void onConnected2(BluetoothDevice connectedTarget, boolean isUserChangeConnect) {
            Logger.debug(TAG, "onConnected() called with: device = [" + connectedTarget + "], isFirst = [" + isUserChangeConnect + "]");

            Context context = contextRef.get();
            // The connected pop-up is shown only when isUserChangeConnect is false, the context is
            // still alive and the policy switch is on.
            if (!isUserChangeConnect && context != null) {
                boolean headsetSwitch = PolicyHelper.isSwitchOn(context, 2540, false);
                Logger.debug(TAG, "onConnected() headsetSwitch = " + headsetSwitch);

                // 非首次连接才需要提示
                //连接成功的状态  蓝牙耳机连接
                if (headsetSwitch) PopWindowManager.getInstance(context).showHeadsetConnected();
            }

            // 用于计算耳机使用时长
            if (context != null) {
                // Connect duration is measured from onConnecting2. For example, connecting at
                // 10000 ms and connected at 12500 ms reports 2500 ms; if onConnecting2 never ran,
                // connectingTime is 0 and the whole elapsedRealtime is reported. The device
                // address is reported only as its MD5 hex.
                connectedTime = SystemClock.elapsedRealtime();
                String md5Hex = HeadsetUtils.md5Hex(connectedTarget.getAddress());
                //上报连接成功时，上报MD5  发送耳机信息MD5
                HeadsetBehavior.reportConnected(context, md5Hex);

                //耳机连接时长
                HeadsetBehavior.reportConnectDuration(context, SystemClock.elapsedRealtime() - connectingTime, md5Hex);
            }
        }

        @Override
        public void onBleConnected2(BluetoothDevice targetDevice, String headsetVersion) {
            super.onBleConnected2(targetDevice, headsetVersion);
            Logger.debug(TAG, "onBleConnected() called with: device = [" + targetDevice + "], headsetVersion = [" + headsetVersion + "]");
            Context context = contextRef.get();
            if (context != null) {
                // Starts HeadsetSimpleService once the BLE link is up, after the adapter's own
                // handling in super.
                Intent intent = new Intent(context, HeadsetSimpleService.class);
                context.startService(intent);
            }
        }

        @Override
        public void onConnecting2(BluetoothDevice targetDevice) {
            super.onConnecting2(targetDevice);
            Logger.debug(TAG, "onConnecting() called with: device = [" + targetDevice + "]");
            //耳机连接中 用于计算耳机连接时长
            connectingTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onDisconnected2(BluetoothDevice targetDevice) {
            super.onDisconnected2(targetDevice);
            Logger.info(TAG, "onDisconnected() device = [" + targetDevice + "]");
            Context context = contextRef.get();
            // 用于计算耳机使用时长
            if (context != null && connectedTime != 0) {
                // Use time is reported only when a connection was seen first (connectedTime is
                // non-zero) and is measured from that connection; the address again goes out as
                // MD5 hex.
                String md = HeadsetUtils.md5Hex(targetDevice.getAddress());
                //耳机使用时长
                HeadsetBehavior.reportUseDuration(context, SystemClock.elapsedRealtime() - connectedTime, md);
            }
        }
    }
}
