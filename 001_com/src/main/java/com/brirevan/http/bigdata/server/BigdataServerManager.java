/*
 * Process-wide entry point for the HTTP statistics side. init stores the Application, creates the
 * SwitchController and initializes IndexManager; the other methods forward events or configuration
 * to those two. init must run first, otherwise getSwitchController returns null and
 * refreshSwitchConfig does nothing. notifyCheckNeedBury persists the last date-hour key in
 * BigDataPrefs and triggers IndexManager.notifyBury once per change of that key.
 */
package com.brirevan.http.bigdata.server;

import android.app.Application;
import android.content.Context;

import com.brirevan.http.bigdata.index.IndexManager;
import com.brirevan.httplib.constant.HttpRequestEvent;
import com.brirevan.i3launcher.AppContext;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.Logger;

/**
 * 面向三方的类<br/>
 * 职责包括:<br/>
 * <ul>
 *     <li>获取开关控制器</li>
 * </ul>
 *
 */
public class BigdataServerManager {

    private final String TAG = "BigdataClientManager";

    private Context context;

    /**
     * 开关控制器
     */
    private SwitchController switchController;

    private BigdataServerManager() {
    }

    public void init(Application app) {
        AppContext.setApplication(app);
        context = app.getApplicationContext();
        switchController = new SwitchController();

        IndexManager.getInstance().init(context);
    }

    /**
     * The holder defers creating the singleton until getInstance first touches it, and class
     * initialization makes that one-time construction thread-safe.
     */
    static class InstanceHolder {
        private static final BigdataServerManager INSTANCE = new BigdataServerManager();

        private InstanceHolder() {
        }
    }


    public static BigdataServerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 用日期+小时，来比较判定当前是否需要发射统计明细请求<br/>
     * <p/>
     * <ol>
     * <li>从缓存中取出标志字符串</li>
     * <li>如为空，说明刚启动，缓存上当前时间并退出</li>
     * <li>将缓存的时间与入参时间对比，如不相同，说明时间发生了变化，则调用索引管理器进行打点处理</li>
     * </ol>
     *
     * @param currentDateStr 日期字符串
     * @param currentHourStr 小时字符串
     */
    public void notifyCheckNeedBury(String currentDateStr, String currentHourStr) {
        // The key is date and hour joined by a dash, e.g. date string D and hour "09" give "D-09",
        // so a change in either part changes the key.
        String dateHour = currentDateStr + "-" + currentHourStr;

        String buriedDateHourStr = BigDataPrefs.getInstance().getString("http_request_buried_date_hour", null);
        if (null == buriedDateHourStr) {
            Logger.debug(TAG, "notifyCheckNeedBury, 没有埋点记录，先标记");
            BigDataPrefs.getInstance().saveString("http_request_buried_date_hour", dateHour);
            // Treating the fresh key as the stored one makes the comparison below equal, so the
            // first call after an empty store never triggers a bury.
            buriedDateHourStr = dateHour;
        }

        /* 如日期或小时发生了变化，则认为需要处理 */
        if (!dateHour.equals(buriedDateHourStr)) {
            Logger.debug(TAG, "notifyCheckNeedBury, 日期或小时发生了变化，触发埋点");
            IndexManager.getInstance().notifyBury();

            // Saved only after notifyBury returns, so later calls in the same hour find equal keys
            // and skip. If notifyBury throws, the old key stays and the next call tries again.
            BigDataPrefs.getInstance().saveString("http_request_buried_date_hour", dateHour);
        } else {
            Logger.debug(TAG, "notifyCheckNeedBury, 日期或小时没有变化，不做处理");
        }
    }

    /**
     * 获取控制开关
     * @return 控制开关
     */
    public SwitchController getSwitchController() {
        return switchController;
    }

    /**
     * 原始打点
     */
    public void rawBuryRequestFailedEvent(HttpRequestEvent event) {
        IndexManager.getInstance().rawBuryRequestFailedEvent(event);
    }

    /**
     * 计算概要
     */
    public void calcSummary(HttpRequestEvent event) {
        IndexManager.getInstance().calcSummary(event);
    }

    /**
     * 刷新开关配置
     * @param switchOpen 开关状态
     * @param configStr  开关配置
     */
    public void refreshSwitchConfig(boolean switchOpen, String configStr) {
        // Calls made before init are dropped, not queued.
        if (null != switchController) {
            switchController.refreshConfig(switchOpen, configStr);
        }
    }
}
