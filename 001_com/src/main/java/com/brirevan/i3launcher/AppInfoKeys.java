/*
 * Holds the string keys for app record fields: id, name, package and activity, version, unread
 * badge state, position, open and display flags, permissions, app pattern and date.
 */
package com.brirevan.i3launcher;

public interface AppInfoKeys {
    String keyId = "id";
    String keyName = "name";
    String keyPackageName = "packageName";
    String keyTargetActivity = "targetActivity";
    String keyFunSwitchPackageName = "funSwitchPackageName";
    String keyVersionName = "versionName";
    String keyVersionCode = "versionCode";
    String keyUnreadPoint = "unreadPoint";
    String keyUnreadNumber = "unreadNumber";
    // 位置
    String keyPosition = "position";
    /**
     * 是否处于打开状态，与isDisplay区分
     */
    String keyIsOpen = "isOpen";
    // 是否是显示状态
    String keyIsDisplay = "isDisplay";
    //权限信息
    String keyPermissions = "permissions";
    //是否已经确认过权限
    String keyIsConfirmPermissions = "isConfirmPermissions";
    /**
     * DbAppService.getAppList uses this key as a column name and matches rows whose value is 1.
     */
    String keyIsWebApp = "isWebApp";
    String keyIsNewAppDownload = "isNewAppDownload";
    // 应用的类型
    String keyAppPattern = "appPattern";
    // 日期
    String keyDate = "date";
}
