/*
 * Launch filter that never intercepts: as a side effect, it stores the launched package name under
 * "showPackage" in the NotificationCache extras.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.data.dao.DbApp;

import java.util.HashMap;

public class NotificationCardFilter implements LaunchFilter<DbApp>{
    private static final String TAG = "NotificationCardShowFilter";
    private static final String KEY_SHOW_PACKAGE = "showPackage";

    @Override
    public boolean accept(Context context, String apptype, DbApp dbApp) {
        HashMap<String,String> extras = new HashMap<>();
        extras.put(KEY_SHOW_PACKAGE,dbApp.getPackageName());
        NotificationCache.getInstance().setExtras(extras);
        return false;
    }
}
