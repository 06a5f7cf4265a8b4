/*
 * getPermittedPackages returns a new list holding only the app's own package name, read from the
 * application context; each call builds a fresh list that a caller may add to.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProviderPermissions {

    public static final String WATCH_BOOT_START = "watch_boot_start";
    public static final String PROVIDER_PERMISSION_LIST = "provider_permission_list";

    public static List<String> getPermittedPackages(Context context) {
        List<String> permittedPackages = new ArrayList<>();
        permittedPackages.add(context.getApplicationContext().getPackageName());
        return permittedPackages;
    }
}
