/*
 * Class-mode service: a thin view layer that hands all class-mode work to
 * ClassModeServicePresenter. Entering and leaving the top mode switch the presenter's start/stop
 * handling on and off, and the run check is answered by the presenter. After a sync, the fetched
 * schedules go to the presenter to be stored. Once they are saved, ModeManager is asked to
 * re-evaluate class mode.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class ClassModeServiceImpl extends CommonModeService<ClassModeServicePresenter> implements IClassModeServiceView {

    @Override
    public Mode getMode() {
        return Mode.CLASS_MODE;
    }

    @Override
    protected ClassModeServicePresenter createPresenter() {
        return new ClassModeServicePresenter(getContext(), this);
    }

    @Override
    public void onResumeTop(boolean fromTap) {
        // The base class handles the mode first, then the presenter applies the class-mode side
        // effects for start.
        super.onResumeTop(fromTap);
        getModePresenter().handleTopRun(true);
    }

    @Override
    public void onStopTop() {
        super.onStopTop();
        getModePresenter().handleTopRun(false);
    }

    @Override
    public boolean checkMode() {
        // Whether class mode should run comes wholly from the presenter, which also reschedules
        // its alarms during the check.
        return getModePresenter().checkModeRunCondition();
    }

    @Override
    public void syncClassModeError(Throwable e) {
        Logger.warning(TAG, "syncClassModeError" + e.getMessage());
    }

    @Override
    public void syncClassModeSuccess(List<DbClassMode> dbClassModes) {
        Logger.info(TAG, "syncClassMode: " + JSONUtil.toJSON(dbClassModes));
        // The presenter replaces the stored schedules and then calls updateClassModeSuccess.
        getModePresenter().updateClassMode(dbClassModes);
    }

    @Override
    public void updateClassModeSuccess() {
        // Runs after the new schedules are persisted, so the mode check sees the fresh data.
        ModeManager.getInstance().checkMode(31, Mode.CLASS_MODE);
    }

    @Override
    public String initTAG() {
        return "[cls]ClassModeServiceImpl";
    }
}
