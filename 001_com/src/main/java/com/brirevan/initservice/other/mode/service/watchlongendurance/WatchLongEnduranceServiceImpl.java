/*
 * Plugs the watch long-endurance mode into the common mode framework: it names the mode, builds
 * its presenter and hands the run check to it. When the mode comes to the top, the presenter
 * updates its recorder, fetches available time and broadcasts that the mode is running. Leaving
 * the top updates the recorder again and broadcasts that it has stopped. Presenter results come
 * back here through the view methods, which log them, rebroadcast a new available time, or ask
 * ModeManager to recheck this mode after a function-switch change.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEnduranceService;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.WatchLongEnduranceModeView;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.WatchLongEndurancePresenter;

/**
 * 手表续航Service
 */

public class WatchLongEnduranceServiceImpl extends CommonModeService<WatchLongEndurancePresenter>
        implements IWatchLongEnduranceService,WatchLongEnduranceModeView {

    @Override
    public String initTAG() {
        return "[wle]WatchLongEnduranceServiceImpl";
    }

    @Override
    public Mode getMode() {
        return Mode.WATCH_LONG_ENDURANCE;
    }

    @Override
    protected WatchLongEndurancePresenter createPresenter() {
        return new WatchLongEndurancePresenter(getContext(),this);
    }

    @Override
    public void onResumeTop(boolean isInit) {
        super.onResumeTop(isInit);
        getModePresenter().handleTopRun(true);
    }

    @Override
    public void onStopTop() {
        super.onStopTop();
        getModePresenter().handleTopRun(false);
    }

    @Override
    public boolean checkMode() {
        return getModePresenter().checkModeRunCondition();
    }

    /**
     * The presenter has already cached the new value before calling this, so only a change
     * broadcast is needed here.
     */
    @Override
    public void getHttpAvailableTimeSuccess(int availableTime) {
        Logger.info(TAG, "可用时长 ："+availableTime);
        getModePresenter().sendAvailableTimeChangedBroadcast();
    }

    @Override
    public void getHttpAvailableTimeError(Throwable throwable) {
        Logger.error(TAG,"获取可用时长接口异常 ！",throwable);
    }

    @Override
    public void funDataChanged() {
        // Reached when the remote function switch for this package changes, so the mode's run
        // condition is evaluated again.
        ModeManager.getInstance().checkMode(92,Mode.WATCH_LONG_ENDURANCE);
    }

    @Override
    public void httpReportEnduranceSuccess() {
        Logger.info(TAG,"httpReportEnduranceSuccess");
    }

    @Override
    public void httpReportEnduranceError(Throwable throwable) {
        Logger.error(TAG,"httpReportEnduranceError",throwable);
    }
}
