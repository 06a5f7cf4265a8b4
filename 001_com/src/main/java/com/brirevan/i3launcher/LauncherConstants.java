/*
 * Shared compile-time constants: broadcast action names, intent extra keys, a database name and
 * two nested sets of on/off state codes that implementing classes or qualified references read.
 */
package com.brirevan.i3launcher;

public interface LauncherConstants {

    /**
     * 列表数据更新的 Action
     */
    String ACTION_LIST_DATA_UPDATE = "com.brirevan.launcher.listDataUpdate";

    /**
     * IOT 界面列表项点击 Action
     */
    String ACTION_IOT_LIST_ITEM_CLICK = "com.brirevan.launcher.iotListItemClick";
    /**
     * IOT 界面列表页面为空时点击 Action
     */
    String ACTION_IOT_EMPTY_VIEW_CLICK = "com.brirevan.launcher.iotEmptyViewClick";

    /**
     * IOT 界面 AppWidget 数据更新 Action
     */
    String ACTION_IOT_APP_WIDGET_UPDATE = "com.brirevan.launcher.IotAppWidgetUpdate";

    /**
     * 弹出安装对话框 action 标志
     */
    String SHOW_INSTALL_DIALOG_ACTION = "ACTION_SHOW_INSTALL_DIALOG";

    /**
     * Intent extra keys; a sender and its receiver must use the same strings for values to be
     * found.
     */
    String EXTRA_PACKAGE_NAME = "packageName";
    String EXTRA_SHOW_INSTALL_NAME = "showInstallName";
    String EXTRA_POSITION = "position";
    String EXTRA_TYPE = "type";

    String BIND_DEVICE_DB_NAME = "DbBindDevice";

    /**
     * 功能开关状态
     */
    interface ToggleState {
        int STATE_OFF = 0;
        int STATE_ON = 1;
    }

    /**
     * 三态状态
     */
    interface TriState {
        /**
         * Same 0 and 1 codes as ToggleState, with -1 added for a state not yet known.
         */
        int STATE_OFF = 0;
        int STATE_ON = 1;
        int STATE_UNKNOWN = -1;
    }

}
