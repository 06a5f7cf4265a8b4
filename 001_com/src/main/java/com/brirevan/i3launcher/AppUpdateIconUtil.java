/*
 * Builds the fixed local directory and the per-package PNG path where downloaded update icons are
 * kept, and turns an integer version code into a four-part dotted string.
 */
package com.brirevan.i3launcher;

import java.io.File;

/**
 * 升级图标工具类
 *
 */
public class AppUpdateIconUtil {

        /**
         * 升级图标目录名
         */
        private static final String DOWNLOAD_ICON_DIR = "downloadWebAppIcon";

        /**
         * png 图标后缀名
         */
        public static final String PNG_SUFFIX = ".png";

        /**
         * 返回下载的图标目录
         */
        public static String getDownloadIconDir() {
            StringBuilder appDir = new StringBuilder();
            appDir.append("/mnt/sdcard/xtc/ibwatch/appUpdate/");
            appDir.append(AppUpdateIconUtil.DOWNLOAD_ICON_DIR);
            // The trailing separator lets getDownloadIconPath append the package name directly, so
            // package "a.b" ends in "downloadWebAppIcon/a.b.png".
            return appDir.toString() + File.separator;
        }

        /**
         * 返回下载的图标路径
         */
        public static String getDownloadIconPath(String packageName) {
            StringBuilder appDir = new StringBuilder();
            appDir.append(getDownloadIconDir())
                    .append(packageName)
                    .append(PNG_SUFFIX);
            return appDir.toString();
        }

        /**
         * 将int version 转换为x.x.x.x格式
         */
        public static String formatVersion(int versionCode) {
            StringBuilder sb = new StringBuilder();
            sb.append(versionCode / 10000).append(".")
                    .append(versionCode / 1000 % 10).append(".")
                    .append(versionCode / 100 % 10).append(".")
                    .append(versionCode % 100);
            return sb.toString();
        }
    }
