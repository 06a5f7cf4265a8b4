/*
 * Launch filter whose verdict is the anti-addiction service's limit check for the app's package
 * and class name, fetched from the singleton registry.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.data.dao.DbApp;

public class DisabledAppFilter implements LaunchFilter<DbApp> {

    @Override
    public boolean accept(Context context, String intentAction, DbApp app) {
        AntiAddictionService antiAddictionService = SingletonRegistry.get(AntiAddictionService.class);
        return antiAddictionService.checkLimit(app.getPackageName(), app.getClassName(),true);
    }
}
