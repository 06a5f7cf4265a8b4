package com.brirevan.initservice.other.mode.service.watchloss;

/**
 * 描述    : 丢失模式提醒（防丢模式）的接口；
 *
 */
public interface IWatchLossServicePresenter {

    /**
     * This constant is declared on the interface, so every implementation and caller reads the
     * same action string.
     */
    String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";

    /**
     * 处理防丢模式启动或者关闭；
     *
     * @param run run | stop
     */
    void handleTopRun(boolean run);

    /**
     * 处理来电或者去电；
     *
     * @param callState 通话状态,包括 电话通话、去电和来电
     * @param incomeNo 来电号码
     */
    void handleOnCallStateChanged(int callState,String incomeNo);

    /**
     * 开始播放声音；
     */
    void startPlayWatchLockedSound();

    /**
     * 停止播放声音；
     */
    void stopPlayWatchLockedSound();

    /**
     * 校验通过；
     */
    void onVerifySuccess();
}
