/*
 * Wraps an ActivityManager taken from a Context and adds calls the public SDK class does not
 * offer: force-stopping and killing apps, clearing app data through a callback adapter, installing
 * an activity controller, and reading or writing an autostart whitelist. The whitelist calls look
 * up ActivityManager methods by name through reflection, and each turns a missing or failing
 * method into a false or null result. They first pass checkSecurity, which returns false for a
 * null Context and throws SecurityException for any calling package other than the one it names.
 * The deprecated setters also record changes in SelfStartManager, which isPackageWhiteList reads
 * when reflection fails.
 */
package com.brirevan.ultraframework.app;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityController;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.ultraframework.os.SelfStartManager;

import java.util.List;

public class ActivityManagerEx {

    private final ActivityManager activityManager;
    private static ActivityManagerEx instance;


    /**
     * Synchronized so that concurrent first calls build one instance. When the Context yields no
     * ActivityManager, it returns null and caches nothing, so the next call tries again.
     */
    public synchronized static ActivityManagerEx getInstance(Context c){
        if(instance == null)
        {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null)
            {
                instance = new ActivityManagerEx(am);
            }

        }
        return instance;
    }

    public ActivityManagerEx(final ActivityManager activityManager) {
        super();
        this.activityManager = activityManager;
    }


    public void forceStopPackage(final String app)
    {
        activityManager.forceStopPackage(app);
    }


    /**
     * Subclasses implement onRemoveCompleted, and the private binder stub forwards each system
     * callback to it. clearApplicationUserData hands that binder, not the observer itself, to the
     * system.
     */
    public static abstract class PackageDataObserver  {
        public abstract void onRemoveCompleted(String packageName, boolean succeeded);
        private final IPackageDataObserver binder = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(final String packageName, final boolean succeeded) {
                PackageDataObserver.this.onRemoveCompleted(packageName, succeeded);
            }
        };
    }

    public void clearApplicationUserData(final String app, final PackageDataObserver ob)
    {
        activityManager.clearApplicationUserData(app, ob.binder);
    }

    /**
     * Picks the call by SDK level: below N, a reflective lookup on the ActivityManagerNative
     * default; from N up to but not including O, the two-argument form on ActivityManagerNative;
     * from O on, the same form on ActivityManager.getService(). Any binder or reflection failure
     * yields false.
     */
    public boolean setActivityController(ActivityControllerWrapper controller)
    {
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // The one-argument form of those releases is no longer on this platform.
                Object am = ActivityManagerNative.getDefault();
                am.getClass().getMethod("setActivityController", IActivityController.class)
                        .invoke(am, controller.binder);
                return true;
            }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                ActivityManagerNative.getDefault().setActivityController(controller.binder,false);
                return true;
            }else{
                ActivityManager.getService().setActivityController(controller.binder,false);
                return true;
            }
        } catch (RemoteException | ReflectiveOperationException e) {
            return false;
        }


    }

    @Deprecated
    public boolean setSelfstartPackage(String packageName, boolean isWhite, Context context) throws SecurityException {
        // Updates SelfStartManager's list before the vendor call, so that list changes even when
        // the compat call then returns false.
        SelfStartManager.getInstance(context).updateWhiteListNew(packageName, isWhite);
        return setSelfstartPackageCompat(packageName, isWhite, context);
    }


    public boolean setSelfstartPackageCompat(String packageName, boolean isWhite, Context context) throws SecurityException {
        if (!checkSecurity(context)) {
            return false;
        }
        // A null or empty name counts as success without touching the system.
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        try {
            invokeVendor("setSelfstartPackage", new Class<?>[]{String.class, boolean.class}, packageName, isWhite);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public boolean isPackageWhiteList(String packageName, Context context) throws SecurityException {
        if (!checkSecurity(context)) {
            return false;
        }
        try {
            // A missing method, a thrown exception or a null result all fall back to the list
            // SelfStartManager holds, because unboxing a null result throws inside the try.
            return (Boolean) invokeVendor("isPackageWhiteList", new Class<?>[]{String.class}, packageName);
        } catch (Throwable t) {
            //回退到SelfStartManager保存的白名单
            return SelfStartManager.getInstance(context).getWhiteList().contains(packageName);
        }
    }

    // autostarting permission
    @Deprecated
    public boolean setSelfstartPackageList(final List<String> packageNames, Context context) throws SecurityException  {
        SelfStartManager.getInstance(context).updateWhiteListNew(packageNames);
        return setSelfstartPackageListCompat(packageNames, context);
    }



    public boolean setSelfstartPackageListCompat(final List<String> packageNames, Context context) throws SecurityException  {
        if (!checkSecurity(context)) {
            return false;
        }
        try {
            // A null or empty list returns true with no vendor call, but only after the security
            // check has passed.
            if(packageNames == null || packageNames.size() == 0)
                return true;

            invokeVendor("setSelfstartPackageList", new Class<?>[]{List.class}, packageNames);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public List<String> getAppPackageWhiteList(Context context) throws SecurityException {
        if (!checkSecurity(context)) {
            return null;
        }
        return getAppPackageWhiteList();
    }


    /**
     * Skips the package check and returns null when the method is absent or fails.
     */
    public List<String> getAppPackageWhiteList() {
        List<String> result = null;
        try
        {
            result = (List<String>) invokeVendor("getAppPackageWhiteList", new Class<?>[]{int.class}, 1);
        }
        catch (Throwable t)
        {
        }
        return result;
    }

    /**
     * 调用厂商在ActivityManager上加的接口；系统没有该方法时抛出异常，由调用处处理
     */
    private Object invokeVendor(String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        return ActivityManager.class.getMethod(name, types).invoke(activityManager, args);
    }

    /**
     * Returns false for a null Context instead of throwing, so callers treat that case as a plain
     * failure.
     */
    private boolean checkSecurity(Context context) throws SecurityException {
        if (context == null) {
            return false;
        }
        if (!TextUtils.equals(context.getPackageName(), "com.brirevan.i3launcher")) {
            throw new SecurityException(context.getPackageName() + " 权限拒绝，此方法仅允许桌面调用");
        }
        return true;
    }



    /**
     * Any Throwable from the binder call is logged and swallowed, so callers cannot tell whether
     * the kill happened.
     */
    public void xtcKillApp(final String app, int uid) {
        try
        {
            Log.d("ActivityManagerEx", "kill app " + app + " uid:" + uid);
            ActivityManager.getService().killApplicationProcess(app,uid);
        }
        catch(Throwable t)
        {
            Log.e("ActivityManagerEx", "kill error", t);
        }
    }
}
