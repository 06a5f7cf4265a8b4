/*
 * Singleton that forwards anti-addiction calls to vendor methods on ActivityManager found by
 * reflection, and fans one IAddictionCallback binder stub out to any number of AddictionCallback
 * listeners. The stub is created and registered with the system when the first listener arrives,
 * and unregistered when the list empties, all under the mCallbackList lock. On a system without
 * the vendor methods each call only logs a warning, so registration still succeeds locally but the
 * stub is never handed to the system.
 */
package com.brirevan.ultraframework.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.brirevan.antiaddiction.IAddictionCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class AntiActivityManagerEx implements IAntiActivityManager{
    private static final String TAG = "AntiActivityManagerEx";
    private final ActivityManager activityManager;
    private static AntiActivityManagerEx instance;
    /**
     * Holds listeners in registration order and also guards the stub field. The stub's dispatch
     * loop takes the same lock, so the list cannot change mid-dispatch.
     */
    private final List<AddictionCallback> mCallbackList = new ArrayList<>();
    private IAddictionCallback.Stub mCallbackStub = null;

    public synchronized static AntiActivityManagerEx getInstance(Context c){
        if(instance == null)
        {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null)
            {
                instance = new AntiActivityManagerEx(am);
            }

        }
        return instance;
    }
    private AntiActivityManagerEx(ActivityManager am) {
        super();
        this.activityManager = am;
    }


    @Override
    public void statisticalAudioDuration(int type, int time) {
        // The result is ignored, so a missing or failing vendor method leaves only a log line.
        invokeVendor("statisticalAudioDuration", new Class<?>[]{int.class, int.class}, type, time);
    }

    @Override
    public void registerAddictionCallback(AddictionCallback callback) throws RemoteException{
        // Adding a listener when the stub already exists needs no binder call; only the first
        // registration creates and registers the stub.
        synchronized (mCallbackList)
        {
            mCallbackList.add(callback);
            if(mCallbackStub == null)
            {
                mCallbackStub = new IAddictionCallback.Stub() {
                    @Override
                    public void getAddictionDuration(String userId, String packageName, String activityName, int addictionDuration) throws RemoteException {
                        synchronized (mCallbackList) {
                            for (AddictionCallback cb : mCallbackList)
                            {
                                // A throwing listener is skipped so that the remaining listeners
                                // still receive the event.
                                try {
                                    cb.getAddictionDuration(userId, packageName, activityName, addictionDuration);
                                } catch (Throwable t)
                                {

                                }
                            }
                        }
                    }
                };
                // If the vendor call fails, the callback is removed and the stub cleared, so a
                // later call registers again.
                if (!invokeVendor("registerAddictionCallback", new Class<?>[]{IAddictionCallback.class}, mCallbackStub)) {
                    mCallbackStub = null;
                    mCallbackList.remove(callback);
                    throw new RemoteException("registerAddictionCallback failed");
                }

            }
        }

    }

    @Override
    public void unregisterAddictionCallback(AddictionCallback callback) throws RemoteException{
        synchronized (mCallbackList)
        {
            mCallbackList.remove(callback);
            // While other listeners remain, removal is local only; the system registration is
            // dropped when the last listener leaves.
            if(mCallbackList.isEmpty() && mCallbackStub != null)
            {
                invokeVendor("unregisterAddictionCallback", new Class<?>[]{IAddictionCallback.class}, mCallbackStub);
                mCallbackStub = null;
            }
        }
    }

    @Override
    public void unregisterAddictionCallbacks() throws RemoteException{
        synchronized (mCallbackList)
        {
            mCallbackList.clear();
            if(mCallbackStub != null)
            {
                invokeVendor("unregisterAddictionCallback", new Class<?>[]{IAddictionCallback.class}, mCallbackStub);
                mCallbackStub = null;
            }
        }
    }

    /**
     * 调用厂商在ActivityManager上加的接口；系统没有该方法时（非手表系统）不做任何事
     * Returns false only when the vendor method exists and throws.
     */
    private boolean invokeVendor(String name, Class<?>[] types, Object... args) {
        // InvocationTargetException is itself a ReflectiveOperationException, so its catch has to
        // come first, or a throwing vendor method would be reported as absent.
        try {
            ActivityManager.class.getMethod(name, types).invoke(activityManager, args);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "vendor ActivityManager." + name + " failed", e.getCause());
            return false;
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no vendor ActivityManager." + name + " on this system");
        }
        return true;
    }
}
