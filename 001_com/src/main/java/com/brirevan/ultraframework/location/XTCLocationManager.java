/*
 * Deprecated client for the same "xtc_location" service; it talks to the IXTCLocationManager
 * binder directly and lets RemoteException reach callers. getInstance swaps the freshly looked-up
 * binder into the one cached instance. The callback stub is kept across that swap, but it is not
 * re-registered with the new binder. Each command method is a direct pass-through to the current
 * binder.
 */
package com.brirevan.ultraframework.location;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.location.IXTCLocationCallback;
import com.brirevan.location.IXTCLocationManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * @deprecated use {@link LocationManagerEx#getInstance()} instead
 */
@Deprecated
public class XTCLocationManager {


    /**
     * These values match the constants of the same names in LocationManagerEx.
     */
    public static final int TYPE_MCU_PACKAGE = 0x00000001;//Mcu
    public static final int TYPE_ACCURACY_POSITION = 0x00000002;//请求精确定位
    public static final int TYPE_REALTIME_TRACKING = 0x00000004;//开启实时追踪

    public static final int TYPE_REQUEST_POSITION = 0x00000008;//请求定位，获取最新位置信息

    public static final int EVENT_SHUTDOWN = 22;//关机
    public static final int EVENT_TURN_ON = 23;//开机

    public static final int WORKING_DAY = 1;
    public static final int WEEKEND = 2;


    private IXTCLocationManager mService;
    private XTCLocationCallbackStub mXTCLocationCallback;

    private static XTCLocationManager sInstance;

    /**
     * The service is looked up and checked on every call. The first instance is returned
     * forever, but it always takes the binder from the latest lookup.
     */
    public static XTCLocationManager getInstance() throws NoSuchServiceException {
        IXTCLocationManager locationManager = null;
        try {
            locationManager = IXTCLocationManager.Stub.asInterface(
                    ServiceManager.getService("xtc_location"));
        } catch (NoClassDefFoundError e) {
            //ignore
        }
        if (locationManager == null) {
            throw new NoSuchServiceException("missing XTCLocationService");
        }
        if (sInstance == null) {
            sInstance = new XTCLocationManager(locationManager);
        } else {
            // Later calls go to the new binder, but a callback registered earlier was registered
            // with the old one and is not re-registered here.
            sInstance.mService = locationManager;
        }
        return sInstance;
    }

    public XTCLocationManager(IXTCLocationManager service) {
        mService = service;
        // One stub per instance; register and unregister both pass this same object.
        mXTCLocationCallback = new XTCLocationCallbackStub();
    }

    public void register(XTCLocationCallback callback) throws RemoteException {
        mXTCLocationCallback.setCallback(callback);
        // If registerCallback throws, the callback stays set in the stub even though the service
        // never received it.
        mService.registerCallback(mXTCLocationCallback);
    }

    /**
     * Takes no argument because there is only one stub; it is cleared before the binder call so
     * late events are dropped.
     */
    public void unregister() throws RemoteException {
        mXTCLocationCallback.setCallback(null);
        mService.unregisterCallback(mXTCLocationCallback);
    }

    /**
     * Like the methods below, this is a thin pass-through; RemoteException propagates unchanged.
     */
    public void sendEvent(int event) throws RemoteException {
        mService.sendEvent(event);
    }

    public void sendData(int cmd, String script) throws RemoteException {
        mService.sendData(cmd, script);
    }

    public void setMcuStatus(int status) throws RemoteException {
        mService.setMcuStatus(status);
    }

    public void setGpsMode(int mode, long ttff) throws RemoteException {
        mService.setGpsMode(mode, ttff);
    }

    public void shutdown() throws RemoteException {
        mService.shutdown();
    }

    public interface XTCLocationCallback {
        void onRequestData(int cmd);

        void onDataBack(int cmd, byte[] script);

        int requestDataType();
    }


    final class XTCLocationCallbackStub extends IXTCLocationCallback.Stub {

        private XTCLocationCallback mCallback;

        public XTCLocationCallbackStub() {
        }

        public void setCallback(XTCLocationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onRequestData(int cmd) throws RemoteException {
            // mCallback is read once into a local, so a concurrent unregister cannot null it
            // between the check and the call.
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                callback.onRequestData(cmd);
            }
        }

        @Override
        public void onDataBack(int cmd, byte[] script) throws RemoteException {
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                callback.onDataBack(cmd, script);
            }
        }

        @Override
        public int requestDataType() throws RemoteException {
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                return callback.requestDataType();
            }
            // With no callback set, it returns 0, the value LocationManagerEx names CALLBACK_NONE.
            return 0;
        }
    }
}
