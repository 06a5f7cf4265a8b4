/*
 * Binder interface with a single call, launch, plus its Stub and Proxy. A client wraps a remote
 * IBinder with Stub.asInterface and calls launch on the Proxy, which sends TRANSACTION_launch. The
 * service side extends Stub, whose onTransact checks the interface token and calls its own launch.
 * Both ends must use the same DESCRIPTOR string.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILauncherService extends IInterface {
    void launch() throws RemoteException;

    public static abstract class Stub extends Binder implements ILauncherService {
        private static final String DESCRIPTOR = "com.brirevan.clockwidget.ILauncherService";

        static final int TRANSACTION_launch = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface, in the same process,
            // return it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILauncherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof ILauncherService) {
                    return (ILauncherService) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_launch:
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, so launch
                    // never runs for a mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.launch();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements ILauncherService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void launch() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call. readException rethrows any
                    // exception the service wrote into the reply.
                    remote.transact(TRANSACTION_launch, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
