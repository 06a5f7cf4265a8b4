// Stand-in for the watch maker's location callback AIDL (a device system-service interface, not in android-all): what the location service calls back.
package com.brirevan.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXTCLocationCallback extends IInterface {

    void onRequestData(int cmd) throws RemoteException;

    void onDataBack(int cmd, byte[] script) throws RemoteException;

    int requestDataType() throws RemoteException;

    abstract class Stub extends Binder implements IXTCLocationCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
