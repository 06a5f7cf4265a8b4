/*
 * Client wrapper for the "xtc_location" binder service. getInstance looks the service up once,
 * throws NoSuchServiceException if it or its interface class is absent, and caches the wrapper.
 * Commands are forwarded to com.brirevan.location.XTCLocationManager, and none of these methods
 * declares RemoteException. Callbacks run through a single stub: register puts the app callback
 * into the stub and registers the stub, and binder calls come back through it. The service version
 * and the last GPS hardware exception type and time are read from Settings.System, not from the
 * service.
 */
package com.brirevan.ultraframework.location;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;

import com.brirevan.location.IXTCLocationCallback;
import com.brirevan.location.IXTCLocationManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * 定位服务管理器
 *
 */

public class LocationManagerEx {
    public static final int EXCEPTION_NONE = 0;//无
    public static final int EXCEPTION_CRASH = 1;// 异常
    public static final int EXCEPTION_WATCHDOG = 2;// 异常

    public static final int CALLBACK_NONE = 0;//无
    public static final int CALLBACK_AUTO = 1;//自动返回
    public static final int CALLBACK_FETCH = 2;//一次性获取

    /**
     * Each TYPE_ value is a single distinct bit (1, 2, 4, 8).
     */
    public static final int TYPE_MCU_PACKAGE = 0x00000001;//Mcu
    public static final int TYPE_ACCURACY_POSITION = 0x00000002;//请求精确定位
    public static final int TYPE_REALTIME_TRACKING = 0x00000004;//开启实时追踪

    public static final int TYPE_REQUEST_POSITION = 0x00000008;//请求定位，获取最新位置信息

    public static final int EVENT_SHUTDOWN = 22;//关机
    public static final int EVENT_TURN_ON = 23;//开机

    public static final int WORKING_DAY = 1;
    public static final int WEEKEND = 2;
    /**
     * 查询版本的KEY
     */
    private static final String KEY_VERSION = "XTC_LOCATION_VERSION";

    private com.brirevan.location.XTCLocationManager mManager;
    private XTCLocationCallbackStub mXTCLocationCallback;

    private static LocationManagerEx sInstance;

    public static LocationManagerEx getInstance() throws NoSuchServiceException {
        // Once cached, the instance is returned without another lookup, so it keeps the binder it
        // was built with.
        if (sInstance != null) {
            return sInstance;
        }
        IXTCLocationManager locationManager = null;
        try {
            locationManager = IXTCLocationManager.Stub.asInterface(
                    ServiceManager.getService("xtc_location"));
        } catch (NoClassDefFoundError e) {
            //ignore
        }
        if (locationManager == null) {
            throw new NoSuchServiceException("missing XTCLocationService");
        }
        sInstance = new LocationManagerEx(locationManager);
        return sInstance;
    }

    public LocationManagerEx(IXTCLocationManager manager) {
        // Wraps the binder in com.brirevan.location.XTCLocationManager, not the deprecated class of the
        // same name in this package, passing null as its first argument.
        mManager = new com.brirevan.location.XTCLocationManager(null, manager);
        // One stub is reused for every register/unregister pair, so the service sees the same
        // binder each time.
        mXTCLocationCallback = new XTCLocationCallbackStub();
    }

    /**
     * 返回当前定位服务的版本信息
     */
    public int getVersion(Context context) {
        // Returns 0 when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), KEY_VERSION, 0);
    }

    /**
     * 注册定位服务回调,用于数据交流
     */
    public void register(XTCLocationCallback callback) {
        // The callback is set before registering, so data sent as soon as registration completes
        // is not lost.
        mXTCLocationCallback.setCallback(callback);
        mManager.register(mXTCLocationCallback);
    }

    /**
     * 解注定位服务回调
     */
    public void unregister(XTCLocationCallback callback) {
        // The stub is emptied first, so nothing is delivered while unregistering is in progress.
        mXTCLocationCallback.setCallback(null);
        mManager.unregister(mXTCLocationCallback);
    }

    /**
     * 发送事件给GPS硬件
     */
    public void sendEvent(int event) {
        mManager.sendEvent(event);
    }

    /**
     * 发送数据给GPS硬件，包含发送给Mcu的数据
     */
    public void sendData(int cmd, String script) {
        mManager.sendData(cmd, script);
    }

    /**
     * 请求位置信息
     */
    public void requestLocation() {
        mManager.requestLocation();
    }

    /**
     * 精确定位
     */
    public void requestAccuracyLocation() {
        mManager.requestAccuracyLocation();
    }

    /**
     * 开启实时跟踪
     */
    public void startRealtimeTracking(int time) {
        mManager.startRealtimeTracking(time);
    }

    /**
     * 设置MCU当前的状态
     */
    public void setMcuStatus(int status) {
        mManager.setMcuStatus(status);
    }

    /**
     * 设置GPS硬件模式
     */
    public void setGpsMode(int mode, long ttff) {
        mManager.setGpsMode(mode, ttff);
    }

    /**
     * 设置Mcu的回调模式，只针对Mcu透传数据有效
     *
     * @param callbackMode {@link #CALLBACK_AUTO} or {@link #CALLBACK_FETCH}
     */
    public void setMcuPackageCallbackMode(int callbackMode) {
        mManager.setMcuPackageCallbackMode(callbackMode);
    }

    /**
     * 查询Mcu透传数据，与{@link #setMcuPackageCallbackMode(int)} 对应
     */
    public int requestMcuPackage() {
        return mManager.requestMcuPackage();
    }

    public void setSchoolLocation(float lat, float lon) {
        mManager.setSchoolLocation(lat, lon);
    }

    /**
     * 获取GPS硬件崩溃类型
     *
     * @return {@link #EXCEPTION_NONE} {@link #EXCEPTION_WATCHDOG} or {@link #EXCEPTION_CRASH}
     */
    public int getLastExceptionType(Context context) {
        // Defaults to 0, which is EXCEPTION_NONE, when no crash type has been recorded.
        return Settings.System.getInt(context.getContentResolver(), "MCU_CRASH_TYPE", 0);
    }

    /**
     * 获取GPS硬件崩溃时间
     */
    public long getLastExceptionTime(Context context) {
        // Defaults to 0 when no crash time has been recorded.
        return Settings.System.getLong(context.getContentResolver(), "MCU_CRASH_TIME", 0);
    }

    /**
     * 通知服务关机
     */
    public void shutdown() {
        mManager.shutdown();
    }

    /**
     * 定位服务回调接口，与{@link IXTCLocationCallback} 相同
     */
    public interface XTCLocationCallback {
        /**
         * mcu请求数据的回调
         */
        void onRequestData(int cmd);

        /**
         * 返回数据，直接透传数据
         */
        void onDataBack(int cmd, byte[] script);

        int requestDataType();
    }


    /**
     * A non-static inner class, so each stub keeps a reference to its LocationManagerEx. Every
     * method copies mCallback once before the null check.
     */
    final class XTCLocationCallbackStub extends IXTCLocationCallback.Stub {

        private XTCLocationCallback mCallback;

        public XTCLocationCallbackStub() {
        }

        public void setCallback(XTCLocationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onRequestData(int cmd) throws RemoteException {
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                callback.onRequestData(cmd);
            }
        }

        @Override
        public void onDataBack(int cmd, byte[] script) throws RemoteException {
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                callback.onDataBack(cmd, script);
            }
        }

        @Override
        public int requestDataType() throws RemoteException {
            XTCLocationCallback callback = mCallback;
            if (callback != null) {
                return callback.requestDataType();
            }
            // With no callback set, it reports CALLBACK_NONE (0) to the service.
            return CALLBACK_NONE;
        }
    }
}
