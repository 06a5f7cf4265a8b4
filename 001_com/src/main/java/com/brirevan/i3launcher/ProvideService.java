package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;

import java.util.List;

/**
 * Binder interface for the provide service. Stub is the receiving side and Stub.Proxy the calling
 * side. Both ends must agree on the descriptor, the transaction codes and the order in which each
 * argument is written and read.
 */
public interface ProvideService extends IInterface
{
  public abstract void registerDataProvideListener(RegisterProvideListenerRequest paramRegisterProvideListenerRequest, DataProvideListener paramDataProvideListener)
    throws RemoteException;

  public abstract void unregisterDataProvideListener(DataProvideListener paramDataProvideListener)
    throws RemoteException;

  public abstract void registerProvideDataListener(RegisterProvideListenerRequest paramRegisterProvideListenerRequest, TriggerProvideListener paramProvideDataListener)
    throws RemoteException;

  public abstract void unregisterProvideDataListener(TriggerProvideListener paramProvideDataListener)
    throws RemoteException;

  public abstract void pushDataPoints(List<DataPoint> paramList, boolean paramBoolean)
    throws RemoteException;

  public abstract void startProvide(RegisterProvideListenerRequest paramRegisterProvideListenerRequest)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ProvideService
  {
    /**
     * Every Proxy call sends this as its interface token, and enforceInterface checks it in
     * onTransact. If the string differs between the two processes, every call is rejected.
     */
    private static final String DESCRIPTOR = "com.brirevan.dataservice.api.IProvideService";
    /**
     * These codes are part of the wire format, and Proxy passes the same literals to transact.
     * Renumbering or reordering them breaks callers built against the old codes.
     */
    static final int TRANSACTION_registerDataProvideListener = 1;
    static final int TRANSACTION_unregisterDataProvideListener = 2;
    static final int TRANSACTION_registerProvideDataListener = 3;
    static final int TRANSACTION_unregisterProvideDataListener = 4;
    static final int TRANSACTION_pushDataPoints = 5;
    static final int TRANSACTION_startProvide = 6;

    public Stub()
    {
      attachInterface(this, "com.brirevan.dataservice.api.IProvideService");
    }

    /**
     * Returns null for a null binder. If the binder lives in this process and already implements
     * ProvideService, it is returned as is and calls skip parceling. Otherwise calls go through a
     * Proxy.
     */
    public static ProvideService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.brirevan.dataservice.api.IProvideService");
      if ((localIInterface != null) && ((localIInterface instanceof ProvideService)))
      {
        return (ProvideService)localIInterface;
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
        // Unknown codes go to Binder, which handles its own system transactions and returns false
        // for the rest.
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      // interface transaction: reply with the descriptor
      case 1598968902:
        paramParcel2.writeString("com.brirevan.dataservice.api.IProvideService");
        bool = true;
        break;
      case 1:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        RegisterProvideListenerRequest localRegisterProvideListenerRequest2 = null;
        // A leading 0 means the caller passed a null request. The request's fields follow only
        // when the int is nonzero, mirroring the Proxy's write order.
        if (paramParcel1.readInt() != 0)
          localRegisterProvideListenerRequest2 = RegisterProvideListenerRequest.CREATOR.createFromParcel(paramParcel1);
        // A null binder gives a null listener, so the implementation receives null when the caller
        // passed none.
        registerDataProvideListener(localRegisterProvideListenerRequest2, DataProvideListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        // Written before returning so the Proxy's readException finds no exception marker.
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 2:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        unregisterDataProvideListener(DataProvideListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 3:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        RegisterProvideListenerRequest localRegisterProvideListenerRequest1 = null;
        if (paramParcel1.readInt() != 0)
          localRegisterProvideListenerRequest1 = RegisterProvideListenerRequest.CREATOR.createFromParcel(paramParcel1);
        registerProvideDataListener(localRegisterProvideListenerRequest1, TriggerProvideListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 4:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        unregisterProvideDataListener(TriggerProvideListener.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 5:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        // A list written as null arrives as null, and an empty list arrives empty. The flag int
        // comes after the list, as the Proxy writes it.
        List<DataPoint> localList = paramParcel1.createTypedArrayList(DataPoint.CREATOR);
        boolean bool1 = paramParcel1.readInt() != 0;
        pushDataPoints(localList, bool1);
        paramParcel2.writeNoException();
        bool = true;
        break;
      case 6:
        paramParcel1.enforceInterface("com.brirevan.dataservice.api.IProvideService");
        RegisterProvideListenerRequest localRegisterProvideListenerRequest3 = null;
        if (paramParcel1.readInt() != 0)
          localRegisterProvideListenerRequest3 = RegisterProvideListenerRequest.CREATOR.createFromParcel(paramParcel1);
        startProvide(localRegisterProvideListenerRequest3);
        paramParcel2.writeNoException();
        bool = true;
        break;
      }
      return bool;
    }

    /**
     * Caller-side implementation. Each method writes the token and its arguments, then calls
     * transact with the code that onTransact dispatches on.
     */
    static class Proxy
      implements ProvideService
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
        return "com.brirevan.dataservice.api.IProvideService";
      }

      @Override
      public void registerDataProvideListener(RegisterProvideListenerRequest paramRegisterProvideListenerRequest, DataProvideListener paramDataProvideListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          // Presence flag: 1 followed by the request's fields, or 0 alone for null.
          if (paramRegisterProvideListenerRequest != null)
          {
            localParcel1.writeInt(1);
            paramRegisterProvideListenerRequest.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          IBinder localIBinder = null;
          // A null listener is sent as a null binder rather than failing here.
          if (paramDataProvideListener != null)
            localIBinder = paramDataProvideListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          // Flags 0 makes a blocking two-way call. The reply is needed so readException can
          // rethrow any exception the service reported.
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          // Recycled in finally so both parcels return to the pool even when transact or
          // readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void unregisterDataProvideListener(DataProvideListener paramDataProvideListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          IBinder localIBinder = null;
          if (paramDataProvideListener != null)
            localIBinder = paramDataProvideListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void registerProvideDataListener(RegisterProvideListenerRequest paramRegisterProvideListenerRequest, TriggerProvideListener paramProvideDataListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          if (paramRegisterProvideListenerRequest != null)
          {
            localParcel1.writeInt(1);
            paramRegisterProvideListenerRequest.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          IBinder localIBinder = null;
          if (paramProvideDataListener != null)
            localIBinder = paramProvideDataListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void unregisterProvideDataListener(TriggerProvideListener paramProvideDataListener)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          IBinder localIBinder = null;
          if (paramProvideDataListener != null)
            localIBinder = paramProvideDataListener.asBinder();
          localParcel1.writeStrongBinder(localIBinder);
          this.mRemote.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void pushDataPoints(List<DataPoint> paramList, boolean paramBoolean)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          // The list goes first and the flag second, the order onTransact reads them in. True is
          // sent as 1 and false as 0.
          localParcel1.writeTypedList(paramList);
          int i = paramBoolean ? 1 : 0;
          localParcel1.writeInt(i);
          this.mRemote.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void startProvide(RegisterProvideListenerRequest paramRegisterProvideListenerRequest)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.brirevan.dataservice.api.IProvideService");
          if (paramRegisterProvideListenerRequest != null)
          {
            localParcel1.writeInt(1);
            paramRegisterProvideListenerRequest.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          this.mRemote.transact(6, localParcel1, localParcel2, 0);
          localParcel2.readException();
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
