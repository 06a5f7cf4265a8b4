// Stand-in for the watch maker's AOD callback AIDL (a device system-service interface, not in android-all): the callback the dream service calls.
package android.service.dreams;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAodEventCallback extends IInterface {

    void aodModeEvent(int event) throws RemoteException;

    abstract class Stub extends Binder implements IAodEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
