/*
 * Callbacks the sleep-mode presenter drives: the outcome of a server sync, and then the signal
 * that the fetched settings have been stored.
 */
package com.brirevan.initservice.other.mode.service.sleep;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;

import java.util.List;

public interface ISleepModeServiceView extends IModeServiceView {

  void syncSleepModeError(Throwable e);

  void syncSleepModeSuccess(List<DBSleepMode> modes);

  void updateSleepModeSuccess();

}
