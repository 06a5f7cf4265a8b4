/*
 * Reads app records from the local i3launcher.db database and converts them into the bean types of
 * AppListProvider. getAppList keeps only rows whose isWebApp column equals 1 and copies them into
 * AppBean objects. getAppTimeList reads every row and keeps those with a package name, a date and
 * a positive front time. Each call opens its own DatabaseDao, so no state is kept between calls.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.more.api.bean.AppBean;
import com.brirevan.more.api.bean.AppTimeBean;
import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地数据库获取应用
 */
public class DbAppService implements AppListProvider {
    private static final String logTag = "DbAppService";

    @Override
    public List<AppBean> getAppList(Context context) {
        DatabaseDao<DbApp> databaseDao = new DatabaseDao<>(context, DbApp.class, "i3launcher.db");

        // Matches rows whose isWebApp column holds 1.
        List<DbApp> allApps = databaseDao.queryByColumnName(AppInfoKeys.keyIsWebApp, 1);

        return convertToAppBeans(allApps);
    }

    @Override
    public List<AppTimeBean> getAppTimeList(Context context) {

        DatabaseDao<DbApp> databaseDao = new DatabaseDao<>(context, DbApp.class, "i3launcher.db");

        List<DbApp> dbApps = databaseDao.queryForAll();

        // No rows gives null here, whereas getAppList gives an empty list, so callers must check
        // for null.
        if (dbApps == null || dbApps.isEmpty()) {
            return null;
        }

        Logger.info(logTag,"dbApps size: " + dbApps.size());

        List<AppTimeBean> appTimeBeans = new ArrayList<>();

        for (DbApp dbApp : dbApps) {
            Logger.info(logTag,"dbApp : " + dbApp.toLimitString());
            // Rows lacking a package name or date, or with a front time of zero or less, are
            // skipped; for example, a row with front time 0 never appears in the result.
            if (TextUtils.isEmpty(dbApp.getPackageName()) ||
                    TextUtils.isEmpty(dbApp.getDate()) ||
                    dbApp.getFrontTime() <= 0L) {
                continue;
            }

            AppTimeBean appTimeBean = new AppTimeBean();
            appTimeBean.setPackageName(dbApp.getPackageName());
            appTimeBean.setClassName(dbApp.getClassName());
            appTimeBean.setDate(dbApp.getDate());
            appTimeBean.setFrontTime(dbApp.getFrontTime());
            appTimeBeans.add(appTimeBean);
        }

        return appTimeBeans;
    }

    /**
     * Copies only package name, version code, name and version name; an empty input gives an
     * empty, non-null list.
     */
    private List<AppBean> convertToAppBeans(List<DbApp> allApps){

        List<AppBean> apps = new ArrayList<>();

        if (CollectionUtils3.isEmpty(allApps)){
            return apps;
        }

        for (DbApp app:allApps){
            AppBean appBean = new AppBean();
            appBean.setPackageName(app.getPackageName());
            appBean.setVersionCode(app.getVersionCode());
            appBean.setName(app.getName());
            appBean.setVersionName(app.getVersionName());
            apps.add(appBean);
        }

        return apps;
    }
}
