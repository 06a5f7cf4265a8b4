package com.brirevan.initservice.other.mode.service.base;

import android.content.Context;

/**
 * 通用设置模式生命接口
 *
 */

public interface ICommonLifeModeService {

    // Start Top 生命周期

    void onCreate(Context context);

    /**
     * 当模式成为Top（ 运行中的状态）
     *
     * @param isInit 首次初始化模式时调用
     */
    void onResumeTop(boolean isInit);

    /**
     * 当模式非Top（ 已停止的状态，需要清除的状态 ）
     */
    void onStopTop();


    // Start Prepared 生命周期

    /**
     * 当模式开始准备成为Top，在这里需要搞一些操作
     *
     * @param isInit 首次初始化模式时调用
     */
    void onStartPrepared(boolean isInit);


    /**
     * 当模式停止准备成为Top，在这里需要搞一些操作
     *
     * @param isInit 首次初始化模式时调用
     */
    void onStopPrepared(boolean isInit);

}
