/*
 * Decides whether an app is shown for the device's OS type, using a bit pattern where 1 marks
 * primary, 2 marks junior and 3 marks both. The singleton registers with AppServeImpl, so each
 * successful app-list sync calls fetchAppPatterns. That method asks AppPatternService for the
 * patterns of the synced packages and hands the package-to-pattern map back through
 * updateAppPatterns. isAllowed prefers the app's own nonzero pattern, and filterByAppPattern
 * prefers the stored map. Both fall back to resolvePattern, which reads the ostype meta-data, then
 * the cached app, and finally defaults to 3.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.function.api.auth.bean.AppPattern;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 根据应用模式（适用的系统类型）判断和过滤应用。
 *
 */
public class AppPatternManager {

    private static final String TAG = "AppPatternManager";

    private Context context;

    /**
     * Lazy singleton built with compareAndSet. Under a race the constructor can run more than
     * once, but only the winning instance is returned and listens to the app list.
     */
    private static final AtomicReference<AppPatternManager> instance = new AtomicReference<>();

    /**
     * Registered only by the instance that wins in getInstance. A failed sync is ignored, so the
     * stored patterns stay as they were last saved.
     */
    private AppCallbacks.AppListCallback listener = new AppCallbacks.AppListCallback() {
        @Override
        public void onSyncSuccess(List<DbApp> apps) {
            fetchAppPatterns(apps);
        }

        @Override
        public void onSyncFailed(String s) {

        }
    };

    private AppPatternManager(Context context) {
        this.context = context;
    }

    public static AppPatternManager getInstance(Context context) {
        for (; ; ) {
            AppPatternManager res = instance.get();
            if (res != null) {
                return res;
            }
            // Only the application context is stored, so passing an Activity does not tie that
            // Activity to the singleton.
            res = new AppPatternManager(context.getApplicationContext());
            if (instance.compareAndSet(null, res)) {
                AppServeImpl.getInstance(res.context).addListener(res.listener);
                return res;
            }
        }
    }

    /**
     * Only apps with a non-null appPattern and a non-empty package name are queried, and each
     * package is queried once. A null or empty input, or no qualifying app, sends no request.
     */
    public void fetchAppPatterns(List<DbApp> apps) {
        if (apps == null || apps.isEmpty()) {
            return;
        }

        final ArrayList<String> packageNameList = new ArrayList<>();

        for (DbApp app : apps) {
            if (app == null) {
                continue;
            }
            if (app.getAppPattern() != null) {
                if (TextUtils.isEmpty(app.getPackageName())) {
                    continue;
                }
                if (!packageNameList.contains(app.getPackageName())) {
                    packageNameList.add(app.getPackageName());
                }
            }
        }
        if (packageNameList.isEmpty()) {
            return;
        }

        Observable<List<AppPattern>> requestResultObservable =
            SingletonRegistry.get(AppPatternService.class).queryAppPatterns(context, packageNameList);

        if (requestResultObservable != null) {
            // observeOn moves only the callbacks onto the IO thread. Where the query itself runs
            // depends on the Observable the service returns.
            requestResultObservable.observeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object response) {
                        // The Subscriber is raw, so the emitted item is cast back to the list type
                        // the service declares.
                        List<AppPattern> list = (List<AppPattern>) response;
                        savePatterns(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("getStoreAppPattern", "e ：" + e);
                    }

                    public void savePatterns(List<AppPattern> list) {
                        Map<String, Integer> patternMap = new HashMap<>();
                        for (AppPattern pattern : list) {
                            // If a package appears twice in the response, the pattern returned
                            // last is kept.
                            patternMap.put(pattern.getPackageName(), pattern.getPattern());
                        }
                        AppServeImpl.getInstance(context).updateAppPatterns(patternMap);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        } else {
            Logger.error(TAG, "获取 getStoreAppPattern 服务接口失败");
        }
    }

    /**
     * Null apps and apps without a package name are allowed. Otherwise a nonzero appPattern is
     * used directly, while a null or 0 pattern goes to resolvePattern. For example, a null pattern
     * becomes 0 and the pattern is then read from the package meta-data.
     */
    public boolean isAllowed(DbApp app) {
        return app == null || TextUtils.isEmpty(app.getPackageName())
            || isVisibleForOsType((app.getAppPattern() == null ? 0 : app.getAppPattern()) != 0 ? app.getAppPattern() :
            resolvePattern(app.getPackageName(), context));
    }

    /**
     * On a junior device, pattern 1 gives 1&2 = 0 and is hidden, while 3 gives 2 and is shown. On
     * a primary device, pattern 2 gives 2&1 = 0 and is hidden. Any other OS type shows everything.
     */
    public static boolean isVisibleForOsType(int appPattern) {
        String osType = OsTypeController.getOsType();
        // 未设置时视为两种系统都适用
        if (appPattern == 0) {
            appPattern = 3;
        }
        switch (osType) {
            case "junior":
                return (appPattern & 2) != 0;
            case "primary":
                return (appPattern & 1) != 0;
            default:
                return true;
        }
    }

    /**
     * An ostype value containing both words gives 2|1 = 3, and one containing only primary gives
     * 1. A missing package, missing meta-data or any exception leaves 0, which falls through to
     * the preset lookup.
     */
    private static int resolvePattern(String packageName, Context context) {
        int pattern = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                Object ostype = bundle.get("ostype");
                if (ostype != null) {
                    if (String.valueOf(ostype).contains("junior")) {
                        pattern = 2;
                    }
                    if (String.valueOf(ostype).contains("primary")) {
                        pattern = pattern | 1;
                    }
                }
            }
        } catch (Exception e) {
            // 读取失败时改用预置配置
        }
        if (pattern <= 0) {
            pattern = readPresetPattern(packageName, context);
        }
        if (pattern <= 0) {
            pattern = 3;
        }
        return pattern;
    }

    /**
     * Returns the cached app's pattern only when it is positive. In every other case, including an
     * exception, it returns 3, so the result is always above 0.
     */
    private static int readPresetPattern(String packageName, Context context) {
        try {
            DbApp app = AppServeImpl.getInstance(context).getCachedApp(packageName);
            if (app != null && app.getAppPattern() != null && app.getAppPattern() > 0) {
                return app.getAppPattern();
            }
        } catch (Exception e) {
            Logger.debug(TAG, "getAppPatternByPresetConfig e: " + e);
        }
        return 3;
    }

    /**
     * Null providers and providers without a package name are dropped. The rest are kept when
     * their stored map pattern allows them, and are otherwise checked again through
     * resolvePattern, so a map entry that hides an app can still be overruled by meta-data. An
     * exception stops the loop, and the providers collected so far are returned.
     */
    public List<PackageNameProvider> filterByAppPattern(List<PackageNameProvider> list) {
        List<PackageNameProvider> results = new ArrayList<>();
        try {
            AppServeImpl manager = AppServeImpl.getInstance(this.context);
            Map<String, Integer> patternMap = manager.getAppPatternMap();
            for (PackageNameProvider provider : list) {
                if (provider == null || TextUtils.isEmpty(provider.getPackageName())) {
                    continue;
                }
                boolean added = false;
                if (patternMap.containsKey(provider.getPackageName())) {
                    Integer pattern = patternMap.get(provider.getPackageName());
                    // A null map value counts as 0, which isVisibleForOsType treats as 3, meaning
                    // shown on both systems.
                    if (isVisibleForOsType(pattern == null ? 0 : pattern)) {
                        added = true;
                        results.add(provider);
                    }
                }
                if (!added && isVisibleForOsType(resolvePattern(provider.getPackageName(), this.context))) {
                    added = true;
                    results.add(provider);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, "filterByAppPattern e: " + e);
        }
        return results;
    }
}
