/*
 * Shared base for the launcher's shortcut functions: subclasses implement execute(), and this
 * class supplies the started flag, lock handling, screen wake-up and app launching they call. Only
 * setStarted(true) reaches the callback given at construction, through onTriggered. launchApp
 * looks up a stored app record by name, then by package, checks that its explicit launcher intent
 * resolves and hands it to the shared activity launcher, showing a not-found toast at any failed
 * step. showPasswordLock records that a password prompt was raised, vibrates and broadcasts
 * HIDE_UNLOCK_ACTION, and the passwordLocked flag then lets subclasses skip their own vibration.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.more.data.dao.DbApp;

import java.util.List;

public abstract class BaseFunction {

    private static final String TAG = "PowerFunction";

    protected Context context;

    protected boolean started = false;

    protected static final String HIDE_UNLOCK_ACTION = "com.brirevan.launcher.HIDE_UNLOCK";

    /**
     * Set to true by showPasswordLock; subclasses read it to avoid a second vibration after the
     * lock prompt has already vibrated.
     */
    protected boolean passwordLocked;

    /**
     * Holds the conditions a subclass adds in its constructor; execute() checks isAllowed before
     * doing anything.
     */
    protected PowerFuncCondition environmentChecker;

    private FuncCallback listener;

    public BaseFunction(Context context, FuncCallback listener) {
        this.context = context;
        this.environmentChecker = new PowerFuncCondition();
        this.listener = listener;
    }

    /**
     * A false value only records the state; the listener hears nothing about refusals or failures.
     */
    public void setStarted(boolean started) {
        this.started = started;
        if (started && listener != null) {
            listener.onTriggered();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setPasswordLocked(boolean passwordLocked) {
        this.passwordLocked = passwordLocked;
    }

    public boolean isPasswordLocked() {
        return passwordLocked;
    }

    public abstract void execute();

    /**
     * The name lookup wins when both are given; the package is tried only when the name is empty
     * or matches no record.
     */
    protected void launchApp(String appName, String packageName) {
        Logger.debug(TAG, "launchApp packageName = " + packageName + ";appName = " + appName);
        DbApp entity = null;
        if (!TextUtils.isEmpty(appName)) {
            entity = AppServeImpl.getInstance(context.getApplicationContext()).getAppByName(appName);
        }
        if (entity == null && !TextUtils.isEmpty(packageName)) {
            entity = AppServeImpl.getInstance(context.getApplicationContext()).getAppByPackage(packageName);
        }
        if (entity == null) {
            showNotFoundToast(appName);
        } else {
            launchDbApp(context, entity, appName);
        }
    }

    /**
     * The record needs both a package and a target activity to build an explicit component; if
     * either is empty, the not-found toast is shown instead of a launch.
     */
    private void launchDbApp(Context context, DbApp entity, String appName) {
        Logger.debug(TAG, "clickApp entity = " + entity);
        if (entity == null || TextUtils.isEmpty(entity.getPackageName())
                || TextUtils.isEmpty(entity.getTargetActivity())) {
            showNotFoundToast(appName);
            return;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(entity.getPackageName(), entity.getTargetActivity());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setPackage(entity.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // A web app is launched even when the package manager resolves nothing for the intent,
        // since getIsWebApp() == 1 bypasses the resolution check.
        if ((list != null && list.size() > 0) || entity.getIsWebApp() == 1) {
            DefaultActivityLauncher.getInstance(context).launchApp(context, intent, entity.getPackageName(),
                    entity, "App_Start_Type_Key");
        } else {
            showNotFoundToast(appName);
        }
    }

    private void showNotFoundToast(String appName) {
        // A null or empty appName fills the placeholder with an empty string, as happens when
        // SportFunction launches by package only.
        String tips = String.format(context.getString(R.string.assistant_no_found_app),
                TextUtils.isEmpty(appName) ? "" : appName);
        ToastUtil.showToast(context, tips);
    }

    /**
     * Passing true first hides the unlock screen, so the function's UI is not left behind it; the
     * screen is woken either way.
     */
    protected void startQuickCall(boolean needClearLock) {
        if (needClearLock) {
            UnlockControllerProvider.getInstance(context).hideWithReason(
                    "com.brirevan.i3launcher.module.pop.quickdial.QuickDialReceiver.initData");
        }
        QuickDialUtil.lightScreen(context, "quick_call", 12000);
    }

    public static boolean isDeviceLocked() {
        return DeviceFeature.isPasswordUnlock();
    }

    /**
     * Vibrates here, which is why subclasses check passwordLocked before adding their own
     * feedback.
     */
    protected void showPasswordLock() {
        Logger.info(TAG, "有密码锁，准备调起密码锁");
        passwordLocked = true;
        VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
        context.sendBroadcast(new Intent(HIDE_UNLOCK_ACTION));
    }
}
