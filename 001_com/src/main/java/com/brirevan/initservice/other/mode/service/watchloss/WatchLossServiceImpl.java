/*
 * Plugs the anti-loss mode into the common mode service. It reports Mode.WATCH_LOSS, builds a
 * WatchLossServicePresenter that has this service as its view, and forwards mode start and stop to
 * the presenter's handleTopRun with true or false after the base class has done its own
 * preparation. Whether the mode may run is decided by the presenter.
 */
package com.brirevan.initservice.other.mode.service.watchloss;

import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;

/**
 * 防丢模式。
 */
public class WatchLossServiceImpl extends CommonModeService<WatchLossServicePresenter>
        implements IWatchLossServiceView {

    @Override
    public Mode getMode() {
        return Mode.WATCH_LOSS;
    }

    @Override
    protected WatchLossServicePresenter createPresenter() {
        return new WatchLossServicePresenter(getContext(), this);
    }

    @Override
    public void onStartPrepared(boolean isFromDamage) {
        // The base preparation runs before handleTopRun(true); isFromDamage reaches only the base
        // class, not the presenter.
        super.onStartPrepared(isFromDamage);
        getModePresenter().handleTopRun(true);
    }

    @Override
    public void onStopPrepared(boolean isFromDamage) {
        super.onStopPrepared(isFromDamage);
        getModePresenter().handleTopRun(false);
    }

    @Override
    public boolean checkMode() {
        return getModePresenter().checkModeRunCondition();
    }

    @Override
    public String initTAG() {
        return "[los]" + WatchLossServiceImpl.class.getSimpleName();
    }

}
