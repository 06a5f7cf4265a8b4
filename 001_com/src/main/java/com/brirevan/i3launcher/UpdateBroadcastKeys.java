package com.brirevan.i3launcher;

/**
 * Key of Broadcast related to software update.
 */

public interface UpdateBroadcastKeys {

    /**
     * 监听下载进度的广播
     */
    String DOWNLOAD_PROGRESS_ACTION = "com.brirevan.softwareupdate.app.downloadprogress";

    /**
     * 监听下载状态的广播
     */
    String DOWNLOAD_STATUS_ACTION = "com.brirevan.softwareupdate.app.downloadstatus";

    /**
     * 监听安装状态的广播
     */
    String INSTALL_STATUS_ACTION = "com.brirevan.softwareupdate.app.installstatus";

}
