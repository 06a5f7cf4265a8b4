package com.brirevan.client.aidl.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brirevan.client.response.BleConnectResponse;

/**
 * BLE 连接状态回调
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface IBleListener extends IInterface {

    abstract class Stub extends Binder implements IBleListener {

        private static final String DESCRIPTOR = "com.brirevan.client.aidl.listener.IBleListener";

        static final int TRANSACTION_onConnectionStateChange = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBleListener) {
                return (IBleListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConnectionStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    BleConnectResponse _response = data.readInt() != 0 ? BleConnectResponse.CREATOR.createFromParcel(data) : null;
                    onConnectionStateChange(_response);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IBleListener {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnectionStateChange(BleConnectResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onConnectionStateChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 连接状态变化
     */
    void onConnectionStateChange(BleConnectResponse response) throws RemoteException;
}

