package com.brirevan.client.aidl.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brirevan.client.response.BleCommunicateResponse;

/**
 * BLE 读写通信回调
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface IBleCommunicateListener extends IInterface {

    abstract class Stub extends Binder implements IBleCommunicateListener {

        private static final String DESCRIPTOR = "com.brirevan.client.aidl.listener.IBleCommunicateListener";

        static final int TRANSACTION_onCommunicateResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCharacteristicChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCharacteristicRead = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onMtuChange = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleCommunicateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBleCommunicateListener) {
                return (IBleCommunicateListener) iin;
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
                case TRANSACTION_onCommunicateResult: {
                    data.enforceInterface(DESCRIPTOR);
                    BleCommunicateResponse _response = data.readInt() != 0 ? BleCommunicateResponse.CREATOR.createFromParcel(data) : null;
                    onCommunicateResult(_response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCharacteristicChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    BleCommunicateResponse _response = data.readInt() != 0 ? BleCommunicateResponse.CREATOR.createFromParcel(data) : null;
                    onCharacteristicChanged(_response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCharacteristicRead: {
                    data.enforceInterface(DESCRIPTOR);
                    BleCommunicateResponse _response = data.readInt() != 0 ? BleCommunicateResponse.CREATOR.createFromParcel(data) : null;
                    onCharacteristicRead(_response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMtuChange: {
                    data.enforceInterface(DESCRIPTOR);
                    BleCommunicateResponse _response = data.readInt() != 0 ? BleCommunicateResponse.CREATOR.createFromParcel(data) : null;
                    onMtuChange(_response);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IBleCommunicateListener {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCommunicateResult(BleCommunicateResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onCommunicateResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCharacteristicChanged(BleCommunicateResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onCharacteristicChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCharacteristicRead(BleCommunicateResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onCharacteristicRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMtuChange(BleCommunicateResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) { _data.writeInt(1); response.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_onMtuChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 写入结果
     */
    void onCommunicateResult(BleCommunicateResponse response) throws RemoteException;

    /**
     * 特征值变化通知
     */
    void onCharacteristicChanged(BleCommunicateResponse response) throws RemoteException;

    /**
     * 读取结果
     */
    void onCharacteristicRead(BleCommunicateResponse response) throws RemoteException;

    /**
     * MTU 变化
     */
    void onMtuChange(BleCommunicateResponse response) throws RemoteException;
}

