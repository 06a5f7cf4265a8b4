package com.brirevan.ultraframework.aod;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.service.dreams.IAodEventCallback;
import android.service.dreams.IDreamManager;
import android.util.Slog;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * @Description AOD模式事件管理器。AOD模式是广义上的概念，涵盖了AOD、DayDream、息屏状态等非活跃状态。 <br>
 * 使用实例：
 * <pre>
 * private CallbackImpl mCallback;
 * private AodModeEventManager mAodModeEventManager;
 *
 * mAodModeEventManager = AodModeEventManager.getInstance();
 * mCallback = new CallbackImpl();
 *
 * // onResume
 * view.post(new Runnable() {
 *  public void run() {
 *      mAodModeEventManager.registerAodCallback(mCallback);
 *      boolean isAodMode = mAodModeEventManager.isAodMode();
 *      // do something...
 *  }
 * });
 *
 * // onPause
 * mAodModeEventManager.unregisterAodCallback(mCallback);
 *
 * private static class CallbackImpl extends AodModeEventManager.Listener {
 *
 *   public void aodModeEvent(int event) {
 *     switch (event) {
 *       case AodModeEventManager.AOD_MODE_ENTERED:
 *         // 进入息屏或ambient模式 do something...
 *         break;
 *       case AodModeEventManager.AOD_MODE_EXITED:
 *         // 退出息屏或ambient模式 do something...
 *         break;
 *       case AodModeEventManager.AOD_MODE_UPDATE:
 *         // 界面更新回调 do something...
 *         break;
 *       default:
 *         break;
 *     }
 *   }
 * }
 * </pre>
 */
public class AodModeEventManager {
    private static final String TAG = "AodModeEventManager";
    /**
     *  DreamManager的服务名。
     */
    public static final String DREAM_SERVICE = "dreams";
    /**
     * 息屏或ambient模式进入 <br>
     */
    public static final int AOD_MODE_ENTERED = 1;
    /**
     * 息屏或ambient模式退出 <br>
     */
    public static final int AOD_MODE_EXITED = 2;
    /**
     * 界面更新回调,仅息屏或ambient模式 <br>
     */
    public static final int AOD_MODE_UPDATE = 3;
    /**
     * One instance holds a single CallbackStub, so only one Listener is active at a time.
     * Registering a second listener replaces the first.
     */
    private static AodModeEventManager sInstance;
    private IDreamManager mService;
    private CallbackStub mCallback;

    /**
     * 获取单例对象，执行注册接口之前必须调用一次。
     */
    public static AodModeEventManager getInstance() throws NoSuchServiceException {
        if(sInstance == null) {
            // Creating the instance loads CallbackStub, which extends IAodEventCallback.Stub. If
            // that class is absent at run time, the NoClassDefFoundError is turned into
            // NoSuchServiceException.
            try {
                sInstance = new AodModeEventManager();
            } catch (NoClassDefFoundError error) {
                throw new NoSuchServiceException("miss IAodEventCallback");
            }
        }
        return sInstance;
    }
    public AodModeEventManager() {
        // asInterface yields null when no "dreams" binder is registered. isAodMode checks for
        // this.
        mService = IDreamManager.Stub.asInterface(ServiceManager.getService(DREAM_SERVICE));
        mCallback = new CallbackStub();
    }
    /**
     * 注册AodCallback接口接口，执行注册回调之前必须调用mAodModeEventManager = AodModeEventManager.getInstance(); 接口一次。
     */
    public void registerAodCallback(Listener listener) {
        try {
            // The listener is set before the binder registration, so events arriving right after
            // it already reach the listener. If the binder call throws, the listener stays set but
            // the stub is not registered.
            mCallback.setCallback(listener);
            callService("registerAodCallback");
        } catch (RemoteException error) {
            Slog.e(TAG, "binder call error", error);
        }
    }
    /**
     * 反注册AodCallback接口，执行反注册回调之前必须调用mAodModeEventManager = AodModeEventManager.getInstance(); 接口一次。
     */
    public void unregisterAodCallback(Listener listener) {
        try {
            // The argument is not consulted. Whatever listener is set is cleared first, so an
            // event arriving during unregistration is dropped.
            mCallback.setCallback(null);
            callService("unregisterAodCallback");
        } catch (RemoteException error) {
            Slog.e(TAG, "binder call error", error);
        }
    }
    /**
     * 判定是否处于息屏或ambient模式
     */
    public boolean isAodMode() {
        if(null != mService) {
            try {
                return mService.isDreaming();
            } catch (RemoteException error) {
                Slog.e(TAG, "isDreaming call error", error);
            }
        }
        // False is returned both when the service is absent and when the binder call fails.
        return  false;
    }

    /**
     * (un)registerAodCallback belong to the device's own IDreamManager; a system without them
     * counts as a failed binder call.
     */
    private void callService(String name) throws RemoteException {
        if (null == mService) {
            throw new RemoteException(name + ": no " + DREAM_SERVICE + " service");
        }
        try {
            mService.getClass().getMethod(name, IAodEventCallback.class).invoke(mService, mCallback);
        } catch (ReflectiveOperationException e) {
            throw new RemoteException(name + ": " + e);
        }
    }

    static final class CallbackStub extends IAodEventCallback.Stub {
        private Listener mListener;

        private CallbackStub() {
        }

        private void setCallback(Listener listener) {
            mListener = listener;
        }

        @Override
        public void aodModeEvent(int event) throws RemoteException {
            // The field is read once into a local, so a concurrent setCallback(null) between the
            // check and the call cannot cause a NullPointerException.
            Listener listener = mListener;
            if(null != listener) {
                listener.aodModeEvent(event);
            }
        }
    }

    /**
     * 事件回调类
     */
    public static abstract class Listener {
        /**
         * 回调函数
         */
        public void aodModeEvent(int event) {

        }
    }
}
