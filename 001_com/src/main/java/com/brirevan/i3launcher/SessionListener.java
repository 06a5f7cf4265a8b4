/*
 * Defines a Binder interface that reports session start and end across processes. Stub.asInterface
 * gives the in-process implementation directly or wraps a remote binder in a Proxy. Each Proxy
 * method writes the interface token, a presence flag and the Session, then transacts code 1 for
 * start or 2 for end. The Stub's onTransact checks the token, rebuilds the Session and calls the
 * matching subclass method.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.Session;

public interface SessionListener extends IInterface {
    void onSessionStart(Session session) throws RemoteException;

    void onSessionEnd(Session session) throws RemoteException;

    public static abstract class Stub extends Binder implements SessionListener {
        /**
         * The transaction code picks the method: 1 for start and 2 for end. The Proxy and
         * onTransact must use the same numbers.
         */
        static final int TRANSACTION_onSessionStart = 1;
        private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnSessionListener";
        static final int TRANSACTION_onSessionEnd = 2;

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it, so
         * in-process callers skip parceling entirely.
         */
        public Stub() {
            this.attachInterface(this, "com.brirevan.dataservice.api.listener.IOnSessionListener");
        }

        /**
         * A null binder yields null. A binder whose local interface is a SessionListener is
         * returned as is, and any other binder gets a new Proxy.
         */
        public static SessionListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brirevan.dataservice.api.listener.IOnSessionListener");
                return iin != null && iin instanceof SessionListener?(SessionListener)iin:new Proxy(obj);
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
                    // enforceInterface throws if the token written by the sender does not match
                    // this descriptor, so no session is read for a foreign interface.
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnSessionListener");
                    Session _arg0;
                    // An int of 0 stands for a null session, and a nonzero int means Session
                    // fields follow. For example, the Proxy writes 1 and then the session, so this
                    // reads 1 and rebuilds it.
                    if(0 != data.readInt()) {
                        _arg0 = (Session)Session.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onSessionStart(_arg0);
                    return true;
                case 2:
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnSessionListener");
                    Session _arg1;
                    // The layout is the same as for start and only the code differs. Swapping the
                    // codes on either side would route an end to onSessionStart.
                    if(0 != data.readInt()) {
                        _arg1 = (Session)Session.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    this.onSessionEnd(_arg1);
                    return true;
                // Replies with the descriptor so the binder can say which interface it serves.
                case 1598968902:
                    reply.writeString("com.brirevan.dataservice.api.listener.IOnSessionListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements SessionListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brirevan.dataservice.api.listener.IOnSessionListener";
            }

            @Override
            public void onSessionStart(Session session) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnSessionListener");
                    if(session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // No reply parcel is passed, so nothing is read back. The finally block
                    // recycles the parcel even when transact throws.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onSessionEnd(Session session) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnSessionListener");
                    if(session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
