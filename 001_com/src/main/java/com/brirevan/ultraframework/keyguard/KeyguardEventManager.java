/*
 * Connects keyguard events from the window manager to one app-supplied Listener, and passes
 * lock-screen-shown state to the activity manager through whichever call form the running SDK
 * level has. getInstance builds the single instance lazily, and construction creates the
 * CallbackStub. registerListener stores the listener in that stub and then hands the stub to
 * IWindowManager by reflection. Binder callbacks go to whatever listener the stub holds at that
 * moment. Failures, whether remote or reflective, are logged and never thrown to the caller.
 */
package com.brirevan.ultraframework.keyguard;

import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;

import com.android.internal.policy.IKeyguardEventCallback;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * 键盘锁管理器
 *
 */
public class KeyguardEventManager {

    private static final String TAG = KeyguardEventManager.class.getSimpleName();

    private IWindowManager mService;
    private CallbackStub mCallback;

    private static KeyguardEventManager sInstance;

    /**
     * Creates the instance on first use, and every later call returns that same object.
     */
    public static KeyguardEventManager getInstance() throws NoSuchServiceException {
        if (sInstance == null) {
            try {
                sInstance = new KeyguardEventManager();
            } catch (NoClassDefFoundError e) {
                // A class missing when the constructor runs (for example the callback interface
                // behind CallbackStub) is reported as a missing service, so callers handle one
                // exception type.
                throw new NoSuchServiceException("miss IKeyguardEventCallback");
            }
        }
        return sInstance;
    }

    public KeyguardEventManager() {
        mService = IWindowManager.Stub.asInterface(ServiceManager.getService(
                Context.WINDOW_SERVICE));
        // One stub serves for the whole lifetime, so register and unregister pass the window
        // manager the same binder object.
        mCallback = new CallbackStub();
    }

    public void registerListener(Listener listener) {
        try {
            // The listener is set before the binder call so that events arriving right after
            // registration reach it; if registration fails, the listener stays set and the error
            // is only logged.
            mCallback.setCallback(listener);
            callService("registerKeyguardListener");
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void unregisterListener(Listener listener) {
        try {
            // The stub is emptied before unregistering, so any event still in flight during the
            // call is dropped rather than delivered.
            mCallback.setCallback(null);
            callService("unregisterKeyguardListener");
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void setLockScreenShown(boolean showingHideNavigationBar) {
        try {
            Log.d(TAG, "setLockScreenShown:" + showingHideNavigationBar);

            // R and later use ActivityTaskManager; SDK 26–29 (above N_MR1) take (boolean, int)
            // with -1; SDK 24–25 take (boolean, boolean) with false; M and earlier take only the
            // boolean. For example, on SDK 28 the second branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ActivityTaskManager.getService().setLockScreenShown(showingHideNavigationBar, false);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                callActivityManager(new Class<?>[]{boolean.class, int.class}, showingHideNavigationBar, -1);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                callActivityManager(new Class<?>[]{boolean.class, boolean.class}, showingHideNavigationBar, false);
            } else {
                callActivityManager(new Class<?>[]{boolean.class}, showingHideNavigationBar);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    /**
     * (un)registerKeyguardListener belong to the device's own IWindowManager; a system without
     * them counts as a failed binder call.
     */
    private void callService(String name) throws RemoteException {
        try {
            // getMethod needs an exact IKeyguardEventCallback parameter; a RemoteException thrown
            // by the remote side arrives wrapped in InvocationTargetException and is caught here
            // as well.
            mService.getClass().getMethod(name, IKeyguardEventCallback.class).invoke(mService, mCallback);
        } catch (ReflectiveOperationException e) {
            // Turning reflection errors into RemoteException lets registerListener and
            // unregisterListener handle them in their existing catch and log them as remote
            // errors.
            throw new RemoteException(name + ": " + e);
        }
    }

    /**
     * The older IActivityManager forms of setLockScreenShown, which this platform no longer has.
     */
    private static void callActivityManager(Class<?>[] types, Object... args) throws RemoteException {
        Object am = ActivityManagerNative.getDefault();
        try {
            // types must match the declared parameters exactly; args are boxed here and unboxed by
            // invoke.
            am.getClass().getMethod("setLockScreenShown", types).invoke(am, args);
        } catch (ReflectiveOperationException e) {
            throw new RemoteException("setLockScreenShown: " + e);
        }
    }

    /**
     * Each callback reads mListener once into a local, so a concurrent setCallback(null) between
     * the null check and the call cannot cause a NullPointerException.
     */
    static final class CallbackStub extends IKeyguardEventCallback.Stub {

        private Listener mListener;

        private CallbackStub() {
        }

        private void setCallback(Listener listener) {
            mListener = listener;
        }

        public void onStartedGoingToSleep() throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.onStartedGoingToSleep();
            }
        }

        public void onFinishedGoingToSleep() throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.onFinishedGoingToSleep();
            }
        }

        public void onStartedWakingUp() throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.onStartedWakingUp();
            }
        }

        public void onFinishedWakingUp() throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.onFinishedWakingUp();
            }
        }

        public void showKeyguard(String callStatus) throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.showKeyguard(callStatus);
            }
        }

        public void hideKeyguard(String callStatus) throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.hideKeyguard(callStatus);
            }
        }

        public void onLaunchFromHall() throws RemoteException {
            Listener listener = mListener;
            if (listener != null) {
                listener.onLaunchFromHall();
            }
        }
    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public abstract static class Listener {
        public void onStartedGoingToSleep() {
        }

        public void onFinishedGoingToSleep() {
        }

        public void onStartedWakingUp() {
        }

        public void onFinishedWakingUp() {
        }

        public void showKeyguard(String callStatus) {
        }

        public void hideKeyguard(String callStatus) {
        }

        public void onLaunchFromHall() {
        }
    }
}
