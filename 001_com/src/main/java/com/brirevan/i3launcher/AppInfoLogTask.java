/*
 * Logs the package name, version name and version code of every entry in PackageManagerDataCache's
 * cached list, all under the tag "package_init". doTask only hands logInstalledPackages to
 * RxUtils.runOnMain, so the listing and logging run inside that method rather than in doTask
 * itself. setup and release hold no state.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.common.resource.util.PackageManagerDataCache;

import java.util.List;

public class AppInfoLogTask extends BaseTask {

    private static final String TASK_NAME = "LogAppInfoTask";

    public AppInfoLogTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

    @Override
    public void doTask() {
        // Only the hand-off happens here; every package read and log call takes place inside
        // logInstalledPackages.
        RxUtils.runOnMain(this::logInstalledPackages);
    }

    /**
     * 记录已安装应用的包名及版本。
     */
    private void logInstalledPackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = appContext.getPackageManager();
        // A null PackageManager ends the method after a debug log, before the cache is touched.
        if (packageManager == null) {
            Logger.debug(getLogTag(), "initialize: packageManager == null");
            return;
        }
        List<PackageInfo> packageInfos = PackageManagerDataCache.getInstance(appContext)
                .getPackageInfos();
        // An empty result from the cache logs and returns, so that run writes no package entries.
        if (CollectionUtils2.isEmpty(packageInfos)) {
            Logger.debug(getLogTag(), "initialize: packageInfos is empty");
            return;
        }
        for (PackageInfo info : packageInfos) {
            // Each entry is logged on its own, so 30 cached packages make 30 calls, all with the
            // same "package_init" tag.
            AppInfoLogger.logVersionedPackage(info.packageName, info.versionName, info.versionCode, "package_init");
        }
    }

    @Override
    public void release() {

    }
}
