/*
 * Keeps a per-package self-start allow list in two stores: SelfStartManagerStore and a
 * shared-preferences store. When CtaPermissions.isCtaVersionOne() is true, changes are also pushed
 * to ActivityManagerEx. That same check decides which store answers reads, while updateWhiteList
 * picks its path by whether the preferences store holds any entry. On the first fill it merges the
 * given packages into the manager store's map and writes every entry valued 1 to all three
 * targets. It then copies the live state of other launcher apps into both stores on a background
 * thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brirevan.ultraframework.app.ActivityManagerEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class AppPermissionManager {

    private static volatile AppPermissionManager instance;

    private final SelfStartManagerStore managerStore;

    private final SharedPrefsSelfStartStore sharedPrefsStore;

    /**
     * Created lazily with double-checked locking, and the volatile field makes the fully built
     * instance visible to other threads. Only the context from the first call is used.
     */
    public static AppPermissionManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AppPermissionManager.class) {
                if (null == instance) {
                    instance = new AppPermissionManager(context);
                }
            }
        }
        return instance;
    }

    private AppPermissionManager(Context context) {
        this.sharedPrefsStore = SharedPrefsSelfStartStore.getInstance(context);
        this.managerStore = SelfStartManagerStore.getInstance(context);
    }

    /**
     * 设置自启动白名单
     */
    public boolean setSelfStart(Context context, String packageName, boolean isSelfStart) {
        /*判断是否为CTA版本，cta版本同时调用ActivityManagerEx接口*/
        boolean resultOne = false;
        // Writes go to the manager store, then the preferences store, then ActivityManagerEx. An
        // exception at any step returns false but leaves the earlier writes in place.
        if (CtaPermissions.isCtaVersionOne()) {
            try {
                managerStore.updateWhiteList(packageName, isSelfStart);
                sharedPrefsStore.updateWhiteList(packageName, isSelfStart);
                ActivityManagerEx.getInstance(context)
                        .setSelfstartPackageCompat(packageName,
                                isSelfStart, context);
                resultOne = true;
            } catch (Exception e) {
                // live ignore
            }

        } else {//非CTA版本
            // Outside that mode only the manager store changes, and an exception from it reaches
            // the caller instead of yielding false.
            managerStore.updateWhiteList(packageName, isSelfStart);
            resultOne = true;
        }
        return resultOne;
    }

    /**
     * 为多个app设置自启动白名单
     *
     * @param context         上下文
     * @param packageNameList 待设置的包名集合
     */
    public boolean setWhiteList(Context context, List<String> packageNameList) {
        // Null or empty input writes nothing and returns false.
        if (CollectionUtils2.isEmpty(packageNameList)) {
            return false;
        }
        boolean resultOne = false;
        // Unlike setSelfStart, this overload calls ActivityManagerEx whatever isCtaVersionOne
        // returns.
        try {
            managerStore.updateWhiteList(packageNameList);
            sharedPrefsStore.updateWhiteList(packageNameList);
            ActivityManagerEx.getInstance(context).setSelfstartPackageListCompat(packageNameList, context);
            resultOne = true;
        } catch (Exception e) {
        }

        return resultOne;
    }

    /**
     * Only keys whose value is 1 are forwarded, so {a=1, b=0} writes a alone. A null value throws
     * on unboxing. If no value is 1, the list overload returns false and nothing is written; the
     * boolean result is dropped here.
     */
    public void setWhiteList(Context context, Map<String, Integer> map) {
        if (null == map || map.size() == 0) {
            return;
        }
        List<String> packageList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                packageList.add(entry.getKey());
            }
        }
        setWhiteList(context, packageList);

    }

    public boolean isWhiteListed(Context context, String packageName) {
        if (CtaPermissions.isCtaVersionOne()) {
            try {
                // If this query throws, the answer falls back to the preferences store's packages
                // marked 1.
                return ActivityManagerEx.getInstance(context).isPackageWhiteList(packageName, context);
            } catch (Exception e) {
            }
            return sharedPrefsStore.getWhiteList().contains(packageName);
        } else {
            return managerStore.getWhiteList().contains(packageName);
        }
    }

    public Map<String, Integer> getWhiteListMap() {
        if (CtaPermissions.isCtaVersionOne()) {
            return sharedPrefsStore.getAllList();
        }
        return managerStore.getAllList();
    }

    /**
     * 新增白名单
     *
     * @param context
     * @param packageList
     */
    public void updateWhiteList(Context context, List<String> packageList) {
        // The path depends on the preferences store alone, whatever isCtaVersionOne returns. Any
        // integer entry there means the list was set up before, so only unknown packages are
        // added.
        if (sharedPrefsStore.getAllList().size() > 0) {
            addMissingPackages(context, packageList);
        } else {
            initWhiteList(context, packageList);
        }
    }

    private void addMissingPackages(Context context, List<String> packageList) {
        Map<String, Integer> whiteListMap = getWhiteListMap();
        List<String> tempPackageList = new ArrayList<>();
        for (String packageName : packageList) {
            // A package already present with value 0 stays at 0. Only names absent from the map
            // are written as allowed.
            if (!whiteListMap.containsKey(packageName)) {
                tempPackageList.add(packageName);
            }
        }
        if (tempPackageList.size() > 0) {
            setWhiteList(context, tempPackageList);
        }
    }

    private void initWhiteList(Context context, List<String> packageList) {
        // Existing entries keep their values. A package the manager store lists as 0 stays 0 and
        // is not written, because setWhiteList(map) forwards only entries equal to 1.
        Map<String, Integer> whiteListMap = managerStore.getAllList();
        for (String packageName : packageList) {
            if (!whiteListMap.containsKey(packageName)) {
                whiteListMap.put(packageName, 1);
            }
        }
        setWhiteList(context, whiteListMap);
        // The sync is only started here. This method returns before it finishes, and its outcome
        // is not reported to the caller.
        syncPackageState(context, packageList);
    }

    private void syncPackageState(final Context context, final List<String> extraPackages) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ActivityManagerEx activityManagerEx = ActivityManagerEx.getInstance(context);
                // A null manager ends the pass with false, which, like any result or error, is
                // discarded by the subscriber below.
                if (null == activityManagerEx) {
                    return false;
                }
                // Packages already in this map are skipped. Only unlisted launcher apps that start
                // with com.brirevan or appear in extraPackages get their current state copied into both
                // stores.
                Map<String, Integer> allList = getWhiteListMap();
                // Only packages with a launcher activity are visited. A package with several such
                // activities appears once per activity, and allList is not refreshed inside the
                // loop.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : appList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (allList.containsKey(packageName)) {
                        continue;
                    }
                    if (packageName.startsWith("com.brirevan") || extraPackages.contains(packageName)) {
                        //同步应用当前的自启动状态
                        boolean isSelfStart = activityManagerEx.isPackageWhiteList(packageName, context);
                        managerStore.updateWhiteList(packageName, isSelfStart);
                        sharedPrefsStore.updateWhiteList(packageName, isSelfStart);
                    }
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // live ignore
                    }

                    @Override
                    public void onError(Throwable e) {
                        // live ignore
                    }

                    @Override
                    public void onNext(Boolean result) {
                        onResult(result);
                    }

                    /**
                     * 同步结果
                     */
                    public void onResult(Boolean result) {
                        // live ignore
                    }
                });
    }
}
