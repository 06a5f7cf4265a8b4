package com.brirevan.initservice.serve;

import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;

public interface IAppVersionServe {

    /**
     * 应用基础数据初始化
     */
    void initAppVersion(boolean isReboot);

    /**
     * Variant of initAppVersion that also takes a needCover flag.
     */
    void initAppVersion(boolean isReboot, boolean needCover);

    /**
     * 应用数据推送
     * @param packageName 应用包名
     */
    void appVersionPush(String packageName);

    /**
     * 应用安装
     * @param packageName 应用包名
     */
    void installApp(String packageName);

    /**
     * 应用卸载
     * @param packageName 应用包名
     */
    void uninstallApp(String packageName);

    /**
     * 应用覆盖安装
     * @param packageName 应用包名
     */
    void replaceApp(String packageName);

    /**
     * 请求初始应用数据是否成功
     */
    boolean isHasInitVerSuccess();

    /**
     * 应用基础信息上报后台
     *
     * @param bean 应用基本信息上报实体
     */
    public void report(NetAppVersionReportParam bean);
}
