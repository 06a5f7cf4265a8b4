package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;
import java.util.List;

/**
 * 应用商店的下载/安装状态来源：按包名查询、全部查询，以及状态变化的监听；另有隐私与权限声明同意的记录
 */
public interface AppInfoProvider {

    AppInfo getAppInfo(String packageName);

    List<AppInfo> getAllAppInfos();

    void registerListener(AppInfoListener l);

    void unregisterListener(AppInfoListener l);

    /**
     * 隐私弹窗（PrivacyFirstDialog）点击同意：上报该页面的点击
     */
    static void reportClick(Context context, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageId", pageId);
        BehaviorUtil.reportEvent(context, "privacy_first_agree", map);
    }

    /**
     * 记下用户已同意权限声明（CtaPermissionView），LauncherPrefs.isPermissionAllowed 读取
     */
    static void recordPermissionAgreed(Context context) {
        SharedManager.getInstance(context).saveBoolean("sp_had_allowed_permission", true);
    }

    interface AppInfoListener {
        void onAppInfoLoaded(AppInfo appInfo);
    }
}
