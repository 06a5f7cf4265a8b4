// Stand-in for the watch maker's location service AIDL ("xtc_location", a device system service, not in android-all); asInterface finds only a service living in this process.
package com.brirevan.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXTCLocationManager extends IInterface {

    String DESCRIPTOR = "com.brirevan.location.IXTCLocationManager";

    void registerCallback(IXTCLocationCallback callback) throws RemoteException;

    void unregisterCallback(IXTCLocationCallback callback) throws RemoteException;

    void sendEvent(int event) throws RemoteException;

    void sendData(int cmd, String script) throws RemoteException;

    void requestLocation() throws RemoteException;

    void requestAccuracyLocation() throws RemoteException;

    void startRealtimeTracking(int time) throws RemoteException;

    void setMcuStatus(int status) throws RemoteException;

    void setGpsMode(int mode, long ttff) throws RemoteException;

    void setMcuPackageCallbackMode(int callbackMode) throws RemoteException;

    int requestMcuPackage() throws RemoteException;

    void setSchoolLocation(float lat, float lon) throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements IXTCLocationManager {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXTCLocationManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IXTCLocationManager ? (IXTCLocationManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
