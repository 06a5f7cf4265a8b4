/*
 * Defines a binder IPC contract for registering and unregistering two kinds of provider listener,
 * pushing data points and starting provision, together with its two endpoints. The serving side
 * subclasses Stub: onTransact reads each incoming parcel in the exact order Proxy wrote it, then
 * dispatches to this interface's abstract methods. Callers across a process boundary get a Proxy
 * from asInterface. Each Proxy method packs its arguments under the shared descriptor, sends a
 * transaction code that matches a Stub case, waits for the reply and rethrows any exception the
 * service reported. Both ends must agree on the descriptor, the codes and the field order of every
 * parcel.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;

import java.util.List;

public interface ProvideService extends IInterface
{
  /**
   * Both register methods and startProvide accept a null request: it travels as a 0 flag, and Stub
   * passes null on to the implementation.
   */
  public abstract void registerDataProvideListener(RegisterProvideListenerRequest request, DataProvideListener listener)
    throws RemoteException;

  public abstract void unregisterDataProvideListener(DataProvideListener listener)
    throws RemoteException;

  public abstract void registerProvideDataListener(RegisterProvideListenerRequest request, TriggerProvideListener listener)
    throws RemoteException;

  public abstract void unregisterProvideDataListener(TriggerProvideListener listener)
    throws RemoteException;

  /**
   * sustainable crosses the wire as an int, 1 for true and 0 for false; Stub reads any nonzero int
   * as true.
   */
  public abstract void pushDataPoints(List<DataPoint> dataPoints, boolean sustainable)
    throws RemoteException;

  public abstract void startProvide(RegisterProvideListenerRequest request)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ProvideService
  {
    /**
     * Every Proxy call writes this as the interface token, and each Stub case checks it with
     * enforceInterface, so both sides must use this exact string. It is also the key for the local
     * lookup in asInterface.
     */
    private static final String DESCRIPTOR = "com.brirevan.dataservice.api.IProvideService";
    /**
     * These codes are part of the wire format, and Proxy passes the same codes to transact.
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
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
      // when caller and service share a process, so those calls skip parceling entirely.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. Returns the object itself when the binder is local and
     * implements this interface, and otherwise a new Proxy that marshals every call.
     */
    public static ProvideService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof ProvideService)))
      {
        return (ProvideService)iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      switch (code)
      {
      default:
        // Codes not handled below fall back to Binder's own handling.
        handled = super.onTransact(code, data, reply, flags);
        break;
      // interface transaction: reply with the descriptor
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        handled = true;
        break;
      case TRANSACTION_registerDataProvideListener:
        data.enforceInterface(DESCRIPTOR);
        RegisterProvideListenerRequest dataProvideRequest = null;
        // A leading int says whether a request follows. 0 means Proxy was given null, so the
        // request stays null and the next value read is the listener binder.
        if (data.readInt() != 0)
          dataProvideRequest = RegisterProvideListenerRequest.CREATOR.createFromParcel(data);
        // The listener binder is wrapped by its own Stub's asInterface: a listener in this process
        // arrives as itself, a remote one as a proxy, and a null binder becomes a null listener.
        registerDataProvideListener(dataProvideRequest, DataProvideListener.Stub.asInterface(data.readStrongBinder()));
        // writeNoException is what Proxy's readException checks to treat the call as successful;
        // void methods write nothing after it.
        reply.writeNoException();
        handled = true;
        break;
      case TRANSACTION_unregisterDataProvideListener:
        data.enforceInterface(DESCRIPTOR);
        unregisterDataProvideListener(DataProvideListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        handled = true;
        break;
      case TRANSACTION_registerProvideDataListener:
        data.enforceInterface(DESCRIPTOR);
        RegisterProvideListenerRequest provideDataRequest = null;
        if (data.readInt() != 0)
          provideDataRequest = RegisterProvideListenerRequest.CREATOR.createFromParcel(data);
        registerProvideDataListener(provideDataRequest, TriggerProvideListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        handled = true;
        break;
      case TRANSACTION_unregisterProvideDataListener:
        data.enforceInterface(DESCRIPTOR);
        unregisterProvideDataListener(TriggerProvideListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        handled = true;
        break;
      case TRANSACTION_pushDataPoints:
        data.enforceInterface(DESCRIPTOR);
        // Reads the typed list first and then the flag, mirroring Proxy. If Proxy wrote a null
        // list, createTypedArrayList returns null and the implementation receives null.
        List<DataPoint> dataPoints = data.createTypedArrayList(DataPoint.CREATOR);
        boolean sustainable = data.readInt() != 0;
        pushDataPoints(dataPoints, sustainable);
        reply.writeNoException();
        handled = true;
        break;
      case TRANSACTION_startProvide:
        data.enforceInterface(DESCRIPTOR);
        RegisterProvideListenerRequest startRequest = null;
        if (data.readInt() != 0)
          startRequest = RegisterProvideListenerRequest.CREATOR.createFromParcel(data);
        startProvide(startRequest);
        reply.writeNoException();
        handled = true;
        break;
      }
      return handled;
    }

    static class Proxy
      implements ProvideService
    {
      /**
       * Binder of the serving Stub, possibly in another process; every method transacts through
       * it, and asBinder returns it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override
      public void registerDataProvideListener(RegisterProvideListenerRequest request, DataProvideListener listener)
        throws RemoteException
      {
        // Both parcels come from a pool and go back in the finally block, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The 1 or 0 marker lets Stub tell a missing request from a present one. It must come
          // before the request's own fields, because Stub reads it first.
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Only the listener's binder is sent. A null listener goes out as a null binder instead
          // of failing here.
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          // Flags of 0 make this a two-way call: transact blocks until the Stub has replied, and
          // readException then rethrows any exception the service recorded.
          this.mRemote.transact(TRANSACTION_registerDataProvideListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unregisterDataProvideListener(DataProvideListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_unregisterDataProvideListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void registerProvideDataListener(RegisterProvideListenerRequest request, TriggerProvideListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_registerProvideDataListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unregisterProvideDataListener(TriggerProvideListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_unregisterProvideDataListener, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void pushDataPoints(List<DataPoint> dataPoints, boolean sustainable)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The list is written before the flag, the same order in which onTransact reads them
          // back.
          data.writeTypedList(dataPoints);
          data.writeInt(sustainable ? 1 : 0);
          this.mRemote.transact(TRANSACTION_pushDataPoints, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void startProvide(RegisterProvideListenerRequest request)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // startProvide sends only the optional request, with no listener binder after it,
          // matching what its Stub case reads.
          this.mRemote.transact(TRANSACTION_startProvide, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
