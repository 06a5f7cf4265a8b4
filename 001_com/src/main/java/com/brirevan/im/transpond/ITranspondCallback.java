/*
 * Defines the Binder interface that sends the result of a pass-through request back to a caller,
 * which may be in another process: onSuccess carries a body and a status code, onError a message.
 * The receiving side extends Stub and implements both methods, and onTransact unpacks each
 * incoming Parcel and calls them. The sending side gets an object from asInterface, which returns
 * the Stub itself when it is in the same process and otherwise a Proxy that packs the arguments
 * and calls transact. Both sides must agree on DESCRIPTOR, the transaction codes and the order of
 * values in each Parcel.
 */
package com.brirevan.im.transpond;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 透传结果回调的 AIDL 接口
 */
public interface ITranspondCallback extends IInterface {

    void onSuccess(byte[] body, int statusCode) throws RemoteException;

    void onError(String message) throws RemoteException;

    abstract class Stub extends Binder implements ITranspondCallback {

        /**
         * Every Proxy call writes this as a token, and enforceInterface in onTransact checks it. A
         * mismatch makes the call fail, so peers holding a different string can't talk.
         */
        private static final String DESCRIPTOR = "com.brirevan.im.transpond.ITranspondCallback";

        /**
         * These codes pick the method on the wire and must match on both sides. 1 is Binder's
         * first call code, and peers that number the methods differently will call the wrong
         * method.
         */
        static final int TRANSACTION_onSuccess = 1;

        static final int TRANSACTION_onError = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITranspondCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A local match is returned as is, so calls become direct Java calls with no
                // Parcel copies; a remote binder is wrapped in a new Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ITranspondCallback)
                        ? (ITranspondCallback) iin
                        : new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the Binder framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads values in the exact order Proxy.onSuccess writes them: the byte array
                    // first, then the status int.
                    byte[] _arg0 = data.createByteArray();
                    int _arg1 = data.readInt();
                    this.onSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    // Sends the array back after onSuccess returns, and the Proxy copies it into
                    // the caller's array, so any changes the implementation made reach the caller.
                    reply.writeByteArray(_arg0);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0Err = data.readString();
                    this.onError(_arg0Err);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements ITranspondCallback {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess(byte[] body, int statusCode) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(body);
                    _data.writeInt(statusCode);
                    // Flag 0 makes the call synchronous, so it blocks until the remote onSuccess
                    // has run and replied.
                    this.remote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply before data is
                    // read from it.
                    _reply.readException();
                    // Copies the returned array into body in place; this matches the array written
                    // after the call in onTransact.
                    _reply.readByteArray(body);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    this.remote.transact(TRANSACTION_onError, _data, _reply, 0);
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
