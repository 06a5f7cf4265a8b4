package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.im.core.common.status.PushInfo;

/**
 * 推送回调（跨进程）：推送服务把收到的数据与推送信息变化回调给绑定的应用
 */
public interface PushCallback extends IInterface {

    void onData(byte[] data) throws RemoteException;

    void onPushInfoChanged(PushInfo pushInfo) throws RemoteException;

    abstract class Stub extends Binder implements PushCallback {

        private static final String DESCRIPTOR = "com.brirevan.im.core.push.IPushCallback";

        static final int TRANSACTION_onData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPushInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PushCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PushCallback) {
                return (PushCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onData:
                    data.enforceInterface(DESCRIPTOR);
                    this.onData(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPushInfoChanged:
                    data.enforceInterface(DESCRIPTOR);
                    PushInfo pushInfo = data.readInt() != 0 ? PushInfo.CREATOR.createFromParcel(data) : null;
                    this.onPushInfoChanged(pushInfo);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PushCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onData(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_onData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPushInfoChanged(PushInfo pushInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pushInfo != null) {
                        data.writeInt(1);
                        pushInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onPushInfoChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
