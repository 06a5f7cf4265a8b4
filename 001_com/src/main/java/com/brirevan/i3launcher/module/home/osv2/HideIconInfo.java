package com.brirevan.i3launcher.module.home.osv2;

import android.text.TextUtils;

/**
 * An app icon (package + activity) hidden from the app list.
 */
public class HideIconInfo {
    private final String packageName;
    private final String activityName;

    public HideIconInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    /**
     * An info without activity name hides every activity of the package.
     */
    public boolean matches(String packageName, String activityName) {
        return TextUtils.equals(this.packageName, packageName)
                && (TextUtils.isEmpty(this.activityName) || TextUtils.equals(this.activityName, activityName));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HideIconInfo)) {
            return false;
        }
        HideIconInfo other = (HideIconInfo) o;
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(activityName, other.activityName);
    }

    @Override
    public int hashCode() {
        return (packageName == null ? 0 : packageName.hashCode()) * 31
                + (activityName == null ? 0 : activityName.hashCode());
    }
}
