/*
 * Launch filter for the binding settings screen: for that exact package and activity it returns
 * the binding verifier's front-intercept result, and for any other app or a null app it returns
 * false.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.data.dao.DbApp;

public class BindingSettingFilter implements LaunchFilter<DbApp> {

    @Override
    public boolean accept(Context context, String intentAction, DbApp app) {
        if (app == null) {
            return false;
        }
        if ("com.brirevan.setting".equals(app.getPackageName())
                && "com.brirevan.setting.module.binding.MainActivity".equals(app.getTargetActivity())) {
            return BindNumberVerifyManager.getInstance(context).startFrontIntercept();
        }
        return false;
    }
}
