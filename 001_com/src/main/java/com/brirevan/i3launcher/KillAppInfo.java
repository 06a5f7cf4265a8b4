/*
 * Holds one package name, next to a kill-app broadcast action string.
 */
package com.brirevan.i3launcher;

public class KillAppInfo {
    public static final String ACTION_KILL_APP = "android.intent.action.KILL_APP";
    public final String packageName;

    public KillAppInfo(String pkgName) {
        this.packageName = pkgName;
    }
}
