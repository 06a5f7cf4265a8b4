/*
 * Defines a Binder interface that pushes a whole list of data points across processes in one call.
 * Stub.asInterface returns the local implementation for an in-process binder or wraps a remote one
 * in a Proxy. The Proxy writes the interface token and the typed list and transacts code 1. The
 * Stub's onTransact verifies the token, rebuilds the list and calls the subclass's onDataProvide.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;

import java.util.List;

public interface DataProvideListener extends IInterface {
    void onDataProvide(List<DataPoint> list) throws RemoteException;

    public static abstract class Stub extends Binder implements DataProvideListener {
        static final int TRANSACTION_onDataProvide = 1;
        private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnDataProvideListener";

        public Stub() {
            this.attachInterface(this, "com.brirevan.dataservice.api.listener.IOnDataProvideListener");
        }

        /**
         * A null binder gives null. A binder whose local interface is a DataProvideListener is
         * returned as is, and any other binder gets a new Proxy.
         */
        public static DataProvideListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brirevan.dataservice.api.listener.IOnDataProvideListener");
                return iin != null && iin instanceof DataProvideListener?(DataProvideListener)iin:new Proxy(obj);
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
                    data.enforceInterface("com.brirevan.dataservice.api.listener.IOnDataProvideListener");
                    // Reads the count and the items that writeTypedList wrote in the Proxy. A null
                    // list is sent as a count of -1 and arrives here as null, so onDataProvide
                    // must tolerate null.
                    List<DataPoint> _arg0 = data.createTypedArrayList(DataPoint.CREATOR);
                    this.onDataProvide(_arg0);
                    return true;
                // Replies with the descriptor so the binder can report which interface it serves.
                case 1598968902:
                    reply.writeString("com.brirevan.dataservice.api.listener.IOnDataProvideListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements DataProvideListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brirevan.dataservice.api.listener.IOnDataProvideListener";
            }

            @Override
            public void onDataProvide(List<DataPoint> dataPointList) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brirevan.dataservice.api.listener.IOnDataProvideListener");
                    _data.writeTypedList(dataPointList);
                    // Code 1 must equal TRANSACTION_onDataProvide, the case that onTransact
                    // dispatches on. No reply parcel is passed, and finally recycles the parcel
                    // even if transact throws.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
