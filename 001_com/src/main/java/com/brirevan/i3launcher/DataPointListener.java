/*
 * Defines a Binder interface that delivers one data point across processes, with a Stub that
 * receives calls and a Proxy that sends them. A caller wraps a binder with Stub.asInterface and
 * calls onDataPoint on the result. The Proxy writes the interface token, a presence flag and the
 * point, then transacts code 1. The remote Stub's onTransact checks the token, rebuilds the point
 * and dispatches to the subclass's onDataPoint.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;

public interface DataPointListener extends IInterface {
    void onDataPoint(DataPoint dataPoint) throws RemoteException;

    public static abstract class Stub extends Binder implements DataPointListener {
        static final int TRANSACTION_onDataPoint = 1;
        private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnDataPointListener";

        /**
         * Attaching this object under the descriptor lets queryLocalInterface in asInterface find
         * it, so same-process callers get the Stub itself instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.brirevan.dataservice.api.listener.IOnDataPointListener");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local implementation when the
         * binder lives in this process, or a new Proxy that marshals each call.
         */
        public static DataPointListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brirevan.dataservice.api.listener.IOnDataPointListener");
                return iin != null && iin instanceof DataPointListener?(DataPointListener)iin:new Proxy(obj);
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
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnDataPointListener");
                    DataPoint _arg0;
                    // A leading int of 0 means the sender passed null, and any other value means a
                    // DataPoint follows. This matches the Proxy's 1-or-0 prefix.
                    if(0 != data.readInt()) {
                        _arg0 = DataPoint.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onDataPoint(_arg0);
                    return true;
                // Answers this code by writing the descriptor into reply, so a caller can ask the
                // binder which interface it implements.
                case 1598968902:
                    reply.writeString("com.brirevan.dataservice.api.listener.IOnDataPointListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements DataPointListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brirevan.dataservice.api.listener.IOnDataPointListener";
            }

            @Override
            public void onDataPoint(DataPoint point) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnDataPointListener");
                    if(point != null) {
                        _data.writeInt(1);
                        point.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // No reply parcel is given, so nothing is read back. The finally block
                    // recycles the parcel even when transact throws RemoteException.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
