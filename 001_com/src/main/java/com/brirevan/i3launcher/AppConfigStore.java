/*
 * Routes per-key app config flags to AppPermissionManager and keeps a domain list string in a
 * separate store named "AppConfig". A helper passes that same store name to SharedManager for
 * migration.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

public class AppConfigStore {
    public static boolean isAppConfigEnabled(Context ctx, String key, boolean fallback) {
        // The answer comes from AppPermissionManager's white list check for key, not from a
        // SharedManager value.
        return AppPermissionManager.getInstance(ctx).isWhiteListed(ctx, key);
    }

    public static void setAppConfigEnabled(Context ctx, String key, boolean value) {
        // Writes through AppPermissionManager.setSelfStart rather than SharedManager.
        AppPermissionManager.getInstance(ctx).setSelfStart(ctx, key, value);
    }

    public static void migrateAppConfigSp(Context ctx) {
        List<String> preferenceNames = new ArrayList<>();
        preferenceNames.add("AppConfig");
        // Passes "AppConfig", the same name the domain list accessors give as their first
        // argument.
        SharedManager.getInstance(ctx).migrateSpFiles(ctx, preferenceNames);
    }

    public static String getDomainList(Context ctx, String fallback) {
        // fallback is the default handed to SharedManager for the "domainList" key in the
        // "AppConfig" store.
        return SharedManager.getInstance(ctx).getString("AppConfig", "domainList", fallback);
    }

    public static boolean saveDomainList(Context ctx, String value) {
        return SharedManager.getInstance(ctx).saveString("AppConfig", "domainList", value);
    }
}
