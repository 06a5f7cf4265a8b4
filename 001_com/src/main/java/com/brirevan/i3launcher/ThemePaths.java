/*
 * The vendor theme root that the other constants' paths build on, plus a group of app package
 * names.
 */
package com.brirevan.i3launcher;

import android.os.Environment;

public interface ThemePaths {
    /**
     * The trailing slash lets other constants append plain folder names.
     */
    String rootThemeDir = Environment.getRootDirectory() + "/vendor/res/theme/";

    interface ThemeAppPackages {
        /**
         * Same text as healthCheckPackage.
         */
        String healthCheckPackageAlias = "com.brirevan.healthcheck";
        String weatherPackage = "com.brirevan.weather";
        String healthCheckPackage = "com.brirevan.healthcheck";
        String motionPackage = "com.brirevan.motion";
        String gradePackage = "com.brirevan.grade";
    }

}
