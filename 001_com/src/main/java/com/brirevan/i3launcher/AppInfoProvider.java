package com.brirevan.i3launcher;

import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;

import java.util.List;

/**
 * 应用商店的下载/安装状态来源：按包名查询、全部查询，以及状态变化的监听
 */
public interface AppInfoProvider {

    AppInfo getAppInfo(String packageName);

    List<AppInfo> getAllAppInfos();

    void registerListener(AppInfoListener l);

    void unregisterListener(AppInfoListener l);

    interface AppInfoListener {
        void onAppInfoLoaded(AppInfo appInfo);
    }
}
