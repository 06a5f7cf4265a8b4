/*
 * Defines a Binder interface with no methods of its own, so across processes it carries only its
 * identity. The Stub attaches itself under the descriptor, so asInterface can return it directly
 * in the same process. A remote binder is instead wrapped in a Proxy that merely holds it.
 * onTransact handles only the descriptor query and passes every other code to Binder.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeadListener extends IInterface {
    public static abstract class Stub extends Binder implements DeadListener {
        private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnDeadListener";

        public Stub() {
            this.attachInterface(this, "com.brirevan.dataservice.api.listener.IOnDeadListener");
        }

        public static DeadListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brirevan.dataservice.api.listener.IOnDeadListener");
                return iin != null && iin instanceof DeadListener?(DeadListener)iin:new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // With no methods declared, any incoming code other than the descriptor query falls to
            // Binder's default handling.
            switch(code) {
                case 1598968902:
                    reply.writeString("com.brirevan.dataservice.api.listener.IOnDeadListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements DeadListener {
            private IBinder mRemote;

            /**
             * The Proxy only stores the binder, and asBinder hands it back so the remote binder
             * can be passed on unchanged.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brirevan.dataservice.api.listener.IOnDeadListener";
            }
        }
    }
}
