package com.brirevan.weather.module.weather.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 天气服务回调：天气服务把查到的天气（可多次）和查询结束通知给绑定方
 * Binder interface in the shape AIDL produces: Stub runs in the listening process, Proxy is used
 * by the weather service.
 */
public interface IWeatherServiceCallback extends IInterface {

    abstract class Stub extends Binder implements IWeatherServiceCallback {

        private static final String DESCRIPTOR =
                "com.brirevan.weather.module.weather.service.aidl.IWeatherServiceCallback";

        static final int TRANSACTION_updateWeatherCode = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_updateWeatherCodeComplete = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeatherServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWeatherServiceCallback) {
                return (IWeatherServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateWeatherCode: {
                    data.enforceInterface(DESCRIPTOR);
                    WeatherEntity entity = data.readInt() != 0
                            ? WeatherEntity.CREATOR.createFromParcel(data) : null;
                    updateWeatherCode(entity);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateWeatherCodeComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    updateWeatherCodeComplete();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWeatherServiceCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateWeatherCode(WeatherEntity weatherEntity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (weatherEntity != null) {
                        data.writeInt(1);
                        weatherEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_updateWeatherCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateWeatherCodeComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_updateWeatherCodeComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void updateWeatherCode(WeatherEntity weatherEntity) throws RemoteException;

    void updateWeatherCodeComplete() throws RemoteException;
}
