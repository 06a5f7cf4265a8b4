/*
 * Forwards each BLE operation to the remote IBleService through ServiceClient and returns a Task2
 * for the call. Callback operations wrap the caller's listener in an AIDL stub, store the
 * listener-to-stub pair in a static map, then pass the stub to the service. The matching stop or
 * unregister call removes the pair and sends that same stub back, so it must follow its start or
 * register. The other operations build an anonymous ServiceOperation whose operate narrows the
 * interface and forwards the request unchanged. Because the maps are static, every instance of
 * this class shares the pairings.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;

import com.brirevan.client.aidl.IBleService;
import com.brirevan.client.aidl.listener.IBleCommunicateListener;
import com.brirevan.client.aidl.listener.IBleDataUploadListener;
import com.brirevan.client.aidl.listener.IBleListener;
import com.brirevan.client.aidl.listener.IScanListener;
import com.brirevan.client.entity.XtcBleDeviceEntity;
import com.brirevan.client.listener.XtcBleCommunicateListener;
import com.brirevan.client.listener.XtcBleConnectStateListener;
import com.brirevan.client.listener.XtcBleDataUploadListener;
import com.brirevan.client.listener.XtcBleScanListener;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps IBleService calls through ServiceClient. Every public method returns a Task2 for the remote
 * call.
 */
public class BleRequestSender extends ServiceClient<IBleService> {

    /**
     * Filled by both startScan and startCloseDiscoveryScan and read by both stop methods. A
     * listener used for both scans keeps only the stub stored last.
     */
    private static final Map<XtcBleScanListener, IScanListener> scanListeners =
            new ConcurrentHashMap<>();

    /**
     * Holds the IBleListener stub registered for each connection-state listener until
     * unregisterConnectStateListener removes it.
     */
    private static final Map<XtcBleConnectStateListener, IBleListener> connectStateListeners =
            new ConcurrentHashMap<>();

    /**
     * Same role for communicate listeners. ConcurrentHashMap keeps the pairs consistent when
     * register and unregister run on different threads.
     */
    private static final Map<XtcBleCommunicateListener, IBleCommunicateListener> communicateListeners
            = new ConcurrentHashMap<>();

    /**
     * Same role for data-upload listeners.
     */
    private static final Map<XtcBleDataUploadListener, IBleDataUploadListener> dataUploadListeners =
            new ConcurrentHashMap<>();

    public BleRequestSender(Context context) {
        // IBleService.Stub::asInterface is the factory ServiceClient gets for turning the bound
        // binder into the typed interface. The two strings go to ServiceConnector as given.
        super(new ServiceConnector(context, "BleClient", "com.brirevan.iot.server.XtcBleService"), IBleService.Stub::asInterface);

    }

    public Task2<Void> startCloseDiscoveryScan(BleDiscoveryScanRequest request,
                                               XtcBleScanListener scanListener) {
        // Maps each BleScanResponse field by field into a new XtcBleDeviceEntity, leaving RSSI
        // unset, and hands it to the caller's listener.
        IScanListener service = new IScanListener.Stub() {
            // When the service calls back across processes, this runs on a binder thread, not on
            // the thread that started the scan.
            @Override
            public void onBleDiscovered(BleScanResponse response) throws RemoteException {
                XtcBleDeviceEntity entity = new XtcBleDeviceEntity();
                entity.setMacAddress(response.getMacAddress());
                entity.setDeviceName(response.getDeviceName());
                entity.setDeviceModel(response.getDeviceModel());
                entity.setFirmwareVersion(response.getFirmwareVersion());
                entity.setBindingState(response.getBindingState());
                entity.setDeviceType(response.getDeviceType());
                entity.setMajorDeviceClass(response.getMajorDeviceClass());
                entity.setDeviceClass(response.getDeviceClass());
                entity.setStartTimes(response.getStartTimes());
                scanListener.onBleCloseDiscovery(entity);
            }

        };
        // Stored before the remote call so stopCloseDiscoveryScan can find the stub. put replaces
        // any stub already stored for this listener. A null listener throws NullPointerException
        // here, since ConcurrentHashMap rejects null keys.
        scanListeners.put(scanListener, service);
        // The lambda returns EmptyResult.INSTANCE rather than null as its result. The caller's
        // listener also goes to executeWithListener.
        return executeWithListener(scanListener, (iBleService) -> {
            iBleService.closeDiscoveryScanBleDevices(request, service);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> stopCloseDiscoveryScan(XtcBleScanListener scanListener) {
        // If the listener was never started, remove returns null, and that null is what the
        // service's stop call receives.
        IScanListener service = scanListeners.remove(scanListener);
        return executeRemovingListener(scanListener, iBleService -> {
            iBleService.stopCloseDiscoveryScan(service);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> startScan(BleScanRequest scanRequest, XtcBleScanListener scanListener) {
        // Same mapping as the close-discovery stub plus RSSI, and it also reports through
        // onBleCloseDiscovery.
        IScanListener iScanListener = new IScanListener.Stub() {

            @Override
            public void onBleDiscovered(BleScanResponse response) throws RemoteException {

                XtcBleDeviceEntity entity = new XtcBleDeviceEntity();
                entity.setMacAddress(response.getMacAddress());
                entity.setDeviceName(response.getDeviceName());
                entity.setDeviceModel(response.getDeviceModel());
                entity.setFirmwareVersion(response.getFirmwareVersion());
                // RSSI is the one field copied here that the close-discovery stub does not set.
                entity.setRssi(response.getRssi());
                entity.setBindingState(response.getBindingState());
                entity.setDeviceType(response.getDeviceType());
                entity.setMajorDeviceClass(response.getMajorDeviceClass());
                entity.setDeviceClass(response.getDeviceClass());
                entity.setStartTimes(response.getStartTimes());
                scanListener.onBleCloseDiscovery(entity);

            }

        };
        // Shares scanListeners with startCloseDiscoveryScan, so stopScan and
        // stopCloseDiscoveryScan can each remove the other's pairing.
        scanListeners.put(scanListener, iScanListener);
        return executeWithListener(scanListener, iBleService -> {
            iBleService.scanBleDevices(scanRequest, iScanListener);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> stopScan(XtcBleScanListener scanListener) {
        // Removes by the same key startScan used, before the remote stop is queued.
        IScanListener service = scanListeners.remove(scanListener);
        return executeRemovingListener(scanListener, iBleService -> {
            iBleService.stopScan(service);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> connectDevice(BleConnectRequest request) {
        // One-shot pattern used by every method here that takes no listener. operate receives an
        // IInterface and casts it to IBleService, and callService gives the call a typed
        // signature. Returning null fills the Void result, so this Task2 says nothing about
        // whether the device connected.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.connectDevice(request);
                return null;
            }
        });
    }

    public Task2<Void> disconnectDevice(BleConnectRequest request) {
        // Same one-shot pattern. The service method is spelled disConnectDevice.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.disConnectDevice(request);
                return null;
            }
        });
    }

    public Task2<Void> registerConnectStateListener(XtcBleConnectStateListener connectStateListener) {
        // Forwards each BleConnectResponse unchanged to the caller's listener.
        IBleListener closeListener = new IBleListener.Stub() {

            @Override
            public void onConnectionStateChange(BleConnectResponse response)
                    throws RemoteException {
                if (connectStateListener != null) {
                    connectStateListener.onConnectionStateChange(response);
                }
            }
        };
        // A null listener throws NullPointerException at this put, before any remote registration.
        connectStateListeners.put(connectStateListener, closeListener);
        return executeWithListener(connectStateListener, iBleService -> {
            iBleService.registerConnectStateListener(closeListener);
            return EmptyResult.INSTANCE;
        });

    }

    public Task2<Void> unregisterConnectStateListener(XtcBleConnectStateListener connectStateListener) {
        // Yields null for a listener that was never registered, and that null is then passed to
        // the service.
        IBleListener closeListener = connectStateListeners.remove(connectStateListener);
        return executeRemovingListener(connectStateListener, iBleService -> {
            iBleService.unregisterConnectStateListener(closeListener);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<List<BleConnectResponse>> getConnectedDevices() {
        // callService declares List<BleConnectResponse>, but operate hands it back as Object. The
        // list is returned as the service gave it.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public List<BleConnectResponse> callService(IBleService service) throws RemoteException {
                return service.getConnectedDeviceList();
            }
        });
    }

    public Task2<Void> updateBindingState(BleBindStateRequest request) {
        // Forwards the bind-state request in a single call and touches no local state.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.updateBindingState(request);
                return null;
            }
        });
    }

    public Task2<Void> clearDeviceData(BleClearDataRequest request) {
        // Forwards the clear request. This class keeps no device data of its own.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.clearBleDeviceData(request);
                return null;
            }
        });
    }

    public Task2<Void> registerCommunicateListener(XtcBleCommunicateListener communicateListener) {
        // Bridges four service callbacks, each carrying a BleCommunicateResponse, to the
        // same-named methods on the caller's listener. This stub has no write-result callback.
        IBleCommunicateListener listener = new IBleCommunicateListener.Stub() {
            @Override
            public void onCommunicateResult(BleCommunicateResponse response) throws RemoteException {
                if (communicateListener != null) {
                    communicateListener.onCommunicateResult(response);
                }
            }

            @Override
            public void onCharacteristicChanged(BleCommunicateResponse response) throws RemoteException {
                if (communicateListener != null) {
                    communicateListener.onCharacteristicChanged(response);
                }
            }

            @Override
            public void onCharacteristicRead(BleCommunicateResponse response) throws RemoteException {
                if (communicateListener != null) {
                    communicateListener.onCharacteristicRead(response);
                }
            }

            @Override
            public void onMtuChange(BleCommunicateResponse response) throws RemoteException {
                if (communicateListener != null) {
                    communicateListener.onMtuChange(response);
                }
            }
        };
        // As in the other register methods, this put comes before the remote call and overwrites
        // any earlier stub stored for the same listener.
        communicateListeners.put(communicateListener, listener);
        return executeWithListener(communicateListener, iBleService -> {
            iBleService.registerCommunicateListener(listener);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> unregisterCommunicateListener(XtcBleCommunicateListener communicateListener) {
        // Null if the listener was never registered, and the service then receives null.
        IBleCommunicateListener listener = communicateListeners.remove(communicateListener);
        return executeRemovingListener(communicateListener, iBleService -> {
            iBleService.unregisterCommunicateListener(listener);
            return EmptyResult.INSTANCE;
        });

    }

    public Task2<Integer> getServerVersion() {
        // The int from getServerVersion is boxed to Integer in callService and passed back through
        // operate as Object.
        return execute(new ServiceOperation() {
            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Integer callService(IBleService service) throws RemoteException {
                return service.getServerVersion();
            }
        });
    }

    public Task2<Void> readCharacteristic(BleCommunicateRead request) {
        // This Task2 carries no data. Within this class, the only read-related path is the
        // onCharacteristicRead callback set up by registerCommunicateListener.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.readBleCharacteristic(request);
                return null;
            }
        });
    }

    public Task2<Void> writeCharacteristic(BleCommunicateRequest request) {
        // Returns no result. Within this class, any response from the service can arrive only
        // through the stubs registered above.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.writeBleCharacteristic(request);
                return null;
            }
        });
    }

    public Task2<Void> registerUploadListener(XtcBleDataUploadListener uploadListener) {
        // Renames the service's onUploadResult to the client's onDataUploadListener, passing the
        // response through.
        IBleDataUploadListener dataUploadListener = new IBleDataUploadListener.Stub() {
            @Override
            public void onUploadResult(BleCommunicateResponse response) throws RemoteException {
                if (uploadListener != null) {
                    uploadListener.onDataUploadListener(response);
                }
            }
        };
        dataUploadListeners.put(uploadListener, dataUploadListener);
        return executeWithListener(uploadListener, iBleService -> {
            iBleService.registerUploadListener(dataUploadListener);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> unregisterUploadListener(XtcBleDataUploadListener uploadListener) {
        // Null if the listener was never registered, and it is forwarded to the service as is.
        IBleDataUploadListener dataUploadListener = dataUploadListeners.remove(uploadListener);
        return executeRemovingListener(uploadListener, iBleService -> {
            iBleService.unregisterUploadListener(dataUploadListener);
            return EmptyResult.INSTANCE;
        });
    }

    public Task2<Void> setMtu(BleCommunicateRequest request) {
        // Takes a BleCommunicateRequest, the same type used by writeCharacteristic,
        // setConnectionMode and setOtaState.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.setMtu(request);
                return null;
            }
        });
    }

    public Task2<Integer> getMtuSize() {
        // Takes no device argument and returns the single Integer the service reports.
        return execute(new ServiceOperation() {
            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Integer callService(IBleService service) throws RemoteException {
                return service.getMtuSize();
            }
        });
    }

    public Task2<Void> setConnectionMode(BleCommunicateRequest request) {
        // One remote call, with no local state changed.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.setConnectionMode(request);
                return null;
            }
        });
    }

    /**
     * 方法描述：请求更新品类配置
     */
    public Task2<Void> requestUpdateCategoryConfig(List<BleConnectRequest> request) {
        // The whole list goes to the service in one call. Nothing is iterated or checked on this
        // side, so an empty or null list is passed on as given.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService service) throws RemoteException {
                service.requestUpdateCategoryConfig(request);
                return null;
            }
        });
    }

    /**
     * 方法描述：请求上传设备数据
     */
    public Task2<Void> requestUploadDeviceData(List<BleConnectRequest> request) {
        // Same single-call list handling as requestUpdateCategoryConfig.
        return execute(new ServiceOperation() {

            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService iBleService) throws RemoteException {
                iBleService.requestUploadDeviceData(request);
                return null;
            }
        });
    }

    /**
     * 方法描述：批量创建同步和断开连接的闹钟
     */
    public Task2<Void> createSyncAndDisconnectAlarmForBatch(List<BleConnectRequest> request) {
        // Also forwards the list in one call.
        return execute(new ServiceOperation() {
            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService iBleService) throws RemoteException {
                iBleService.createSyncAndDisconnectAlarmForBatch(request);
                return null;
            }
        });
    }

    /**
     * 方法描述：设置OTA升级状态
     */
    public Task2<Void> setOtaState(BleCommunicateRequest request) {
        // Forwards the request with no local bookkeeping.
        return execute(new ServiceOperation() {
            @Override
            public Object operate(IInterface ii) throws RemoteException {
                return callService((IBleService) ii);
            }

            public Void callService(IBleService iBleService) throws RemoteException {
                iBleService.setOtaState(request);
                return null;
            }
        });
    }
}
