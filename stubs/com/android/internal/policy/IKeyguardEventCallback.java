// Stand-in for the watch maker's keyguard event AIDL (a device system-service interface, not in android-all): the callback the window manager calls.
package com.android.internal.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyguardEventCallback extends IInterface {

    void onStartedGoingToSleep() throws RemoteException;

    void onFinishedGoingToSleep() throws RemoteException;

    void onStartedWakingUp() throws RemoteException;

    void onFinishedWakingUp() throws RemoteException;

    void showKeyguard(String callStatus) throws RemoteException;

    void hideKeyguard(String callStatus) throws RemoteException;

    void onLaunchFromHall() throws RemoteException;

    abstract class Stub extends Binder implements IKeyguardEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
