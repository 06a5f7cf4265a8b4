/*
 * Decides, on each broadcast, whether to upload this device's app permission data to a server, and
 * does the upload in chained asynchronous steps. Either of two init actions fetches the user's
 * authorization relation. If the local-authorities flag is already set, the fetch waits a random
 * delay; otherwise it starts at once. A successful fetch calls initUserAppAuthorities, which scans
 * launcher apps and sends their permissions. When that send succeeds, getUserAppAuthorities sets
 * the flag. A heartbeat action instead retries packages kept in a JSON set of failed names. That
 * set and the flag live in PushSettings and are the only state shared across broadcasts.
 */
package com.brirevan.authoritymanage.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.brirevan.authoritymanage.bean.AppAuthorityInfo;
import com.brirevan.authoritymanage.bean.AuthorityAppBean;
import com.brirevan.authoritymanage.bean.AuthorityInfo;
import com.brirevan.authoritymanage.bean.GetUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.InitUserAppAuthoritiesRequest;
import com.brirevan.authoritymanage.bean.UpdateUserAppAuthorityRequest;
import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.i3launcher.AuthorityHttpServeImpl;
import com.brirevan.i3launcher.AuthorityUtil;
import com.brirevan.i3launcher.PushSettings;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DeviceInfo5;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds no instance state besides the log tag, so each step works only from the Context passed in
 * and from PushSettings.
 */
public class InitAuthorityReceiver extends BroadcastReceiver {

    private static final String TAG = "InitAuthorityReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The two map steps run synchronously on the thread that called onReceive, because no
        // subscribeOn is set; observeOn only moves the subscriber callbacks to the background
        // scheduler.
        Observable.just(action)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String action) {
                        boolean authorityManageSwitch
                                = AuthorityUtil.isAuthorityManageSwitchOn(context);
                        Logger.d(TAG, "InitAuthorityReceiver action = " + action + " authorityManageSwitch = " + authorityManageSwitch);
                        // True means skip. For example, a null action, or the switch turned off,
                        // gives true, and the next step does nothing.
                        return action == null || !authorityManageSwitch;
                    }
                })
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean shouldReturn) {
                        if (shouldReturn) {
                            // Void admits only null, so both branches return null just to complete
                            // the step.
                            return null;
                        } else {
                            if ("com.brirevan.initservice.action.INIT_SUCCESS".equals(action) || "com.brirevan.launcher.moduleswitch.INIT_ACTION".equals(action)) {
                                // With the flag already set, the relation fetch is spread over a
                                // random 0 to 5399 second wait; otherwise it runs immediately.
                                if (PushSettings.isLocalAppAuthoritiesEnabled(context)) {
                                    delayGetOauthRelation(context);
                                } else {
                                    getOauthRelation(context);
                                }
                            } else if ("com.brirevan.sync.heartbeat_success".equals(action)) {
                                // A successful heartbeat is taken as the moment to retry packages
                                // whose earlier permission update failed.
                                delayPushPackageNames(context);
                            }
                            return null;
                        }
                    }
                })
                .observeOn(RxSchedulers.background())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown by the switch check or by the dispatch above ends
                        // here and is only logged.
                        Logger.d(TAG, e);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * 延迟推送失败的packageNames
     */
    private void delayPushPackageNames(final Context context) {
        // This read only decides whether to arm the timer; pushPackageAuthorities reads the set
        // again when it fires, so names added in the 20 seconds between are included.
        String systemAuthority = PushSettings.getFailPermissionPackageName(context);
        Logger.i(TAG,"delayPushPackageNames  systemAuthority:" + systemAuthority);
        HashSet<String> packagesName = JSONUtil.toCollection(systemAuthority,HashSet.class,String.class);
        if (packagesName !=null && packagesName.size() != 0) {
            // Observable.timer runs its action on RxJava's computation scheduler, so the pushes
            // start off the main thread.
            Observable.timer(20L, TimeUnit.SECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Logger.i(TAG,"delayPushPackageNames systemAuthority");
                            pushPackageAuthorities(context);
                        }
                    }, RxUtils.logError(TAG));
        }
    }

    /**
     * 上传包名
     */
    private void pushPackageAuthorities(final Context context) {
        String systemAuthority = PushSettings.getFailPermissionPackageName(context);
        Logger.i(TAG,"the packageNames systemAuthority:" + systemAuthority);
        HashSet<String> packagesName = JSONUtil.toCollection(systemAuthority,HashSet.class,String.class);
        if (packagesName != null && packagesName.size()!=0) {
            // Sends one update request per pending package, each with its own callback.
            for (final String packageName : packagesName) {
                //更新权限列表
                List<AuthorityInfo> authorityInfos = AuthorityUtil.getAuthorityInfos(context.getPackageManager(), packageName);
                UpdateUserAppAuthorityRequest updateUserAppAuthorityRequest = new UpdateUserAppAuthorityRequest();
                updateUserAppAuthorityRequest.setWatchId(WatchUtil.getWatchId());
                updateUserAppAuthorityRequest.setPackageName(packageName);
                updateUserAppAuthorityRequest.setAppAuthorities(authorityInfos);
                AuthorityHttpServeImpl.getInstance(context).updateUserAppAuthority(updateUserAppAuthorityRequest, new AuthorityHttpServeImpl.AuthorityCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(TAG, "updateUserAppAuthorityRequest success" + packageName);
                        // Re-reads the stored set instead of using the loop's snapshot, so each
                        // success removes only its own name. For example, with {a,b} stored,
                        // success for a stores {b}, then success for b reads {b} and stores [].
                        String packageNames = PushSettings.getFailPermissionPackageName(context);
                        HashSet<String> packageNamesSet = JSONUtil.toCollection(packageNames,HashSet.class,String.class);
                        if (packageNamesSet != null && packageNamesSet.size() != 0) {
                            packageNamesSet.remove(packageName);
                            String newPackageNames = JSONUtil.toJSON(packageNamesSet);
                            Logger.i(TAG,"the newPackageNames :" + newPackageNames + "the packageNames:" + packageNames);
                            PushSettings.setFailPermissionPackageName(context,newPackageNames);
                        }
                    }

                    @Override
                    public void onFailure() {
                        Logger.i(TAG, "updateUserAppAuthorityRequest fail" + packageName);
                    }
                });
            }
        }
    }

    /**
     * 随机延迟后获取用户授权关系
     */
    private void delayGetOauthRelation(final Context context) {
        // nextInt(5400) gives 0 to 5399 seconds, so the wait is at most just under 90 minutes.
        final long delayTime = new Random().nextInt(5400);
        Logger.i(TAG, "delay time:" + delayTime);
        Observable.timer(delayTime, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logger.i(TAG, "delayGetOauthRelation");
                        getOauthRelation(context);
                    }
                }, RxUtils.logError(TAG));
    }

    /**
     * 获取用户授权关系
     */
    private void getOauthRelation(final Context context) {
        AuthorityHttpServeImpl.getInstance(context).getOauthRelation(new AuthorityHttpServeImpl.AuthorityCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "GDPR AUTHORITY dealGetOauthRelation SUCCESS");
                // Moves to the main thread before initUserAppAuthorities, which queries the
                // launcher provider and the database.
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        initUserAppAuthorities(context);
                    }
                });
            }

            @Override
            public void onFailure() {
            // Nothing is retried here; only a later init broadcast fetches the relation again.
            Logger.i(TAG, "GDPR AUTHORITY dealGetOauthRelation fail");
            }
        });
    }

    /**
     * 获取用户应用权限
     */
    private void getUserAppAuthorities(final Context context) {
        // The request carries firmware, watch id and the ro.product.innermodel system property, or
        // an empty string when that property is unset.
        GetUserAppAuthoritiesRequest getUserAppAuthoritiesRequest = new GetUserAppAuthoritiesRequest();
        getUserAppAuthoritiesRequest.setFirmware(new DeviceInfo5(context).getFirmware());
        getUserAppAuthoritiesRequest.setWatchId(WatchUtil.getWatchId());
        getUserAppAuthoritiesRequest.setModel(SystemProperties.get("ro.product.innermodel", ""));
        AuthorityHttpServeImpl.getInstance(context).updateUserAppAuthorities(new AuthorityHttpServeImpl.AuthorityCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "GDPR AUTHORITY dealGetUserAppAuthorities SUCCESS");
                // Once set, the flag makes initUserAppAuthorities return early, and it sends later
                // init broadcasts through the randomly delayed path.
                PushSettings.setLocalAppAuthoritiesEnabled(context, true);
            }

            @Override
            public void onFailure() {
            Logger.i(TAG, "GDPR AUTHORITY dealGetUserAppAuthorities fail");
            }
        }, getUserAppAuthoritiesRequest);
    }

    /**
     * 初始化应用权限
     */
    private void initUserAppAuthorities(final Context context) {
        // This guard keeps the full initial permission list from being sent a second time once the
        // flag is set.
        if (PushSettings.isLocalAppAuthoritiesEnabled(context)) {
            Logger.i(TAG, "the watch has push the authorities");
            return;
        }
        // The account id is sent as the request's authId.
        final long accountId = AuthorityUtil.getImAccountId(context);
        final PackageManager packageManager = context.getPackageManager();
        InitUserAppAuthoritiesRequest initUserAppAuthoritiesRequest = new InitUserAppAuthoritiesRequest();
        initUserAppAuthoritiesRequest.setWatchId(WatchUtil.getWatchId());
        Logger.i(TAG, "getAccountId :" + accountId);
        initUserAppAuthoritiesRequest.setAuthId(accountId);
        List<AppAuthorityInfo> appAuthorityInfoList = new ArrayList<>();
        //查询桌面上的应用
        List<AuthorityAppBean> authorityAppBeanList = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.brirevan.i3launcher/app");
        try {
            // Rows come sorted by launcher position, so the request lists apps in the order they
            // appear on the launcher.
            cursor = resolver.query(uri, null, null, null, "position  ASC");
            // 遍历所有的图标的信息
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // packageName, targetActivity and versionCode are optional columns that fall
                    // back to null and 0. isDisplay is read without that check.
                    int idx = cursor.getColumnIndex("packageName");
                    String packageName = null;
                    if (idx != -1) {
                        packageName = cursor.getString(idx);
                    }
                    String targetActivity = null;
                    idx = cursor.getColumnIndex("targetActivity");
                    if (idx != -1) {
                        targetActivity = cursor.getString(idx);
                    }
                    int isDisplay = cursor.getInt(cursor.getColumnIndex("isDisplay"));
                    int versionCode = 0;
                    idx = cursor.getColumnIndex("versionCode");
                    if (idx != -1) {
                        versionCode = cursor.getInt(idx);
                    }
                    // 有目标Activity且显示的应用
                    if (targetActivity != null && isDisplay != 0) {
                        AuthorityAppBean authorityAppBean = new AuthorityAppBean();
                        authorityAppBean.setPackageName(packageName);
                        authorityAppBean.setTargetActivity(targetActivity);
                        authorityAppBean.setVersionCode(versionCode);
                        authorityAppBeanList.add(authorityAppBean);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        //跳过白名单中的应用
        for (AuthorityAppBean authorityAppBean : authorityAppBeanList) {
            String packageName = authorityAppBean.getPackageName();
            int versionCode = authorityAppBean.getVersionCode();
            // Only the first row's whiteList string is used; it stays null when the table is
            // empty. The table is queried again for each app.
            List<DbAuthorityWhiteList> dbAuthorityWhiteLists = new DatabaseDao<>(context, DbAuthorityWhiteList.class, "i3launcher.db").queryForAll();
            String whitePackageNames = null;
            if (dbAuthorityWhiteLists != null && dbAuthorityWhiteLists.size() != 0) {
                DbAuthorityWhiteList dbAuthorityWhiteList = dbAuthorityWhiteLists.get(0);
                whitePackageNames = dbAuthorityWhiteList.getWhiteList();
            }
            // An app is sent only if it is not whitelisted, targets API 23 (M, runtime
            // permissions) or higher, and does not share the android.uid.system user id. For
            // example, an app targeting API 22 is skipped.
            if (authorityAppBean.getTargetActivity() != null &&
                    !AuthorityUtil.containsPackage(whitePackageNames, packageName) &&
                    AuthorityUtil.getTargetSdkVersion(context, packageName) >= Build.VERSION_CODES.M &&
                    !"android.uid.system".equals(AuthorityUtil.getSharedUserId(packageName, context))) {
                List<AuthorityInfo> authorityInfos = AuthorityUtil.getAuthorityInfos(packageManager, packageName);
                // Apps that report no permission entries are left out of the request.
                if (authorityInfos == null || authorityInfos.size() == 0) {
                    continue;
                }
                AppAuthorityInfo appAuthorityInfo = new AppAuthorityInfo();
                appAuthorityInfo.setPackageName(packageName);
                appAuthorityInfo.setVersionCode(versionCode);
                appAuthorityInfo.setAppAuthorities(authorityInfos);
                appAuthorityInfoList.add(appAuthorityInfo);
            }
        }
        // The list can be empty when no launcher app qualifies; the request is still sent with
        // initStatus 1.
        initUserAppAuthoritiesRequest.setUserAppAuthorityList(appAuthorityInfoList);
        initUserAppAuthoritiesRequest.setInitStatus(1);
        AuthorityHttpServeImpl.getInstance(context).initUserAppAuthorities(new AuthorityHttpServeImpl.AuthorityCallback() {
            @Override
            public void onSuccess() {
                Logger.i(TAG, "GDPR AUTHORITY initUserAppAuthorities SUCCESS");
                // Only after the init upload succeeds does the chain call getUserAppAuthorities,
                // whose success sets the local flag.
                getUserAppAuthorities(context);
            }

            @Override
            public void onFailure() {
                Logger.i(TAG, "GDPR AUTHORITY initUserAppAuthorities FAIL");
            }
        }, initUserAppAuthoritiesRequest);
    }
}
