/*
 * Mode service for Mode.POWER_SAVE that creates a PowerSaveServicePresenter bound to itself as the
 * view. It forwards top-of-stack lifecycle to the presenter: resuming calls handleRun(true) and
 * stopping calls handleRun(false), each after the base class has handled the event. The
 * presenter's checkModeRunCondition decides whether the mode may run.
 */
package com.brirevan.initservice.other.mode.service.powersave;

import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;

/**
 * Description :   省电模式 管理模式 的service
 *
 */
public final class PowerSaveModeServiceImpl extends CommonModeService<PowerSaveServicePresenter>  implements IPowerSaveServiceView {

    @Override
    public
    Mode getMode() {
        return Mode.POWER_SAVE;
    }


    @Override
    protected PowerSaveServicePresenter createPresenter() {
        return new PowerSaveServicePresenter(getContext(), this);
    }

    @Override
    public void onResumeTop(boolean needSet) {
        super.onResumeTop(needSet);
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
        return "[pws]PowerSaveModeServiceImpl";
    }
}
