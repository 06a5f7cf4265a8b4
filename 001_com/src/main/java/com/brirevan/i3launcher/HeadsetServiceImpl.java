/*
 * Implements IHeadset as a thin facade over other components. Discovery goes through
 * HeadsetScanner; connection, battery and connect-state listeners go through
 * HeadsetConnectManager; control events and headset data go through HeadsetDataService; release
 * and close become static HeadSetReceiver calls. The constructor initialises the data service, so
 * it is ready before any call on this facade.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brirevan.headset.protocol.HeadSetReceiver;
import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.headset.protocol.IHeadset;

import java.util.concurrent.atomic.AtomicReference;

public class HeadsetServiceImpl implements IHeadset{
    private static final String TAG = "HeadsetServiceImpl";
    private Context context;
    private HeadsetConnectManager connectManager;
    private final HeadsetDataService sessionManager;
    private static final AtomicReference<HeadsetServiceImpl> INSTANCE = new AtomicReference<>();

    /**
     * Same compareAndSet singleton as HeadsetScanner: a thread that loses the race drops its new
     * instance and returns the winner's.
     */
    public static HeadsetServiceImpl getInstance(Context context) {
        HeadsetServiceImpl instance;
        for (; ; ) {
            instance = INSTANCE.get();
            if (instance != null)
                return instance;
            instance = new HeadsetServiceImpl(context);
            if (INSTANCE.compareAndSet(null, instance))
                return instance;
        }
    }
    private HeadsetServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        connectManager = HeadsetConnectManager.getInstance(context);
        sessionManager = HeadsetDataService.getInstance();
        // The data service gets the application context and the same connect manager this facade
        // uses.
        sessionManager.init(this.context ,connectManager);
    }

    @Override
    public void release() {
        HeadSetReceiver.release(context);
    }

    @Override
    public void close() {
        HeadSetReceiver.close(context);
    }

    @Override
    public void setFoundListener(FoundListener listener) {
        // The found listener is held by the scanner singleton, so it replaces any listener set
        // there earlier.
        HeadsetScanner.getInstance(context).setFoundListener(listener);
    }

    @Override
    public void setControlListener(ControlListener listener) {
        sessionManager.setListener(listener);
    }

    @Override
    public void setOnBatteryLevelChangeListener(BatteryLevelListener listener) {
        HeadsetConnectManager.getInstance(context).setBatteryLevelChangeListener(listener);

    }

    @Override
    public void setConnectStateChangeListener(ConnectStateListener listener) {
        HeadsetConnectManager.getInstance(context).setConnectListener(listener);
    }

    @Override
    public BluetoothDevice getDevice() {
        return connectManager.getConnectedDevice();
    }

    @Override
    public void connect(BluetoothDevice device) {
        connectManager.connect(device);
    }

    @Override
    public void disconnect(BluetoothDevice device) {
        Logger.info(TAG, "用户关闭连接确认框");
    }

    @Override
    public HeadsetDevice getHeadsetInfo() {
        // The data service doubles as the HeadsetDevice view of the connected headset.
        return sessionManager;
    }

    @Override
    public int getConnectState() {
        return connectManager.getConnectState();
    }

    @Override
    public int getBatteryLevel() {
        return connectManager.getBleConnectState();
    }

    @Override
    public int getBondState() {
        int batteryLevel = connectManager.getBatteryLevel();
        Logger.info(TAG,"getBatteryLevel:" + batteryLevel);
        return batteryLevel;
    }
}
