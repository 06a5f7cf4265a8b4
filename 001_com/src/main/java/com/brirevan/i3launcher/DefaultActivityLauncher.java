/*
 * Implements the launch operations as a process-wide singleton. A package launch first looks up
 * the app record through AppServeImpl; with a record it goes through launchWithOptions, which
 * hands off on the main thread to LaunchFilterManager, and without one it falls back to
 * launchIntent. launchIntent sets task flags, checks FunSwitchManager for a disabled period, and
 * then either resolves and starts the activity or shows the forbidden-period popup.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.more.alipay.view.AlipayPasswordActivity;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.concurrent.atomic.AtomicReference;

public class DefaultActivityLauncher implements ActivityLauncher {

    private static final String TAG =LaunchTags.buildTag("DefaultActivityLauncher");
    /**
     * Holds the single instance; filled at most once, by the first successful compareAndSet in
     * getInstance.
     */
    private static final AtomicReference<DefaultActivityLauncher> INSTANCE = new AtomicReference<>();
    /**
     * Static, so every construction overwrites it, including constructions whose instance loses
     * the compareAndSet race.
     */
    private static ILegalHolidayService holidayService;

    /**
     * Lock-free lazy singleton: if another thread installs an instance first, compareAndSet fails,
     * the locally built one is dropped, and the next pass returns the winner.
     */
    public static DefaultActivityLauncher getInstance(Context cxt) {
        DefaultActivityLauncher instance;
        do {
            instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new DefaultActivityLauncher(cxt);
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }

    private DefaultActivityLauncher(Context cxt) {
        holidayService = new LegalHolidayServiceImpl(cxt);
    }

    @Override
    public void launchPackage(Context cxt, Intent intent, String packageName, String className, String tag) {
        Logger.debug(TAG, "startPackage");

        AppServeImpl.getInstance(cxt).requestAppInfo(packageName, className, new AppCallbacks.AppResultCallback() {

            @Override
            public void onSuccess(DbApp app) {
                launchApp(cxt, intent, packageName,app, tag);
            }

            @Override
            public void onFailure(String msg) {
                launchIntent(cxt, intent, packageName, "");
            }
        });
    }

    @Override
    public void launchApp(final Context context, final Intent intent, String packageName, final DbApp dbApp, String tag) {
        launchWithOptions(context, intent, null, packageName, dbApp, tag);
    }

    @Override
    public void launchWithOptions(final Context context, final Intent intent, ActivityOptions options, String packageName , final DbApp dbApp , final String tag) {
        // The filter chain is entered on the main thread, with an empty app type and the caller's
        // tag.
        RxUtils.runOnMain(new Runnable() {

            @Override
            public void run() {
                LaunchFilterManager.getInstance().launchApp(context, intent, options,dbApp, "", tag);
            }

        });
    }

    @Override
    public void launchIntent(final Context context, Intent intent, String packageName, final String className) {
        // setFlags replaces any flags the caller put on the intent, so only these two remain, plus
        // CLEAR_TASK for the camera package below.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // For the camera package the existing task is also cleared, so the activity starts in a
        // fresh task.
        if ("com.brirevan.camera.app".equals(packageName)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        final Intent targetIntent;
        FunSwitchManager funSwitchManager = SingletonRegistry.get(FunSwitchManager.class);
        // A true result means the app is in a disabled period: nothing is started, and the popup
        // branch below runs instead.
        boolean isDisabledPeriod = funSwitchManager.updateFunSwitch(packageName, className,true);
        Logger.info("HomePresenter", "isDisabledPeriod = " + isDisabledPeriod);
        if (!isDisabledPeriod) {
            // MATCH_DEFAULT_ONLY limits matching to activities accepting the default category;
            // when nothing resolves, the method returns without starting anything or showing a
            // popup.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                Logger.debug(TAG, "Activity not found");
                return;
            }

            // When the intent resolves to this package, AlipayPasswordActivity is started instead,
            // carrying any extras the original intent had.
            if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.eg.android.AlipayGphone")) {
                Bundle bundle = intent.getExtras();
                Intent alipayAddNewFriendIntent = new Intent(context, AlipayPasswordActivity.class);
                if (bundle != null) {
                    alipayAddNewFriendIntent.putExtras(bundle);
                }
                targetIntent = alipayAddNewFriendIntent;
            } else {
                targetIntent = intent;
            }

            // The chosen intent is started through RxUtils.runInBackground, not inline on the
            // calling thread.
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(targetIntent);
                }
            });
        } else {
            // The switch value for the popup is read from the registry again when the task runs.
            RxUtils.runInBackground(() -> PopWindowManager.getInstance(context).showDisabledForbidPeriod(className, packageName,
                    SingletonRegistry.get(FunSwitchManager.class).getFunSwitchValue(packageName)));
        }
    }
}
