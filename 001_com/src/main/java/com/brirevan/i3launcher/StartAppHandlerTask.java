package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.more.data.dao.DbApp;

import java.util.HashMap;
import java.util.Map;

public class StartAppHandlerTask extends BaseTask {

    private static final String TASK_TAG = "RegisterStartAppHandlerTask";
    private StartAppReceiver startAppReceiver;

    public StartAppHandlerTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        registerReceiver();
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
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
    public void release() {
        unregisterReceiver();
    }

    class StartAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.debug("HomeActivity", "StartAppReceiver:action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }

            launchApp(appContext, intent);
        }
    }

    private void registerReceiver() {
        startAppReceiver = new StartAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.setting.start.app");
        appContext.registerReceiver(startAppReceiver, filter);
    }

    private void unregisterReceiver() {
        if (startAppReceiver == null) {
            return;
        }
        appContext.unregisterReceiver(startAppReceiver);
    }

    /**
     * 启动打开应用
     */
    private void launchApp(Context context, Intent intent) {
        intent.getIntExtra("appId", -1);
        String targetActivity = intent.getStringExtra("targetActivity");
        String packageName = intent.getStringExtra("packageName");

        DatabaseDao<DbApp> dbDao = new DatabaseDao<>(context, DbApp.class, "i3launcher.db");
        Logger.debug(getLogTag(), "targetActivity:" + targetActivity + "packageName:" + packageName);
        Map<String, Object> query = new HashMap<>();
        query.put("packageName", packageName);
        query.put("targetActivity", targetActivity);
        DbApp dbApp = dbDao.queryForFirst(query);
        if (dbApp == null) {
            Logger.debug(getLogTag(), "dbApp is null");
            return;
        }
        ComponentName componentName = new ComponentName(dbApp.getPackageName(), dbApp.getTargetActivity());
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        launcherIntent.setComponent(componentName);
        launcherIntent.setPackage(dbApp.getPackageName());
        if (context.getPackageManager().resolveActivity(launcherIntent, 0) != null 
                || dbApp.getIsWebApp() == 1) {
            DefaultActivityLauncher launch = DefaultActivityLauncher.getInstance(context);
            launch.launchApp(context, launcherIntent, dbApp.getPackageName(), dbApp,
                    "App_Start_Type_Watch_Status");
        } else {
            Logger.error(getLogTag(), "launchApp: intent don't match activity.");
        }
    }
}
