/*
 * Defines the Binder contract through which one process drives another's device service: scans,
 * connections, characteristic reads and writes, MTU and mode settings, batch requests and listener
 * registration. A call starts in a Proxy method, which packs an interface token and the arguments
 * into a Parcel and sends them with IBinder.transact under a numeric code. In the serving process
 * Stub.onTransact switches on that code, reads the arguments in the same order, runs the
 * subclass's method, and writes an exception header plus any result for the Proxy to read back.
 * Stub.asInterface decides whether a caller gets the local object or a Proxy, and a process-wide
 * fallback held on Proxy answers calls whose transaction was not handled. Default provides bodies
 * that do nothing and return null, 0 or false.
 */
package com.brirevan.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.client.aidl.listener.IBleCommunicateListener;
import com.brirevan.client.aidl.listener.IBleDataUploadListener;
import com.brirevan.client.aidl.listener.IBleListener;
import com.brirevan.client.aidl.listener.IScanListener;
import com.brirevan.client.request.BleBindStateRequest;
import com.brirevan.client.request.BleClearDataRequest;
import com.brirevan.client.request.BleCommunicateRead;
import com.brirevan.client.request.BleCommunicateRequest;
import com.brirevan.client.request.BleConnectRequest;
import com.brirevan.client.request.BleDiscoveryScanRequest;
import com.brirevan.client.request.BleScanRequest;
import com.brirevan.client.response.BleConnectResponse;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy forwards it across a process boundary,
 * where the remote side can fail or report an exception; a Stub subclass in the serving process
 * implements the same methods as ordinary calls.
 */
public interface IBleService extends IInterface {
    /**
     * Implicitly public static final; as a compile-time constant it is inlined into any class that
     * reads it, whereas getServerVersion asks the serving process for its number over Binder at
     * run time.
     */
    int VERSION = 3;

    void clearBleDeviceData(BleClearDataRequest bleClearDataRequest) throws RemoteException;

    void closeDiscoveryScanBleDevices(BleDiscoveryScanRequest bleDiscoveryScanRequest, IScanListener iScanListener) throws RemoteException;

    void connectDevice(BleConnectRequest bleConnectRequest) throws RemoteException;

    /**
     * The list-taking methods receive, through a Proxy, a new list rebuilt on the serving side, so
     * changes the implementation makes to it are not seen by the caller.
     */
    void createSyncAndDisconnectAlarmForBatch(List<BleConnectRequest> list) throws RemoteException;

    void disConnectDevice(BleConnectRequest bleConnectRequest) throws RemoteException;

    /**
     * Through a Proxy the caller gets a new list decoded from the reply, never the server's own
     * list object.
     */
    List<BleConnectResponse> getConnectedDeviceList() throws RemoteException;

    /**
     * The two int getters send no arguments; the Proxy writes only the token and reads one int
     * after the exception header.
     */
    int getMtuSize() throws RemoteException;

    int getServerVersion() throws RemoteException;

    void readBleCharacteristic(BleCommunicateRead bleCommunicateRead) throws RemoteException;

    /**
     * Each register and unregister pair sends nothing but the listener's binder, so the two halves
     * of a pair differ only in their transaction code.
     */
    void registerCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException;

    void registerConnectStateListener(IBleListener iBleListener) throws RemoteException;

    void registerUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException;

    void requestUpdateCategoryConfig(List<BleConnectRequest> list) throws RemoteException;

    void requestUploadDeviceData(List<BleConnectRequest> list) throws RemoteException;

    /**
     * scanBleDevices and closeDiscoveryScanBleDevices are the only methods that send both a
     * request and a listener; the two stop methods send the listener alone.
     */
    void scanBleDevices(BleScanRequest bleScanRequest, IScanListener iScanListener) throws RemoteException;

    void setConnectionMode(BleCommunicateRequest bleCommunicateRequest) throws RemoteException;

    void setMtu(BleCommunicateRequest bleCommunicateRequest) throws RemoteException;

    void setOtaState(BleCommunicateRequest bleCommunicateRequest) throws RemoteException;

    void stopCloseDiscoveryScan(IScanListener iScanListener) throws RemoteException;

    void stopScan(IScanListener iScanListener) throws RemoteException;

    void unregisterCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException;

    void unregisterConnectStateListener(IBleListener iBleListener) throws RemoteException;

    void unregisterUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException;

    /**
     * Besides the list and int getters, the only method with a result; the boolean crosses the
     * process boundary as an int, 1 for true and 0 for false.
     */
    boolean updateBindingState(BleBindStateRequest bleBindStateRequest) throws RemoteException;

    void writeBleCharacteristic(BleCommunicateRequest bleCommunicateRequest) throws RemoteException;

    /**
     * Server side of the contract: subclasses supply the method bodies, while Stub attaches the
     * descriptor so same-process callers reach the object directly and turns incoming transactions
     * into calls on those bodies.
     */
    public static abstract class Stub extends Binder implements IBleService {
        /**
         * Name written as the interface token by every Proxy call and checked by enforceInterface
         * in onTransact; the same text also appears as literals throughout, so every copy must
         * change together or the token check will reject calls.
         */
        private static final String DESCRIPTOR = "com.brirevan.client.aidl.IBleService";
        /**
         * Transaction codes 1 through 25, one per interface method and all distinct. onTransact
         * and the Proxy methods use the matching numeric literals rather than these names, so
         * renumbering a method means changing the constant, the switch case and the transact call
         * together.
         */
        static final int TRANSACTION_clearBleDeviceData = 15;
        static final int TRANSACTION_closeDiscoveryScanBleDevices = 9;
        static final int TRANSACTION_connectDevice = 2;
        static final int TRANSACTION_createSyncAndDisconnectAlarmForBatch = 24;
        static final int TRANSACTION_disConnectDevice = 3;
        static final int TRANSACTION_getConnectedDeviceList = 4;
        static final int TRANSACTION_getMtuSize = 19;
        static final int TRANSACTION_getServerVersion = 16;
        static final int TRANSACTION_readBleCharacteristic = 7;
        static final int TRANSACTION_registerCommunicateListener = 13;
        static final int TRANSACTION_registerConnectStateListener = 5;
        static final int TRANSACTION_registerUploadListener = 17;
        static final int TRANSACTION_requestUpdateCategoryConfig = 23;
        static final int TRANSACTION_requestUploadDeviceData = 22;
        static final int TRANSACTION_scanBleDevices = 1;
        static final int TRANSACTION_setConnectionMode = 21;
        static final int TRANSACTION_setMtu = 20;
        static final int TRANSACTION_setOtaState = 25;
        static final int TRANSACTION_stopCloseDiscoveryScan = 10;
        static final int TRANSACTION_stopScan = 11;
        static final int TRANSACTION_unregisterCommunicateListener = 14;
        static final int TRANSACTION_unregisterConnectStateListener = 6;
        static final int TRANSACTION_unregisterUploadListener = 18;
        static final int TRANSACTION_updateBindingState = 12;
        static final int TRANSACTION_writeBleCharacteristic = 8;

        /**
         * Registering this object under the descriptor lets queryLocalInterface return it when the
         * binder is used inside the same process, which is how asInterface skips wrapping it in a
         * Proxy.
         */
        public Stub() {
            attachInterface(this, "com.brirevan.client.aidl.IBleService");
        }

        /**
         * Turns a binder obtained from elsewhere into a usable interface. A null binder yields
         * null. A binder that is a Stub in this process yields the Stub itself, so calls become
         * plain method calls with no parceling; any other binder is wrapped in a new Proxy, so two
         * calls with the same remote binder return two different Proxy objects.
         */
        public static IBleService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the object a Stub constructor attached under this descriptor in this
            // process, or null when the binder belongs to another process.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.brirevan.client.aidl.IBleService");
            // The instanceof test also covers a local interface attached under this name that is
            // not an IBleService: that case falls back to a Proxy instead of failing the cast.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IBleService)) ? new Proxy(iBinder) : (IBleService) queryLocalInterface;
        }

        /**
         * Null until setDefaultImpl succeeds; Proxy methods read it on every unhandled
         * transaction.
         */
        public static IBleService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once per process. Once one is stored, every later call throws
         * IllegalStateException, even with a null argument, because that check runs first; a null
         * argument while the slot is empty is ignored and returns false, leaving the slot open for
         * a later call.
         */
        public static boolean setDefaultImpl(IBleService iBleService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iBleService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iBleService;
                return true;
            }
        }

        /**
         * The Stub is itself the Binder, so writing it into a parcel hands the receiving process a
         * reference that leads back to this object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Entry point for every incoming call: code selects the method, data holds the interface
         * token followed by the arguments in the order the Proxy wrote them, and reply receives
         * the exception header and any result. Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each parcelable argument starts as null and is filled only when its presence flag is
            // nonzero, so a caller that passed null delivers null to the implementation. Cases
            // that take the same type share one local, which is harmless because a single call
            // runs exactly one case.
            BleScanRequest bleScanRequest = null;
            BleConnectRequest bleConnectRequest = null;
            BleCommunicateRead bleCommunicateRead = null;
            BleDiscoveryScanRequest bleDiscoveryScanRequest = null;
            BleCommunicateRequest bleCommunicateRequest = null;
            BleBindStateRequest bleBindStateRequest = null;
            BleClearDataRequest bleClearDataRequest = null;
            // 1598968902 is INTERFACE_TRANSACTION
            if (code != 1598968902) {
                // Case numbers equal the TRANSACTION_ constants. Each case checks the token, reads
                // its arguments, calls the implementation, then writes writeNoException before any
                // return value, the order in which the Proxy reads the reply.
                switch (code) {
                    case 1:
                        // enforceInterface consumes the token the Proxy wrote first and throws if
                        // it names another interface, so the reads that follow start at the first
                        // argument.
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        // Presence flag: the Proxy writes 1 followed by the request's fields, or 0
                        // alone for null. For example, scanBleDevices(null, listener) arrives as
                        // token, 0, binder, so createFromParcel is skipped and the next read is
                        // the binder.
                        if (data.readInt() != 0) {
                            bleScanRequest = BleScanRequest.CREATOR.createFromParcel(data);
                        }
                        // The listener binder comes after the request, matching the Proxy's write
                        // order; IScanListener.Stub.asInterface turns it back into a callable
                        // listener.
                        scanBleDevices(bleScanRequest, IScanListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleConnectRequest = BleConnectRequest.CREATOR.createFromParcel(data);
                        }
                        connectDevice(bleConnectRequest);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleConnectRequest = BleConnectRequest.CREATOR.createFromParcel(data);
                        }
                        disConnectDevice(bleConnectRequest);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        // Nothing to read beyond the token. The list goes after the no-exception
                        // header via writeTypedList, and the Proxy decodes it with
                        // createTypedArrayList and BleConnectResponse.CREATOR.
                        List<BleConnectResponse> connectedDeviceList = getConnectedDeviceList();
                        reply.writeNoException();
                        reply.writeTypedList(connectedDeviceList);
                        return true;
                    case 5:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        // The listener is rebuilt from the binder on every call and may be a
                        // different wrapper object each time, so an implementation that matches a
                        // registration with its later unregistration can compare asBinder()
                        // results rather than object identity.
                        registerConnectStateListener(IBleListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        unregisterConnectStateListener(IBleListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleCommunicateRead = BleCommunicateRead.CREATOR.createFromParcel(data);
                        }
                        readBleCharacteristic(bleCommunicateRead);
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleCommunicateRequest = BleCommunicateRequest.CREATOR.createFromParcel(data);
                        }
                        writeBleCharacteristic(bleCommunicateRequest);
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleDiscoveryScanRequest = BleDiscoveryScanRequest.CREATOR.createFromParcel(data);
                        }
                        closeDiscoveryScanBleDevices(bleDiscoveryScanRequest, IScanListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        stopCloseDiscoveryScan(IScanListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        stopScan(IScanListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleBindStateRequest = BleBindStateRequest.CREATOR.createFromParcel(data);
                        }
                        boolean updateBindingState = updateBindingState(bleBindStateRequest);
                        reply.writeNoException();
                        // The boolean result travels as an int after the exception header, 1 for
                        // true and 0 for false.
                        reply.writeInt(updateBindingState ? 1 : 0);
                        return true;
                    case 13:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        registerCommunicateListener(IBleCommunicateListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        unregisterCommunicateListener(IBleCommunicateListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleClearDataRequest = BleClearDataRequest.CREATOR.createFromParcel(data);
                        }
                        clearBleDeviceData(bleClearDataRequest);
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        // An int result follows the exception header; case 19 for getMtuSize uses
                        // the same layout.
                        int serverVersion = getServerVersion();
                        reply.writeNoException();
                        reply.writeInt(serverVersion);
                        return true;
                    case 17:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        registerUploadListener(IBleDataUploadListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 18:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        unregisterUploadListener(IBleDataUploadListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        int mtuSize = getMtuSize();
                        reply.writeNoException();
                        reply.writeInt(mtuSize);
                        return true;
                    case 20:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleCommunicateRequest = BleCommunicateRequest.CREATOR.createFromParcel(data);
                        }
                        setMtu(bleCommunicateRequest);
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleCommunicateRequest = BleCommunicateRequest.CREATOR.createFromParcel(data);
                        }
                        setConnectionMode(bleCommunicateRequest);
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        // List arguments carry no separate presence flag: createTypedArrayList
                        // reads the count written by writeTypedList and rebuilds each element with
                        // BleConnectRequest.CREATOR, giving the implementation a new ArrayList.
                        requestUploadDeviceData(data.createTypedArrayList(BleConnectRequest.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 23:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        requestUpdateCategoryConfig(data.createTypedArrayList(BleConnectRequest.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 24:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        createSyncAndDisconnectAlarmForBatch(data.createTypedArrayList(BleConnectRequest.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 25:
                        data.enforceInterface("com.brirevan.client.aidl.IBleService");
                        if (data.readInt() != 0) {
                            bleCommunicateRequest = BleCommunicateRequest.CREATOR.createFromParcel(data);
                        }
                        setOtaState(bleCommunicateRequest);
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 25 go to Binder's own handling, which deals with
                        // framework transactions and returns false for codes it does not know; the
                        // caller's transact then returns false too.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the framework's descriptor query, which carries no interface token, so
                // this branch does not call enforceInterface.
                reply.writeString("com.brirevan.client.aidl.IBleService");
                return true;
            }
        }

              /**
               * Client side wrapping a binder from another process. Each method obtains two pooled
               * parcels, writes the token and arguments, and calls transact with its code and
               * flags 0 so the thread waits for the reply. If transact returns false and a
               * fallback is set, the call goes to the fallback; otherwise the reply is checked for
               * a remote exception and any result is read. Both parcels go back to the pool in
               * finally.
               */
              static class Proxy implements IBleService {
                  /**
                   * Shared by every Proxy in the process and consulted only when transact returns
                   * false. Stub.setDefaultImpl fills it once, but being a public field it can also
                   * be assigned directly, which does not go through that set-once check.
                   */
                  public static IBleService sDefaultImpl;
                  /**
                   * The binder every call is sent to; asBinder returns it, so writing a Proxy into
                   * another parcel passes along the original remote object rather than this
                   * wrapper.
                   */
                  private IBinder mRemote;

                  Proxy(IBinder iBinder) {
                      this.mRemote = iBinder;
                  }

                  public IBinder asBinder() {
                      return this.mRemote;
                  }

                  /**
                   * Writes the token, the request with its presence flag, then the listener's
                   * binder, the order in which case 1 of onTransact reads them back.
                   */
                  public void scanBleDevices(BleScanRequest bleScanRequest, IScanListener iScanListener) throws RemoteException {
                      Parcel data = Parcel.obtain();
                      Parcel reply = Parcel.obtain();
                      try {
                          data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                          if (bleScanRequest != null) {
                              data.writeInt(1);
                              bleScanRequest.writeToParcel(data, 0);
                          } else {
                              data.writeInt(0);
                          }
                          // A null listener goes out as a null binder; otherwise asBinder supplies
                          // the object the serving side will call back through.
                          data.writeStrongBinder(iScanListener != null ? iScanListener.asBinder() : null);
                          // Code 1 is TRANSACTION_scanBleDevices; flags 0 make this a two-way
                          // call, so the thread waits until the reply has been filled in.
                          boolean transact = this.mRemote.transact(1, data, reply, 0);
                          // transact returns false when the serving side did not handle the code;
                          // only then, and only if a fallback is set, is the call repeated locally
                          // with the original arguments, and the reply is left unread.
                          if (!transact && Stub.getDefaultImpl() != null) {
                              Stub.getDefaultImpl().scanBleDevices(bleScanRequest, iScanListener);
                          } else {
                              // Rethrows an exception the serving side recorded in the reply;
                              // after writeNoException it returns normally.
                              reply.readException();
                            }
                      } finally {
                          // Recycling in finally returns both parcels to the pool even when
                          // transact or readException throws; they must not be touched afterwards,
                          // which is why every result is read inside the try.
                          reply.recycle();
                          data.recycle();
                    }
                }

                  /**
                   * Same layout as scanBleDevices without a listener: token, presence flag, then
                   * the request's fields, sent under code 2.
                   */
                  public void connectDevice(BleConnectRequest bleConnectRequest) throws RemoteException {
                      Parcel data = Parcel.obtain();
                      Parcel reply = Parcel.obtain();
                      try {
                          data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                          if (bleConnectRequest != null) {
                              data.writeInt(1);
                              bleConnectRequest.writeToParcel(data, 0);
                          } else {
                              data.writeInt(0);
                          }
                          boolean transact = this.mRemote.transact(2, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().connectDevice(bleConnectRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Identical in shape to connectDevice; only code 3 makes case 3 on the serving
                     * side call disConnectDevice instead.
                     */
                    public void disConnectDevice(BleConnectRequest bleConnectRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleConnectRequest != null) {
                                data.writeInt(1);
                                bleConnectRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(3, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().disConnectDevice(bleConnectRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Sends only the token. A fallback's list is returned as is; otherwise
                     * readException runs before the list is decoded, because the exception header
                     * comes first in the reply.
                     */
                    public List<BleConnectResponse> getConnectedDeviceList() throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            boolean transact = this.mRemote.transact(4, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                return Stub.getDefaultImpl().getConnectedDeviceList();
                            }
                            reply.readException();
                            // Builds a new list with BleConnectResponse.CREATOR; a null list
                            // written by the server comes back as null and an empty one as an
                            // empty list.
                            return reply.createTypedArrayList(BleConnectResponse.CREATOR);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Sends the listener's binder alone under code 5; the serving side gets a
                     * reference through which it can call back into this process.
                     */
                    public void registerConnectStateListener(IBleListener iBleListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleListener != null ? iBleListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(5, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().registerConnectStateListener(iBleListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Same payload as registration, a lone binder, under code 6, so it reaches
                     * unregisterConnectStateListener in case 6.
                     */
                    public void unregisterConnectStateListener(IBleListener iBleListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleListener != null ? iBleListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(6, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().unregisterConnectStateListener(iBleListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 7 with a BleCommunicateRead. The method returns void, so the reply
                     * carries only the exception header.
                     */
                    public void readBleCharacteristic(BleCommunicateRead bleCommunicateRead) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleCommunicateRead != null) {
                                data.writeInt(1);
                                bleCommunicateRead.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(7, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().readBleCharacteristic(bleCommunicateRead);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 8 with a BleCommunicateRequest. setMtu, setConnectionMode and
                     * setOtaState send the same type under codes 20, 21 and 25, so the code alone
                     * decides which method runs on the serving side.
                     */
                    public void writeBleCharacteristic(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleCommunicateRequest != null) {
                                data.writeInt(1);
                                bleCommunicateRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(8, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().writeBleCharacteristic(bleCommunicateRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Same layout as scanBleDevices but with a BleDiscoveryScanRequest, under code
                     * 9.
                     */
                    public void closeDiscoveryScanBleDevices(BleDiscoveryScanRequest bleDiscoveryScanRequest, IScanListener iScanListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleDiscoveryScanRequest != null) {
                                data.writeInt(1);
                                bleDiscoveryScanRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            data.writeStrongBinder(iScanListener != null ? iScanListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(9, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().closeDiscoveryScanBleDevices(bleDiscoveryScanRequest, iScanListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Codes 10 and 11 for the two stop calls carry only the listener binder, with
                     * no request object.
                     */
                    public void stopCloseDiscoveryScan(IScanListener iScanListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iScanListener != null ? iScanListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(10, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().stopCloseDiscoveryScan(iScanListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    public void stopScan(IScanListener iScanListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iScanListener != null ? iScanListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(11, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().stopScan(iScanListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 12; the only Proxy method that reads a boolean out of the reply.
                     */
                    public boolean updateBindingState(BleBindStateRequest bleBindStateRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        // Stays false unless the reply int is nonzero, so any nonzero value reads
                        // as true, not only 1.
                        boolean result = false;
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleBindStateRequest != null) {
                                data.writeInt(1);
                                bleBindStateRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(12, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                // The fallback's answer is returned directly and the reply is
                                // never read.
                                return Stub.getDefaultImpl().updateBindingState(bleBindStateRequest);
                            }
                            reply.readException();
                            if (reply.readInt() != 0) {
                                result = true;
                            }
                            return result;
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Codes 13 and 14 for the communicate listener pair, each sending just the
                     * listener's binder.
                     */
                    public void registerCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleCommunicateListener != null ? iBleCommunicateListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(13, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().registerCommunicateListener(iBleCommunicateListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    public void unregisterCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleCommunicateListener != null ? iBleCommunicateListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(14, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().unregisterCommunicateListener(iBleCommunicateListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 15. A null request goes out as flag 0 alone and reaches
                     * clearBleDeviceData on the serving side as null.
                     */
                    public void clearBleDeviceData(BleClearDataRequest bleClearDataRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleClearDataRequest != null) {
                                data.writeInt(1);
                                bleClearDataRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(15, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().clearBleDeviceData(bleClearDataRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 16. Reads one int after the exception header; when the fallback handles
                     * the call, its value is returned instead and the reply is left unread.
                     */
                    public int getServerVersion() throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            boolean transact = this.mRemote.transact(16, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                return Stub.getDefaultImpl().getServerVersion();
                            }
                            reply.readException();
                            return reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Codes 17 and 18 for the upload listener pair, again only the binder.
                     */
                    public void registerUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleDataUploadListener != null ? iBleDataUploadListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(17, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().registerUploadListener(iBleDataUploadListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    public void unregisterUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeStrongBinder(iBleDataUploadListener != null ? iBleDataUploadListener.asBinder() : null);
                            boolean transact = this.mRemote.transact(18, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().unregisterUploadListener(iBleDataUploadListener);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Same reply layout as getServerVersion, under code 19.
                     */
                    public int getMtuSize() throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            boolean transact = this.mRemote.transact(19, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                return Stub.getDefaultImpl().getMtuSize();
                            }
                            reply.readException();
                            return reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 20; the request's fields go through
                     * BleCommunicateRequest.writeToParcel, so its layout must match what CREATOR
                     * reads in case 20.
                     */
                    public void setMtu(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleCommunicateRequest != null) {
                                data.writeInt(1);
                                bleCommunicateRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(20, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().setMtu(bleCommunicateRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    public void setConnectionMode(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleCommunicateRequest != null) {
                                data.writeInt(1);
                                bleCommunicateRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(21, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().setConnectionMode(bleCommunicateRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * writeTypedList records the element count and then each element's fields; a
                     * null list is written as a count of -1 and arrives on the serving side as
                     * null.
                     */
                    public void requestUploadDeviceData(List<BleConnectRequest> list) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeTypedList(list);
                            boolean transact = this.mRemote.transact(22, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().requestUploadDeviceData(list);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Same wire layout as requestUploadDeviceData; only code 23 selects the other
                     * method.
                     */
                    public void requestUpdateCategoryConfig(List<BleConnectRequest> list) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeTypedList(list);
                            boolean transact = this.mRemote.transact(23, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().requestUpdateCategoryConfig(list);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Same wire layout as the other list methods under code 24; the explicit
                     * return after delegating skips readException, just as the else branches do in
                     * the other void methods.
                     */
                    public void createSyncAndDisconnectAlarmForBatch(List<BleConnectRequest> list) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            data.writeTypedList(list);
                            boolean transact = this.mRemote.transact(24, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().createSyncAndDisconnectAlarmForBatch(list);
                                return;
                            }
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Code 25, the highest; setOtaState shares its argument type with
                     * writeBleCharacteristic, setMtu and setConnectionMode.
                     */
                    public void setOtaState(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.brirevan.client.aidl.IBleService");
                            if (bleCommunicateRequest != null) {
                                data.writeInt(1);
                                bleCommunicateRequest.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }
                            boolean transact = this.mRemote.transact(25, data, reply, 0);
                            if (!transact && Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().setOtaState(bleCommunicateRequest);
                            } else {
                                reply.readException();
                            }
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }

                    /**
                     * Returns the same name this Proxy writes as its token; it is not declared in
                     * IBleService, so only code holding a Proxy reference can call it.
                     */
                    public String getInterfaceDescriptor() {
                        return "com.brirevan.client.aidl.IBleService";
                    }
                }
            }

    /**
     * Bodies that do nothing: void methods return at once and value methods return null, 0 or
     * false. Nested in an interface it is implicitly public and static, and an instance can be
     * handed to Stub.setDefaultImpl so unhandled transactions complete quietly.
     */
    class Default implements IBleService {
        /**
         * No binder stands behind this object, so asBinder returns null.
         */
        public IBinder asBinder() {
            return null;
        }

        public void clearBleDeviceData(BleClearDataRequest bleClearDataRequest) throws RemoteException {
        }

        public void closeDiscoveryScanBleDevices(BleDiscoveryScanRequest bleDiscoveryScanRequest, IScanListener iScanListener) throws RemoteException {
        }

        public void connectDevice(BleConnectRequest bleConnectRequest) throws RemoteException {
        }

        public void createSyncAndDisconnectAlarmForBatch(List<BleConnectRequest> list) throws RemoteException {
        }

        public void disConnectDevice(BleConnectRequest bleConnectRequest) throws RemoteException {
        }

        /**
         * A caller answered by this fallback gets null rather than an empty list, so code that
         * iterates the result must check for null.
         */
        public List<BleConnectResponse> getConnectedDeviceList() throws RemoteException {
            return null;
        }

        /**
         * Both int getters return 0 here, which a caller cannot tell apart from a server that
         * reported 0.
         */
        public int getMtuSize() throws RemoteException {
            return 0;
        }

        public int getServerVersion() throws RemoteException {
            return 0;
        }

        public void readBleCharacteristic(BleCommunicateRead bleCommunicateRead) throws RemoteException {
        }

        public void registerCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException {
        }

        public void registerConnectStateListener(IBleListener iBleListener) throws RemoteException {
        }

        public void registerUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException {
        }

        public void requestUpdateCategoryConfig(List<BleConnectRequest> list) throws RemoteException {
        }

        public void requestUploadDeviceData(List<BleConnectRequest> list) throws RemoteException {
        }

        public void scanBleDevices(BleScanRequest bleScanRequest, IScanListener iScanListener) throws RemoteException {
        }

        public void setConnectionMode(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
        }

        public void setMtu(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
        }

        public void setOtaState(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
        }

        public void stopCloseDiscoveryScan(IScanListener iScanListener) throws RemoteException {
        }

        public void stopScan(IScanListener iScanListener) throws RemoteException {
        }

        public void unregisterCommunicateListener(IBleCommunicateListener iBleCommunicateListener) throws RemoteException {
        }

        public void unregisterConnectStateListener(IBleListener iBleListener) throws RemoteException {
        }

        public void unregisterUploadListener(IBleDataUploadListener iBleDataUploadListener) throws RemoteException {
        }

        /**
         * false, the same value a server reply of 0 would produce through the Proxy.
         */
        public boolean updateBindingState(BleBindStateRequest bleBindStateRequest) throws RemoteException {
            return false;
        }

        public void writeBleCharacteristic(BleCommunicateRequest bleCommunicateRequest) throws RemoteException {
        }
    }
}
