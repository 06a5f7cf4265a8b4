package com.brirevan.im.core.common.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 流式语音分片发送器（可跨进程）
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface ISliceSender extends IInterface {

    abstract class Stub extends Binder implements ISliceSender {

        private static final String DESCRIPTOR = "com.brirevan.im.core.common.voice.ISliceSender";

        static final int TRANSACTION_getGroupId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_sendRequest = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISliceSender asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISliceSender) {
                return (ISliceSender) iin;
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
                case TRANSACTION_getGroupId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getGroupId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_sendRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _vocType = data.readInt();
                    byte[] _voc = data.createByteArray();
                    int _vocTime = data.readInt();
                    boolean _isFin = data.readInt() != 0;
                    String _extra = data.readString();
                    sendRequest(_vocType, _voc, _vocTime, _isFin, _extra);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ISliceSender {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getGroupId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getGroupId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendRequest(int vocType, byte[] voc, int vocTime, boolean isFin, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(vocType);
                    _data.writeByteArray(voc);
                    _data.writeInt(vocTime);
                    _data.writeInt(isFin ? 1 : 0);
                    _data.writeString(extra);
                    remote.transact(Stub.TRANSACTION_sendRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 本条语音的分组 id
     */
    String getGroupId() throws RemoteException;

    /**
     * 发送一个分片，isFin 为最后一片
     */
    void sendRequest(int vocType, byte[] voc, int vocTime, boolean isFin, String extra) throws RemoteException;
}

