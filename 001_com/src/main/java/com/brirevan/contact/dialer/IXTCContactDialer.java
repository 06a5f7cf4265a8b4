/*
 * Binder interface for controlling the dialer window from another process, with finishDialerWin
 * and hasDialerWinDismiss. The side that owns the window extends Stub, which decodes incoming
 * transactions into those calls. asInterface gives a caller that object directly when it lives in
 * the same process, or otherwise a Proxy that packs each call into a Parcel. Stub and Proxy must
 * agree on the descriptor and on both transaction codes.
 */
package com.brirevan.contact.dialer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXTCContactDialer extends IInterface {


    abstract class Stub extends Binder implements IXTCContactDialer {

        private static final String DESCRIPTOR = "com.brirevan.contact.dialer.IXTCContactDialer";

        /**
         * Proxy sends these same constants, so the numbering is shared by both sides and must
         * change on both together.
         */
        static final int TRANSACTION_finishDialerWin = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_hasDialerWinDismiss = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.brirevan.contact.dialer.IXTCContactDialer interface,
         * generating a proxy if needed.
         * @param obj
         * @return
         */
        public static IXTCContactDialer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IXTCContactDialer))) {
                return ((IXTCContactDialer) iin);
            }
            // The binder belongs to another process, so each call goes through transact.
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
                    // Answers the framework's interface query with the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_finishDialerWin:
                    // Rejects the call unless the caller wrote the same interface token, which
                    // Proxy does through writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    finishDialerWin();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hasDialerWinDismiss:
                    data.enforceInterface(DESCRIPTOR);
                    boolean bladdr = hasDialerWinDismiss();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(bladdr ? 1 : 0);
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements  IXTCContactDialer {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote  = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void finishDialerWin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, so the reply is read only after
                    // the service has run finishDialerWin.
                    remote.transact(Stub.TRANSACTION_finishDialerWin, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; on success it only
                    // consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasDialerWinDismiss() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_hasDialerWinDismiss, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return (_result != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    /**
     * 外界使用者调用之后-直接销毁窗口
     * @throws RemoteException
     */
    void finishDialerWin() throws RemoteException;

    /**
     * 拨号窗口是否已消失
     * @return
     * @throws RemoteException
     */
    boolean hasDialerWinDismiss() throws RemoteException;

}
