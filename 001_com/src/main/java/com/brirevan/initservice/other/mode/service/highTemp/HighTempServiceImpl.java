/*
 * Service for the high-temperature mode. It reports its Mode, builds its presenter, and hands mode
 * checks and top-of-screen resume and stop events to that presenter.
 */
package com.brirevan.initservice.other.mode.service.highTemp;

import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;

public class HighTempServiceImpl extends CommonModeService<HighTempServicePresenter> implements IHighTempServiceView{
    @Override
    public Mode getMode() {
        return Mode.HIGH_TEMP;
    }

    @Override
    protected HighTempServicePresenter createPresenter() {
        return new HighTempServicePresenter(getContext(), this);
    }

    @Override
    public void onResumeTop(boolean newIntent) {
        super.onResumeTop(newIntent);
        // The presenter hears about the resume only after the base class has handled it; onStopTop
        // below follows the same order.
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

    @Override
    public String initTAG() {
        return "[tmp]HighTempServiceImpl";
    }
}
