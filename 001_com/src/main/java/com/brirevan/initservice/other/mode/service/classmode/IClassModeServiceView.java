/*
 * Extends the base mode view with callbacks for the outcome of syncing class-mode records (the
 * list or the error) and for a finished update.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;

import java.util.List;

/**
 * 上课模式服务View
 */
public interface IClassModeServiceView extends IModeServiceView {

    void syncClassModeSuccess(List<DbClassMode> dbClassModes);

    void syncClassModeError(Throwable throwable);

    void updateClassModeSuccess();

}
