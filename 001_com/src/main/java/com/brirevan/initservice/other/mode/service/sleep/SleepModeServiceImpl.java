/*
 * Sleep-mode service that hands its decisions to SleepModeServicePresenter. checkMode is answered
 * by the presenter's run-condition check, and top-activity start and stop reach the presenter as
 * an on/off flag. A successful server sync goes back into the presenter for storage, after which
 * ModeManager is asked to re-evaluate the sleep mode.
 */
package com.brirevan.initservice.other.mode.service.sleep;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class SleepModeServiceImpl extends CommonModeService<
    SleepModeServicePresenter> implements ISleepModeServiceView {

  @Override
  public Mode getMode() {
    return Mode.SLEEP_MODE;
  }

  @Override
  protected SleepModeServicePresenter createPresenter() {
    return new SleepModeServicePresenter(getContext(), this);
  }

  @Override
  public String initTAG() {
    return "[slp]SleepModeServiceImpl";
  }

  @Override
  public boolean checkMode() {
    return getModePresenter().checkModeRunCondition();
  }

  @Override
  public void onResumeTop(boolean topActivity) {
    super.onResumeTop(topActivity);
    // The received flag is not passed on; resuming always reports the mode as started.
    getModePresenter().handleTopRun(true);
  }

  @Override
  public void onStopTop() {
    super.onStopTop();
    getModePresenter().handleTopRun(false);
  }

  @Override
  public void syncSleepModeError(Throwable e) {
    Logger.info(TAG, "syncSleepMode 错误信息：" + e.getMessage());
  }

  @Override
  public void syncSleepModeSuccess(List<DBSleepMode> modes) {
    Logger.info(TAG, "syncSleepMode: " + JSONUtil.toJSON(modes));
    // Storing happens in the presenter, which calls updateSleepModeSuccess once the table and the
    // saved moments are rewritten.
    getModePresenter().updateSleepMode(modes);
  }

  @Override
  public void updateSleepModeSuccess() {
    // 根据最新的数据，更新模式状态
    ModeManager.getInstance().checkMode(21, Mode.SLEEP_MODE);
  }


}
