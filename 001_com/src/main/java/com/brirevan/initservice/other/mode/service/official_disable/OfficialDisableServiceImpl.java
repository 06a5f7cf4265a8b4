/*
 * Fits the classroom mode into the generic mode-service lifecycle. It reports
 * OFFICIAL_DISABLE_MODE and builds an OfficialDisableModePresenter with itself as the view. After
 * the base class handles top-level resume and stop, it forwards them to the presenter as
 * handleRun(true) and handleRun(false). Whether the mode may run is decided by the presenter's
 * checkModeRunCondition.
 */
package com.brirevan.initservice.other.mode.service.official_disable;

import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;

/**
 * description:课堂模式
 */
public class OfficialDisableServiceImpl extends CommonModeService<OfficialDisableModePresenter> implements IOfficialDisableServiceView {

    @Override
    public Mode getMode() {
        return Mode.OFFICIAL_DISABLE_MODE;
    }


    @Override
    protected OfficialDisableModePresenter createPresenter() {
        return new OfficialDisableModePresenter(getContext(), this);
    }


    @Override
    public void onResumeTop(boolean isOnLaunch) {
        super.onResumeTop(isOnLaunch);
        getModePresenter().handleRun(true);
    }

    @Override
    public void onStopTop() {
        super.onStopTop();
        getModePresenter().handleRun(false);
    }

    @Override
    public boolean checkMode() {
        return getModePresenter().checkModeRunCondition();
    }


    @Override
    public String initTAG() {
        return "[off]OfficialDisableServiceImpl";
    }

}
