package com.brirevan.client.aidl.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brirevan.client.response.BleScanResponse;

/**
 * 扫描结果回调（XtcBleService -> 调用方）
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface IScanListener extends IInterface {

    abstract class Stub extends Binder implements IScanListener {

        private static final String DESCRIPTOR = "com.brirevan.client.aidl.listener.IScanListener";

        static final int TRANSACTION_onBleDiscovered = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IScanListener) {
                return (IScanListener) iin;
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
                case TRANSACTION_onBleDiscovered: {
                    data.enforceInterface(DESCRIPTOR);
                    BleScanResponse _response = data.readInt() != 0 ? BleScanResponse.CREATOR.createFromParcel(data) : null;
                    onBleDiscovered(_response);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IScanListener {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBleDiscovered(BleScanResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onBleDiscovered, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 发现一个设备
     */
    void onBleDiscovered(BleScanResponse response) throws RemoteException;
}

