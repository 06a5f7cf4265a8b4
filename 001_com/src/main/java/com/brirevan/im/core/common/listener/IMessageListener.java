package com.brirevan.im.core.common.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 消息发送结果回调（可跨进程）
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface IMessageListener extends IInterface {

    abstract class Stub extends Binder implements IMessageListener {

        private static final String DESCRIPTOR = "com.brirevan.im.core.common.listener.IMessageListener";

        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMessageListener) {
                return (IMessageListener) iin;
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
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _noResponse = data.readInt() != 0;
                    boolean _isSuccess = data.readInt() != 0;
                    int _code = data.readInt();
                    long _syncKey = data.readLong();
                    String _desc = data.readString();
                    onReceive(_noResponse, _isSuccess, _code, _syncKey, _desc);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IMessageListener {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceive(boolean noResponse, boolean isSuccess, int code, long syncKey, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(noResponse ? 1 : 0);
                    _data.writeInt(isSuccess ? 1 : 0);
                    _data.writeInt(code);
                    _data.writeLong(syncKey);
                    _data.writeString(desc);
                    remote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * noResponse 为 true 表示没有收到响应
     */
    void onReceive(boolean noResponse, boolean isSuccess, int code, long syncKey, String desc) throws RemoteException;
}

