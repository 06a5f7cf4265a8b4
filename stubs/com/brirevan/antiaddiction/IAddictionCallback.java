// Stand-in for the watch maker's anti-addiction AIDL (a device system-service interface: the activity manager of the watch calls it), not in android-all.
package com.brirevan.antiaddiction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAddictionCallback extends IInterface {

    void getAddictionDuration(String userId, String packageName, String activityName, int addictionDuration)
            throws RemoteException;

    abstract class Stub extends Binder implements IAddictionCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
