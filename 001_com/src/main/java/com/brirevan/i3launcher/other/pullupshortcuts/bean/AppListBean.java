/*
 * Pairs an AppInfo (package name, entry activity name and icon Drawable) with an item type meant
 * to be one of the two constants: jump to an app, or add/edit. The nested AppInfo marks the icon
 * transient, so Java serialization leaves it out, as do JSON serializers that honour transient.
 * Because the icon is not in the serialized data, it has to be set again through setIconDrawable
 * after reading. getPackageName implements PackageNameProvider by reading through to AppInfo.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

import android.graphics.drawable.Drawable;

import com.brirevan.i3launcher.PackageNameProvider;

/**
 * Description : 用于装插件中 展示的app应用列表 包含应用包名 应用图标及应用跳转activity
 */

public class AppListBean implements PackageNameProvider{
    /*item类型 表示跳转应用*/
    public static final int ITEM_TYPE_JUMP_ACTIVITY = 0;
    /*item类型 表示编辑应用*/
    public static final int ITEM_TYPE_ADD = 1;

    /*应用信息*/
    private AppInfo appInfo;
    /**
     * Expected to be ITEM_TYPE_JUMP_ACTIVITY (0) or ITEM_TYPE_ADD (1). Neither the constructor nor
     * any other code here checks it, so any other int is stored and returned unchanged.
     */
    private int itemType;


    /**
     * appInfo may be null; getPackageName handles that case, but a caller of getAppInfo must check
     * for null itself.
     */
    public AppListBean(int itemType, AppInfo appInfo) {
        this.itemType = itemType;
        this.appInfo = appInfo;
    }

    public int getItemType() {
        return itemType;
    }


    public AppInfo getAppInfo() {
        return appInfo;
    }

    /*
     * 应用的信息
     */
    public static class AppInfo {
        /*包名*/
        private String packageName;
        /*该应用的入口activity*/
        private String targetActivity;
        /*应用图标 不会转成json*/
        private transient Drawable iconDrawable;

        public AppInfo(String packageName, String targetActivity, Drawable iconDrawable) {
            this.packageName = packageName;
            this.targetActivity = targetActivity;
            this.iconDrawable = iconDrawable;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTargetActivity() {
            return targetActivity;
        }

        public void setTargetActivity(String targetActivity) {
            this.targetActivity = targetActivity;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public void setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }

        /**
         * Leaves out iconDrawable, so logged output shows only the package and activity names.
         */
        @Override
        public String toString() {
            return "AppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", targetActivity='" + targetActivity + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AppListBean{" +
                "itemType=" + itemType +
                ", appInfo=" + appInfo +
                '}';
    }

    @Override
    public String getPackageName() {
        // Returns null instead of throwing when appInfo is null. For example, an item built as new
        // AppListBean(ITEM_TYPE_ADD, null) reports a null package name.
        return appInfo == null ? null : appInfo.getPackageName();
    }
}
