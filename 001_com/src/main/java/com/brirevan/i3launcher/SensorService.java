/*
 * Defines a binder IPC contract for registering a data-point listener with a sensor request,
 * removing that listener and querying the last known data points, together with the matching Stub
 * and Proxy endpoints. Stub.onTransact unpacks each call in the order Proxy packed it and
 * dispatches to the implementation. Proxy packs the arguments, sends transaction codes 1 to 3 and
 * blocks for the reply. findLastKnownData is the only call that returns data: Stub writes the list
 * after writeNoException, and Proxy reads it back after readException.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.FindLastKnownDataRequest;
import com.brirevan.dataservice.api.request.SensorRequest;

import java.util.List;

public interface SensorService extends IInterface
{
  public abstract void registerSensorListener(SensorRequest paramSensorRequest, DataPointListener paramSensorListener)
    throws RemoteException;

  public abstract void remove(DataPointListener paramSensorListener)
    throws RemoteException;

  public abstract List<DataPoint> findLastKnownData(FindLastKnownDataRequest paramFindLastKnownDataRequest)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements SensorService
  {
    /**
     * Must equal the token that Proxy writes and each Stub case checks. The same literal is
     * repeated inline throughout this class, so changing it means changing every copy.
     */
    private static final String DESCRIPTOR = "com.brirevan.dataservice.api.ISensorService";
    /**
     * onTransact and Proxy use the bare literals 1 to 3 rather than these constants, so any
     * renumbering must change those literals as well.
     */
    static final int TRANSACTION_registerSensorListener = 1;
    static final int TRANSACTION_remove = 2;
    static final int TRANSACTION_findLastKnownData = 3;

    public Stub()
    {
      attachInterface(this, "com.brirevan.dataservice.api.ISensorService");
    }

    public static SensorService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      // A Stub living in this process is returned as itself, so calls skip parceling; any other
      // binder is wrapped in a new Proxy.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.brirevan.dataservice.api.ISensorService");
      if ((localIInterface != null) && ((localIInterface instanceof SensorService)))
      {
        return (SensorService)localIInterface;
      }
      return new Proxy(paramIBinder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool;
      switch (paramInt1)
      {
      default:
        // Codes not handled below fall back to Binder's own handling.
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      // interface transaction: reply with the descriptor
      case 1598968902:
        paramParcel2.writeString("com.brirevan.dataservice.api.ISensorService");
        bool = true;
        break;
      case 1:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.ISensorService");
        SensorRequest localSensorRequest = null;
        // A nonzero flag means a SensorRequest follows and must be read before the listener
        // binder; 0 leaves the request null.
        if (paramParcel1.readInt() != 0)
          localSensorRequest = SensorRequest.CREATOR.createFromParcel(paramParcel1);
        registerSensorListener(localSensorRequest, DataPointListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 2:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.ISensorService");
        // The listener is rebuilt from its binder; a null binder gives a null listener, which is
        // passed straight to remove.
        remove(DataPointListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 3:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.ISensorService");
        FindLastKnownDataRequest localFindLastKnownDataRequest = null;
        if (paramParcel1.readInt() != 0)
          localFindLastKnownDataRequest = FindLastKnownDataRequest.CREATOR.createFromParcel(paramParcel1);
        // The result is written after writeNoException so Proxy can check for an exception before
        // reading the list. A null result is written as a null list and arrives at the caller as
        // null.
        List<DataPoint> localList = findLastKnownData(localFindLastKnownDataRequest);
        paramParcel2.writeNoException();
        paramParcel2.writeTypedList(localList);
        bool = true;
        break;
      }
      return bool;
    }

    static class Proxy
      implements SensorService
    {
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.brirevan.dataservice.api.ISensorService";
      }

      @Override
      public void registerSensorListener(SensorRequest paramSensorRequest, DataPointListener paramSensorListener)
        throws RemoteException
      {
        // Both parcels are pooled and recycled in finally, whether the transaction succeeds or
        // throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.ISensorService");
          if (paramSensorRequest != null)
          {
            localParcel1.writeInt(1);
            paramSensorRequest.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          IBinder localIBinder = null;
          if (paramSensorListener != null)
            localIBinder = paramSensorListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          // Code 1 here must match case 1 in onTransact; codes 2 and 3 below pair up the same way.
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void remove(DataPointListener paramSensorListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.ISensorService");
          IBinder localIBinder = null;
          if (paramSensorListener != null)
            localIBinder = paramSensorListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public List<DataPoint> findLastKnownData(FindLastKnownDataRequest paramFindLastKnownDataRequest)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.ISensorService");
          if (paramFindLastKnownDataRequest != null)
          {
            localParcel1.writeInt(1);
            paramFindLastKnownDataRequest.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          // Blocks until the service replies. readException must run before the list is read,
          // because on failure the reply holds the exception rather than a list.
          this.mRemote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // A new list is built from the reply before finally recycles the parcel, so the list the
          // caller gets remains valid after the parcel goes back to the pool.
          List<DataPoint> localList = localParcel2.createTypedArrayList(DataPoint.CREATOR);
          return localList;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
