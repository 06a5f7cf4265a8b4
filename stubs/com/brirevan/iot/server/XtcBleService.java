// Stand-in for the BLE service app's XtcBleService (bound by the action com.brirevan.iot.server.XtcBleService), which talks to the IoT devices over BLE and is not here: the devices in range are the ones given to inRange(); scans report them, a connect to one of them succeeds (connect state 2) and one to any other device fails (state 4), each reported to the connection listeners; writes succeed; the connected devices are listed.
package com.brirevan.iot.server;

import android.os.RemoteException;

import com.brirevan.client.aidl.IBleService;
import com.brirevan.client.aidl.listener.IBleCommunicateListener;
import com.brirevan.client.aidl.listener.IBleDataUploadListener;
import com.brirevan.client.aidl.listener.IBleListener;
import com.brirevan.client.aidl.listener.IScanListener;
import com.brirevan.client.request.BleBindStateRequest;
import com.brirevan.client.request.BleClearDataRequest;
import com.brirevan.client.request.BleCommunicateRead;
import com.brirevan.client.request.BleCommunicateRequest;
import com.brirevan.client.request.BleConnectRequest;
import com.brirevan.client.request.BleDiscoveryScanRequest;
import com.brirevan.client.request.BleScanRequest;
import com.brirevan.client.response.BleCommunicateResponse;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.client.response.BleScanResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XtcBleService extends IBleService.Stub {

    public static final String ACTION = "com.brirevan.iot.server.XtcBleService";

    private static final int CONNECTED = 2;
    private static final int DISCONNECTED = 0;
    private static final int FAILED = 4;

    private final Map<String, BleScanResponse> inRange = new ConcurrentHashMap<>();
    private final Map<String, BleConnectResponse> connected = new ConcurrentHashMap<>();
    private final List<IBleListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<IBleCommunicateListener> communicateListeners = new CopyOnWriteArrayList<>();
    private final List<String> connects = new CopyOnWriteArrayList<>();

    /** A device comes into range of the watch. */
    public void inRange(BleScanResponse device) {
        inRange.put(device.getMacAddress(), device);
    }

    /** The MACs the app asked to connect, oldest first. */
    public List<String> getConnects() {
        return new ArrayList<>(connects);
    }

    @Override
    public void connectDevice(BleConnectRequest request) throws RemoteException {
        String mac = request.getMacAddress();
        connects.add(mac);
        BleScanResponse device = inRange.get(mac);
        int state = device == null ? FAILED : CONNECTED;
        BleConnectResponse response = new BleConnectResponse(request.getAppId(), mac, request.getDeviceModel(),
                state, device == null ? 0 : 1, request.getFirmwareVersion(),
                device == null ? -100 : device.getRssi(), state == CONNECTED ? CONNECTED : DISCONNECTED);
        if (state == CONNECTED) {
            connected.put(mac, response);
        }
        report(response);
    }

    @Override
    public void disConnectDevice(BleConnectRequest request) throws RemoteException {
        BleConnectResponse response = connected.remove(request.getMacAddress());
        if (response != null) {
            report(new BleConnectResponse(response.getAppId(), response.getMacAddress(),
                    response.getDeviceModel(), DISCONNECTED, response.getBindingState()));
        }
    }

    private void report(BleConnectResponse response) throws RemoteException {
        for (IBleListener listener : connectListeners) {
            listener.onConnectionStateChange(response);
        }
    }

    @Override
    public List<BleConnectResponse> getConnectedDeviceList() {
        return new ArrayList<>(connected.values());
    }

    @Override
    public void scanBleDevices(BleScanRequest request, IScanListener listener) throws RemoteException {
        for (BleScanResponse device : inRange.values()) {
            listener.onBleDiscovered(device);
        }
    }

    @Override
    public void closeDiscoveryScanBleDevices(BleDiscoveryScanRequest request, IScanListener listener)
            throws RemoteException {
        scanBleDevices(null, listener);
    }

    @Override
    public void writeBleCharacteristic(BleCommunicateRequest request) throws RemoteException {
        BleCommunicateResponse response = new BleCommunicateResponse(request.getAppId(),
                request.getMacAddress(), request.getDeviceModel(), request.getServiceUUID(),
                request.getCharacterUUID(), connected.containsKey(request.getMacAddress()), request.getBytes());
        for (IBleCommunicateListener listener : communicateListeners) {
            listener.onCommunicateResult(response);
        }
    }

    @Override
    public boolean updateBindingState(BleBindStateRequest request) {
        return inRange.containsKey(request.getMacAddress());
    }

    @Override
    public void registerConnectStateListener(IBleListener listener) {
        connectListeners.add(listener);
    }

    @Override
    public void unregisterConnectStateListener(IBleListener listener) {
        connectListeners.remove(listener);
    }

    @Override
    public void registerCommunicateListener(IBleCommunicateListener listener) {
        communicateListeners.add(listener);
    }

    @Override
    public void unregisterCommunicateListener(IBleCommunicateListener listener) {
        communicateListeners.remove(listener);
    }

    @Override
    public int getMtuSize() {
        return 23;
    }

    @Override
    public int getServerVersion() {
        return IBleService.VERSION;
    }

    @Override
    public void stopScan(IScanListener listener) {
    }

    @Override
    public void stopCloseDiscoveryScan(IScanListener listener) {
    }

    @Override
    public void clearBleDeviceData(BleClearDataRequest request) {
    }

    @Override
    public void createSyncAndDisconnectAlarmForBatch(List<BleConnectRequest> list) {
    }

    @Override
    public void readBleCharacteristic(BleCommunicateRead read) {
    }

    @Override
    public void registerUploadListener(IBleDataUploadListener listener) {
    }

    @Override
    public void unregisterUploadListener(IBleDataUploadListener listener) {
    }

    @Override
    public void requestUpdateCategoryConfig(List<BleConnectRequest> list) {
    }

    @Override
    public void requestUploadDeviceData(List<BleConnectRequest> list) {
    }

    @Override
    public void setConnectionMode(BleCommunicateRequest request) {
    }

    @Override
    public void setMtu(BleCommunicateRequest request) {
    }

    @Override
    public void setOtaState(BleCommunicateRequest request) {
    }
}
