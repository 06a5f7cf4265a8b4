package com.brirevan.initservice.other.mode.service.sleep;

import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;

import java.util.List;

public interface ISleepModeServicePresenter {

  /**
   * Shared notification ID so the presenter can cancel the 5-minute warning it posted.
   */
  int NOTIFY_ID = 15344;

  /**
   * 同步睡眠模式设置
   *
   * @param watchId 手表id
   */
  void syncSleepMode(String watchId);


  /**
   * 更新睡眠模式设置
   *
   * @param modes 待更新睡眠模式
   */
  void updateSleepMode(List<DBSleepMode> modes);

  /**
   * 检查上课通知
   */
  void checkClassNotify();

  /**
   * 睡眠模式应用启动停止
   *
   * @param topActivity 启动息屏
   */
  void handleTopRun(boolean topActivity);

  /**
   * True selects the account-time logic instead of the per-record schedule.
   */
  boolean isOldVersion();
}
