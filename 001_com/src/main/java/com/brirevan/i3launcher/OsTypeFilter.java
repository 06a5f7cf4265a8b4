/*
 * Launch filter that intercepts exactly when AppPatternManager does not allow the app, so a true
 * result from isAllowed lets the launch continue.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.data.dao.DbApp;

public class OsTypeFilter implements LaunchFilter<DbApp> {
    private static final String TAG =  LaunchTags.buildTag("OsTypeFilter");

    @Override
    public boolean accept(Context context, String apptype, DbApp data) {
        AppPatternManager appPatternManager = AppPatternManager.getInstance(context);
        boolean isAllowed = appPatternManager.isAllowed(data);
        // 如果允许启动，则不拦截
        return !isAllowed;
    }
}
