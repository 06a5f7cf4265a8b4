/*
 * Binder interface for sending touch events and registering an ILauncherService listener across
 * processes. WallpaperCtrlStub is the receiving side: a subclass implements the two methods, and
 * onTransact unpacks each incoming parcel and calls them. asInterface gives callers the local
 * object when it lives in the same process. Otherwise it returns a WallpaperCtrlProxy, which
 * writes each call into a parcel and sends it through transact.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * IWallpaperCtrl
 */
public interface WallpaperCtrl extends IInterface {
    void sendMotionEvent(MotionEvent event) throws RemoteException;

    void registerListener(ILauncherService listener) throws RemoteException;

    abstract class WallpaperCtrlStub extends Binder implements WallpaperCtrl {
        /**
         * Both sides tag every call with this descriptor, and enforceInterface rejects parcels
         * carrying a different token.
         */
        private static final String DESCRIPTOR = "com.brirevan.clockwidget.IWallpaperCtrl";
        /**
         * Proxy and stub must use these same codes for each method.
         */
        final static int TRANSACTION_sendMotionEvent = IBinder.FIRST_CALL_TRANSACTION;
        final static int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 1;

        public WallpaperCtrlStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static WallpaperCtrl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof WallpaperCtrl))) {
                return ((WallpaperCtrl) iin);
            }
            // Callers in other processes get a proxy, so every call then crosses the binder.
            return new WallpaperCtrlProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendMotionEvent:
                    data.enforceInterface(DESCRIPTOR);
                    MotionEvent _arg0;
                    // The proxy writes 1 before a present event and 0 for null, so a 0 here yields
                    // a null MotionEvent.
                    if ((0 != data.readInt())) {
                        _arg0 = MotionEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendMotionEvent(_arg0);
                    // Written after the call returns, so the proxy's readException finds no
                    // exception and returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    ILauncherService _arg01;
                    // The strong binder is wrapped by ILauncherService.Stub.asInterface, which
                    // gives a local object or a proxy.
                    _arg01 = ILauncherService.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg01);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class WallpaperCtrlProxy implements WallpaperCtrl {
            private IBinder remote;

            WallpaperCtrlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendMotionEvent(MotionEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The write order of token, presence flag and then event must mirror the reads
                    // in onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, and readException rethrows any
                    // exception the remote side reported.
                    this.remote.transact(TRANSACTION_sendMotionEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(ILauncherService listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
                    this.remote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
