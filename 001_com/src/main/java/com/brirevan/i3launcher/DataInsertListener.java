/*
 * Defines a one-way Binder callback that delivers a single DataPoint, shaped like an AIDL
 * interface. The nested stub receives transactions and turns them into onDataInsert calls, while
 * its proxy writes the call into a Parcel for a remote binder. Both sides depend on the descriptor
 * string, transaction code 1 and a leading int that marks whether the point is present.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;

public interface DataInsertListener extends IInterface
{

	abstract class DataInsertListenerStub extends Binder implements DataInsertListener
	{

		private static final String DESCRIPTOR = "com.brirevan.dataservice.api.listener.IOnDataInsertListener";

		static final int TRANSACTION_onDataInsert = 1;

		public DataInsertListenerStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when the binder was created in this process, so calls skip
		 * parceling; any other binder is wrapped in a proxy.
		 */
		public static DataInsertListener asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof DataInsertListener)
			{
				return (DataInsertListener) iin;
			} else
			{
				return new DataInsertListenerProxy(obj);
			}
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onDataInsert:
					data.enforceInterface(DESCRIPTOR);
					DataPoint _arg0;
					// The leading int mirrors what the proxy writes: 0 means the point was null
					// and no DataPoint data follows.
					if (data.readInt() != 0)
					{
						_arg0 = DataPoint.CREATOR.createFromParcel(data);
					} else
					{
						_arg0 = null;
					}
					this.onDataInsert(_arg0);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class DataInsertListenerProxy implements DataInsertListener
		{

			private IBinder remote;

			DataInsertListenerProxy(IBinder remote)
			{
				this.remote = remote;
			}

			public IBinder asBinder()
			{
				return remote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			public void onDataInsert(DataPoint point) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (point != null)
					{
						_data.writeInt(1);
						point.writeToParcel(_data, 0);
					} else
					{
						_data.writeInt(0);
					}
					// FLAG_ONEWAY with a null reply parcel makes transact return without waiting,
					// which is why onTransact writes no reply.
					remote.transact(TRANSACTION_onDataInsert, _data, null, FLAG_ONEWAY);
				} finally
				{
					_data.recycle();
				}
			}

		}
	}

	void onDataInsert(DataPoint point) throws RemoteException;

}
