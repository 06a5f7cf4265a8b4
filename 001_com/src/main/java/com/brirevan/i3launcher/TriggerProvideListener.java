/*
 * Defines a Binder interface that reports trigger events, state, type, start and stop across
 * processes. Stub.asInterface returns the in-process implementation directly or wraps a remote
 * binder in a Proxy. Each Proxy method writes the interface token and its arguments, then
 * transacts one of codes 1 to 5. The Stub's onTransact checks the token, reads the arguments in
 * the same order and calls the matching subclass method.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TriggerProvideListener extends IInterface {
    void onTriggerEvent(int triggerType, String timeZone) throws RemoteException;

    void onTriggerState(int status) throws RemoteException;

    void onTriggerType(int type) throws RemoteException;

    void onTriggerStart() throws RemoteException;

    void onTriggerStop() throws RemoteException;

    public static abstract class Stub extends Binder implements TriggerProvideListener {
        /**
         * Codes 1 to 5 map to event, state, type, start and stop. The Proxy and onTransact must
         * agree on each number, because a mismatch routes a call to the wrong method.
         */
        static final int TRANSACTION_onTriggerEvent = 1;
        private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnTriggerProvideListener";
        static final int TRANSACTION_onTriggerState = 2;
        static final int TRANSACTION_onTriggerType = 3;
        static final int TRANSACTION_onTriggerStart = 4;
        static final int TRANSACTION_onTriggerStop = 5;

        /**
         * Attaching under the descriptor lets queryLocalInterface return this object, so
         * asInterface avoids a Proxy in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
        }

        /**
         * A null binder gives null. A local TriggerProvideListener is returned as is, and any
         * other binder is wrapped in a new Proxy.
         */
        public static TriggerProvideListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                return iin != null && iin instanceof TriggerProvideListener?(TriggerProvideListener)iin:new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // enforceInterface throws if the caller's token does not match the descriptor,
                    // so no arguments are read for a foreign interface.
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    // The int is read before the string because the Proxy writes triggerType first
                    // and the string second. Reversing the order on either side would misread the
                    // parcel.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onTriggerEvent(_arg0, _arg1);
                    return true;
                case 2:
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    // State and type each carry one int. Start and stop carry nothing beyond the
                    // token.
                    int _arg3 = data.readInt();
                    this.onTriggerState(_arg3);
                    return true;
                case 3:
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    int _arg2 = data.readInt();
                    this.onTriggerType(_arg2);
                    return true;
                case 4:
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    this.onTriggerStart();
                    return true;
                case 5:
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    this.onTriggerStop();
                    return true;
                // Replies with the descriptor so the binder can report which interface it serves.
                // Unknown codes fall through to Binder.
                case 1598968902:
                    reply.writeString("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements TriggerProvideListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brirevan.dataservice.api.listener.IOnTriggerProvideListener";
            }

            @Override
            public void onTriggerEvent(int triggerType, String datapoint) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    _data.writeInt(triggerType);
                    // The second argument travels as a string that may be null, and writeString
                    // and readString carry null through unchanged.
                    _data.writeString(datapoint);
                    // No reply parcel is passed, so no result is read. The finally block recycles
                    // the parcel even if transact throws RemoteException.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onTriggerState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    _data.writeInt(state);
                    // Code 2 must match TRANSACTION_onTriggerState, the case that reads this
                    // single int.
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onTriggerType(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    _data.writeInt(type);
                    // Code 3 must match TRANSACTION_onTriggerType, for which the Stub reads one
                    // int.
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onTriggerStart() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    // Only the token is written, so code 4 carries no arguments and dispatches to
                    // onTriggerStart.
                    this.mRemote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onTriggerStop() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnTriggerProvideListener");
                    // Code 5, sent with only the token, dispatches to onTriggerStop.
                    this.mRemote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
