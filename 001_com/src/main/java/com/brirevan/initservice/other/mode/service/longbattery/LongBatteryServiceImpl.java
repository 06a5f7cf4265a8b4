/*
 * Ties long-battery mode's lifecycle to its presenter and handles the results the presenter
 * reports back. Lifecycle hooks from CommonModeService are passed on as on/off flags for top
 * running and preparation, and checkMode leaves the run condition to the presenter. A status
 * result feeds both this presenter and the watch long-endurance presenter. A successful detail
 * upload leads to an available-time request, whose result is reported and pushed to the presenter.
 * A synced auto-mode setting is stored and can trigger a fresh status fetch. Failed uploads are
 * retried with growing delays, other failures are only logged, and IM messages about manual
 * switching or settings go to the presenter.
 */
package com.brirevan.initservice.other.mode.service.longbattery;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.AutoModeSettingBean;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServiceModeView;
import com.brirevan.initservice.other.mode.service.longbattery.service.LongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.initservice.receiver.bean.ImMessage;

/**
 * The type argument makes getModePresenter() a LongBatteryServicePresenter, so the calls below
 * need no cast.
 */
public class LongBatteryServiceImpl extends CommonModeService<LongBatteryServicePresenter>
    implements ILongBatteryServiceModeView {

  @Override
  public Mode getMode() {
    return Mode.LONG_BATTERY_MODE;
  }

  /**
   * 创建对应mode的presenter
   */
  @Override
  protected LongBatteryServicePresenter createPresenter() {
    // Passes this service as the view, so the presenter holds a reference to the object that
    // implements the result callbacks below.
    return new LongBatteryServicePresenter(getContext(), this);
  }

  @Override
  public void onResumeTop(boolean isFirstResumeTop) {
    super.onResumeTop(isFirstResumeTop);
    // Runs after the base class handling; true marks the start of the top run and onStopTop sends
    // false.
    getModePresenter().handleTopRun(true);
  }

  @Override
  public void onStopTop() {
    super.onStopTop();
    getModePresenter().handleTopRun(false);
  }

  @Override
  public void onStartPrepared(boolean viceBarEnable) {
    super.onStartPrepared(viceBarEnable);
    // With the vice bar enabled the presenter is not told about preparation; onStopPrepared
    // applies the same check.
    if (!viceBarEnable) {
      getModePresenter().handlePrepared(true);
    }
  }

  @Override
  public void onStopPrepared(boolean viceBarEnable) {
    super.onStopPrepared(viceBarEnable);
    if (!viceBarEnable) {
      getModePresenter().handlePrepared(false);
    }
  }

  @Override
  public boolean checkMode() {
    return getModePresenter().checkModeRunCondition();
  }

  @Override
  public void getLongBatteryLifeStatusSuccess(boolean status, boolean isWatchLongEndurance) {
    Logger.info(TAG, "getLongBatteryLifeStatusSuccess : " + status);
    // Both flags come from one status result. The first goes to this mode's presenter and the
    // second to the watch long-endurance presenter, which is skipped when ModeManager returns
    // none.
    getModePresenter().handleServerStatus(status);
    IWatchLongEndurancePresenter watchLongEndurancePresenter =
        (IWatchLongEndurancePresenter) ModeManager.getInstance()
            .getPresenter(Mode.WATCH_LONG_ENDURANCE);
    if(watchLongEndurancePresenter != null) {
      watchLongEndurancePresenter.handleServerStatus(isWatchLongEndurance);
    }
  }

  @Override
  public void getLongBatteryLifeStatusFailed(Throwable e) {
    Logger.error(TAG, "getLongBatteryLifeStatusFailed", e);
  }

  @Override
  public void uploadBatteryDetailsSuccess(boolean uploadResult, String list, boolean isSampling) {
    Logger.info(TAG, "uploadBatteryDetailsSuccess");
    // A false upload result stops here; only a true one asks for the available time, reusing the
    // same list string and sampling flag.
    if (uploadResult) {
      getModePresenter().getAvailableTime(list, isSampling);
    }
  }

  @Override
  public void uploadBatteryDetailsError(Throwable e, int retryCount, boolean isSampling, boolean
      isAutoSampling, long autoSamplingBattery) {
    Logger.error(TAG, "uploadBatteryDetailsError", e);
    // 最多重试5次，等待时间随重试次数平方增长
    if (retryCount < 5) {
      // retryCount 0 gives no wait, 1 gives 3000 ms, 2 gives 12000 ms and 4 gives 48000 ms, and
      // Thread.sleep holds the calling thread for that long.
      long delayTime = 3000L * retryCount * retryCount;
      try {
        Thread.sleep(delayTime);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
      // The text carrying the current count becomes the first argument of the retry, and the
      // sampling arguments are passed through unchanged.
      String errorMsg = "error : " + retryCount;
      getModePresenter().uploadBatteryDetails(errorMsg, isSampling, isAutoSampling,
          autoSamplingBattery);
    }
  }

  @Override
  public void getAvailableTimeSuccess(int availableTime) {
    Logger.info(TAG, "getAvailableTimeSuccess ：" + availableTime);
    // 行为上报
    ModeBehaviorUtils.behaviorAvailableTime(getContext(), availableTime);
    getModePresenter().notifyUpdateAvailableTime(availableTime);
  }

  @Override
  public void getAvailableTimeError(Throwable e) {
    Logger.error(TAG, "getAvailableTimeError", e);
  }

  @Override
  public void syncAutoModeSettingFailed(Throwable e) {
    Logger.warning(TAG, "syncAutoModeSettingFailed", e);
  }

  @Override
  public void syncAutoModeSettingSuccess(AutoModeSettingBean settingBean, boolean needRefreshStatus) {
    Logger.info(TAG, "syncAutoModeSettingSuccess : " + settingBean);
    // Both values are saved before the optional status fetch below is started.
    getModePresenter().saveLongBatteryAutoSwitch(settingBean.getAutoSwitch());
    getModePresenter().saveAutoModeBatteryThreshold(settingBean.getThreshold());

    if (needRefreshStatus) {
      getModePresenter().getLongBatteryLifeStatusFromServer();
    }
  }

  @Override
  public void onImManualLongBatteryChange(boolean status, ImMessage imMessage) {
    Logger.info(TAG, "onImLongBatteryChange : " + status);
    // The status flag is only logged; the presenter works from the IM message itself, and
    // ModeManager re-checks long-battery mode only after that.
    getModePresenter().lbManualModeCallBack(getContext(), imMessage);
    ModeManager.getInstance().checkMode(53, Mode.LONG_BATTERY_MODE);
  }

  @Override
  public void onImLongBatterySettingChange(int shutdownBattery, int autoMode, int timeIndex,
      String startTime, String endTime) {
    Logger.info(TAG, "onImLongBatterySettingChange : " + shutdownBattery);
    // All five values go to the presenter unchanged, with no checks here.
    getModePresenter().handleLongBatterySettingChange(shutdownBattery, autoMode, timeIndex,
        startTime, endTime);
  }

  @Override
  public String initTAG() {
    return "[bat]LongBatteryServiceImpl";
  }

}
