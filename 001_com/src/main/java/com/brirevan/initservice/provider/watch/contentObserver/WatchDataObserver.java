/*
 * Turns content-change notifications for watch status URIs into typed callbacks for battery level,
 * high temperature, charging, class mode, sleep mode, watch loss, water ingress, notifications,
 * long battery life and smart power save. Each notified URI carries its value in the "data" query
 * parameter, plus "data1" for charging, and dealOnChange picks the category by substring match on
 * the URI text. It parses the value and passes it to that category's notifier, which calls every
 * listener in one ArrayList. Add methods skip listeners already present, and remove methods drop
 * them again.
 */
package com.brirevan.initservice.provider.watch.contentObserver;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 监听手表数据变化观察者(其中包括电量变化，温度变化，充电状态变化等)
 */
public class WatchDataObserver extends ContentObserver {
  private static final String TAG = "WatchDataObserver";
  /**
   * Query parameter that holds the changed value for every category; for charging it holds the
   * charging flag.
   */
  public static final String PARAMETER = "data";
  /**
   * Second query parameter, read only by the charging branch, where it holds the plugged-in flag.
   */
  public static final String PARAMETER1 = "data1";

  /**
   * One list per category, filled by the matching add method and walked in insertion order by the
   * matching notifier; the lists are plain ArrayLists with no locking.
   */
  private List<BatteryLevelChangeListener> mBatteryLevelChangeContainer = new ArrayList<>();
  private List<HighTemperatureChangeListener> mHighTemperatureChangeContainer = new ArrayList<>();
  private List<ChargingStateChangeListener> mChargingStateChangeContainer = new ArrayList<>();
  private List<ClassModeChangeListener> mClassModeChangeContainer = new ArrayList<>();
  private List<SleepModeChangeListener> mSleepModeChangeContainer = new ArrayList<>();
  private List<WatchLossChangeListener> mWatchLossChangeContainer = new ArrayList<>();
  private List<WatchInWaterChangeListener> mWatchInWaterChangeContainer = new ArrayList<>();
  private List<NotificationChangeListener> mNotificationChangeContainer = new ArrayList<>();
  private List<LongBatteryLifeChangeListener> mLongBatteryLifeChangeContainer = new ArrayList<>();

  /**
   * Listeners for smart power save, called from notifySmartPowerSaveChange with the parsed "data"
   * value.
   */
  private List<SmartPowerSaveChangeListener> mSmartPowerSaveChangeListeners = new ArrayList<>();

  /**
   * Constructor
   *
   * @param handler handler设置
   */
  public WatchDataObserver(Handler handler) {
    // The handler picks the thread for onChange: with a non-null handler the platform posts the
    // call to that handler's looper, and with null it runs on the binder thread that delivered the
    // change.
    super(handler);
  }

  /**
   * The two-argument form is overridden because the category and values live in the notified URI
   * itself; the one-argument form would lose them.
   */
  @Override
  public void onChange(boolean selfChange, Uri uri) {
    super.onChange(selfChange, uri);
    // All parsing and dispatch happen here, on the thread chosen by the constructor's handler,
    // before onChange returns.
    dealOnChange(uri);
  }

  /**
   * 处理数据监听变化
   *
   * @param uri uri
   */
  private void dealOnChange(Uri uri) {
    String url = uri.toString();
    Logger.info(TAG, "WatchDataObserver onChange url is :" + url);
    // getQueryParameter returns null when the parameter is absent, so a URI without a query leaves
    // both values null.
    String data = uri.getQueryParameter(PARAMETER);
    String data1 = uri.getQueryParameter(PARAMETER1);
    // The change is dropped only when both parameters are empty; a URI carrying just one of them
    // still reaches the branches below, where an absent boolean value parses as false.
    if (TextUtils.isEmpty(url) || (TextUtils.isEmpty(data) && TextUtils.isEmpty(data1))) {
      Logger.info(TAG, "WatchDataObserver onChange but data is not.");
      return;
    }
    // Branches test with contains, so extra path segments or a query string after the matched text
    // still match, and the first matching branch in this order wins. Example:
    // ".../battery/Level?data=57" yields level 57, and a non-numeric or missing data value makes
    // parseInt throw NumberFormatException out of onChange.
    if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/battery/Level")) {
      notifyBatteryLevelChange(Integer.parseInt(data));
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/battery/isHighTemperature")) {
      // Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes" or null all
      // give false.
      boolean isHighTemperatureChange = Boolean.parseBoolean(data);
      notifyHighTemperatureChangeChange(isHighTemperatureChange);
      Logger.info(TAG,
          "notifyHighTemperatureChangeChange: isHighTemperatureChange=" + isHighTemperatureChange);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isClassMode")) {
      boolean isClassModeChange = Boolean.parseBoolean(data);
      Logger.debug(TAG, "dealOnChange\uff0c isClassMode = " + isClassModeChange);
      notifyClassModeChange(isClassModeChange);
      Logger.info(TAG,
          "notifyClassModeChange: isClassMode=" + isClassModeChange);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isSleepMode")) {
      boolean isSleepModeChange = Boolean.parseBoolean(data);
      notifySleepModeChange(isSleepModeChange);
      Logger.info(TAG, "notifySleepModeChange: isSleepMode=" + isSleepModeChange);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isWatchLoss")) {
      boolean isWatchLossChange = Boolean.parseBoolean(data);
      notifyWatchLossChange(isWatchLossChange);
      Logger.info(TAG, "notifyWatchLossChange: isWatchLoss=" + isWatchLossChange);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isInWaterWatch")) {
      // The local name drops "Water", but the value is the water-ingress flag passed to the water
      // listeners.
      boolean isWatchInChange = Boolean.parseBoolean(data);
      notifyWatchInWaterChangeChange(isWatchInChange);
      Logger.info(TAG, "notifyWatchInWaterChangeChange: isWatchInWaterChange=" + isWatchInChange);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/battery/isCharging")
        || url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/battery/isPluggedIn")) {
      // Both the isCharging and the isPluggedIn URIs land here and read both flags from the same
      // URI. Example: "...battery/isPluggedIn?data=false&data1=true" gives isCharging false and
      // isPluggedIn true.
      boolean isCharging = Boolean.parseBoolean(data);
      boolean isPluggedIn = Boolean.parseBoolean(data1);
      // The notifier takes plugged-in first; it swaps the order again when calling the listener
      // interface.
      notifyChargingStateChange(isPluggedIn, isCharging);
      Logger.info(TAG,
          "notifyChargingStateChange: isPluggedIn=" + isPluggedIn + ";isCharging=" + isCharging);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/hasNotification")) {
      boolean hasNotification = Boolean.parseBoolean(data);
      notifyNotificationChangeChange(hasNotification);
      Logger.info(TAG,
          "notifyNotificationChangeChange: hasNotification=" + hasNotification);
    } else if (url.contains(
        "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isLongBatteryLife")) {
      boolean isLongBatteryLife = Boolean.parseBoolean(data);
      notifyLongBatteryLifeChange(isLongBatteryLife);
      Logger.info(TAG, "notifyLongBatteryLifeChange: isLongBatteryLife=" + isLongBatteryLife);
    } else if (url.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isSmartPowerSave")) {
      // Smart power save uses the same single "data" flag as the other state URIs.
      boolean isSmartPowerSave = Boolean.parseBoolean(data);
      notifySmartPowerSaveChange(isSmartPowerSave);
      Logger.info(TAG, "notifySmartPowerSaveChange: isSmartPowerSave=" + isSmartPowerSave);
    }
  }

  /**
   * 通知电量等级变化
   *
   * @param level 电量等级
   */
  private void notifyBatteryLevelChange(int level) {
    // Listeners run synchronously on the observer's thread in registration order; size() is read
    // again on each pass, so a listener added during dispatch is also called in the same pass.
    for (int i = 0; i < mBatteryLevelChangeContainer.size(); i++) {
      mBatteryLevelChangeContainer.get(i).onBatteryLevelChange(level);
    }
  }

  /**
   * 通知手表上课模式开启，关闭状态变化
   *
   * @param isClassMode true:上课模式开启  false:关闭
   */
  private void notifyClassModeChange(boolean isClassMode) {
    // Logs the value and list size before dispatch, so a class mode change with zero listeners is
    // still visible in the log.
    Logger.debug(TAG,
        "notifyClassModeChange\uff0c isClassMode = " + isClassMode + ", size = "
            + mClassModeChangeContainer.size());
    for (int i = 0; i < mClassModeChangeContainer.size(); i++) {
      ClassModeChangeListener classModeChangeListener = mClassModeChangeContainer.get(i);
      // Null entries are logged and skipped here; the other notifiers call each entry directly and
      // have no such check.
      if (classModeChangeListener == null) {
        Logger.debug(TAG, "notifyClassModeChange:classModeChangeListener == null");
      } else {
        Logger.debug(TAG, "notifyClassModeChange " + classModeChangeListener.toString());
        classModeChangeListener.onClassModeChange(isClassMode);
      }
    }
  }

  /**
   * 通知睡眠模式状态变化
   *
   * @param isSleepMode true:睡眠模式开启  false:关闭
   */
  private void notifySleepModeChange(boolean isSleepMode) {
    for (int i = 0; i < mSleepModeChangeContainer.size(); i++) {
      mSleepModeChangeContainer.get(i).onSleepModeChange(isSleepMode);
    }
  }

  /**
   * 手表丢失状态变化
   *
   * @param isWatchLoss true:手表丢失
   */
  private void notifyWatchLossChange(boolean isWatchLoss) {
    for (int i = 0; i < mWatchLossChangeContainer.size(); i++) {
      mWatchLossChangeContainer.get(i).onWatchLossChange(isWatchLoss);
    }
  }

  /**
   * 手表高温状态变化
   *
   * @param isHighTemperatureChange true:手表高温
   */
  private void notifyHighTemperatureChangeChange(boolean isHighTemperatureChange) {
    for (int i = 0; i < mHighTemperatureChangeContainer.size(); i++) {
      mHighTemperatureChangeContainer.get(i).onHighTemperatureChange(isHighTemperatureChange);
    }
  }

  /**
   * 通知手表充电状态变化
   *
   * @param isPluggedIn 充电器连接/断开状态
   * @param isCharging 是否充电
   */
  private void notifyChargingStateChange(boolean isPluggedIn, boolean isCharging) {
    // Each registered listener gets the same pair of flags from one URI change.
    for (int i = 0; i < mChargingStateChangeContainer.size(); i++) {
      // Arguments are reordered to match the interface, which takes isCharging first and
      // isPluggedAc second.
      mChargingStateChangeContainer.get(i).onChargingStateChange(isCharging, isPluggedIn);
    }
  }

  /**
   * 手表进水状态变化
   *
   * @param isWatchInWaterChange true:手表进水
   */
  private void notifyWatchInWaterChangeChange(boolean isWatchInWaterChange) {
    for (int i = 0; i < mWatchInWaterChangeContainer.size(); i++) {
      mWatchInWaterChangeContainer.get(i).onWatchInWaterChange(isWatchInWaterChange);
    }
  }

  /**
   * 设备存在消息提醒状态变化
   *
   * @param notificationChange true:消息提醒状态
   */
  private void notifyNotificationChangeChange(boolean notificationChange) {
    for (int i = 0; i < mNotificationChangeContainer.size(); i++) {
      mNotificationChangeContainer.get(i).onNotificationChange(notificationChange);
    }
  }

  /**
   * Called only from the isLongBatteryLife branch of dealOnChange, with the parsed "data" value.
   */
  private void notifyLongBatteryLifeChange(boolean isLongBatteryLifeChange) {
    for (int i = 0; i < mLongBatteryLifeChangeContainer.size(); i++) {
      mLongBatteryLifeChangeContainer.get(i).onLongBatteryLifeChange(isLongBatteryLifeChange);
    }
  }


  /**
   * Calls onSpsStatusChange on each list entry in order with the parsed "data" flag.
   */
  private void notifySmartPowerSaveChange(boolean isSmartPowerSave) {
    for (int i = 0; i < mSmartPowerSaveChangeListeners.size(); i++) {
      mSmartPowerSaveChangeListeners.get(i).onSpsStatusChange(isSmartPowerSave);
    }
  }

  /**
   * 添加电量等级变化监听
   *
   * @param batteryLevelListener 电量等级变化监听
   */
  public void addBatteryLevelChangeListener(BatteryLevelChangeListener batteryLevelListener) {
    // contains relies on equals, so registering an equal listener twice is a no-op and it is
    // called once per change.
    if (mBatteryLevelChangeContainer.contains(batteryLevelListener)) {
      return;
    }
    this.mBatteryLevelChangeContainer.add(batteryLevelListener);
  }

  /**
   * 添加温度变化监听
   *
   * @param temperatureChangeListener 温度等级变化监听
   */
  public void addHighTemperatureChangeListener(
      HighTemperatureChangeListener temperatureChangeListener) {
    // Same duplicate rule as for battery listeners: an equal listener already in the list is not
    // added again.
    if (mHighTemperatureChangeContainer.contains(temperatureChangeListener)) {
      return;
    }
    this.mHighTemperatureChangeContainer.add(temperatureChangeListener);
  }

  /**
   * 添加手表充电状态变化监听
   *
   * @param chargingStateListener 手表充电状态变化监听
   */
  public void addChargingStateChangeListener(ChargingStateChangeListener chargingStateListener) {
    // A listener added here receives changes from both the isCharging and the isPluggedIn URIs.
    if (mChargingStateChangeContainer.contains(chargingStateListener)) {
      return;
    }
    this.mChargingStateChangeContainer.add(chargingStateListener);
  }

  /**
   * 添加手表上课模式变化监听
   *
   * @param classModeChangeListener 手表上课模式变化监听
   */
  public void addClassModeChangeListener(
      ClassModeChangeListener classModeChangeListener) {
    // The duplicate case is logged only for class mode; the other add methods return silently.
    if (mClassModeChangeContainer.contains(classModeChangeListener)) {
      Logger.debug(TAG, "has add classModeChangeListener");
      return;
    }
    this.mClassModeChangeContainer.add(classModeChangeListener);
  }

  /**
   * 添加手表睡眠模式变化监听
   *
   * @param sleepModeChangeListener 手表睡眠模式变化监听
   */
  public void addSleepModeChangeListener(SleepModeChangeListener sleepModeChangeListener) {
    // Duplicate check by equals keeps each sleep mode listener in the list at most once.
    if (mSleepModeChangeContainer.contains(sleepModeChangeListener)) {
      return;
    }
    this.mSleepModeChangeContainer.add(sleepModeChangeListener);
  }

  /**
   * 添加手表丢失状态变化监听
   *
   * @param watchLossChangeListener 手表丢失状态变化监听
   */
  public void addWatchLossChangeListener(WatchLossChangeListener watchLossChangeListener) {
    // Duplicate check by equals keeps each watch loss listener in the list at most once.
    if (mWatchLossChangeContainer.contains(watchLossChangeListener)) {
      return;
    }
    this.mWatchLossChangeContainer.add(watchLossChangeListener);
  }

  /**
   * 添加手表进水状态变化监听
   *
   * @param watchInWaterChangeListener 手表进水状态变化监听
   */
  public void addWatchInWaterChangeListener(WatchInWaterChangeListener watchInWaterChangeListener) {
    // Duplicate check by equals keeps each water-ingress listener in the list at most once.
    if (mWatchInWaterChangeContainer.contains(watchInWaterChangeListener)) {
      return;
    }
    this.mWatchInWaterChangeContainer.add(watchInWaterChangeListener);
  }

  /**
   * 添加超长待机状态状态变化
   *
   * @param longBatteryLifeChangeListener 超长待机状态状态变化监听
   */
  public void addLongBatteryLifeChangeListener(
      LongBatteryLifeChangeListener longBatteryLifeChangeListener) {
    // Duplicate check by equals keeps each long battery life listener in the list at most once.
    if (mLongBatteryLifeChangeContainer.contains(longBatteryLifeChangeListener)) {
      return;
    }
    this.mLongBatteryLifeChangeContainer.add(longBatteryLifeChangeListener);
  }

  /**
   * 移除超长待机状态变化监听
   *
   * @param longBatteryLifeChangeListener 超长待机状态变化监听
   */
  public void removeLongBatteryLifeChangeListener(
      LongBatteryLifeChangeListener longBatteryLifeChangeListener) {
    // List.remove drops the first entry equal to the argument and does nothing when none is
    // present; since add blocks duplicates, one remove fully unregisters a listener.
    this.mLongBatteryLifeChangeContainer.remove(longBatteryLifeChangeListener);
  }

  /**
   * 移除电量等级变化监听
   *
   * @param batteryLevelListener 电量等级变化监听
   */
  public void removeBatteryLevelChangeListener(BatteryLevelChangeListener batteryLevelListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mBatteryLevelChangeContainer.remove(batteryLevelListener);
  }

  /**
   * 移除高温变化监听
   *
   * @param temperatureChangeListener 高温变化监听
   */
  public void removeHighTemperatureChangeListener(
      HighTemperatureChangeListener temperatureChangeListener) {
    // Uses equals like the add method, so the instance passed must equal the one registered.
    this.mHighTemperatureChangeContainer.remove(temperatureChangeListener);
  }

  /**
   * 移除手表充电状态变化监听
   *
   * @param chargingStateListener 手表充电状态变化监听
   */
  public void removeChargingStateChangeListener(ChargingStateChangeListener chargingStateListener) {
    // After this returns, later charging changes no longer reach the listener.
    this.mChargingStateChangeContainer.remove(chargingStateListener);
  }

  /**
   * 移除手表上课模式变化监听
   *
   * @param classModeChangeListener 手表上课模式变化监听
   */
  public void removeClassModeChangeListener(
      ClassModeChangeListener classModeChangeListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mClassModeChangeContainer.remove(classModeChangeListener);
  }

  /**
   * 移除手表睡眠模式变化监听
   *
   * @param sleepModeChangeListener 手表睡眠模式变化监听
   */
  public void removeSleepModeChangeListener(SleepModeChangeListener sleepModeChangeListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mSleepModeChangeContainer.remove(sleepModeChangeListener);
  }

  /**
   * 移除手表丢失状态变化监听
   *
   * @param watchLossChangeListener 手表丢失状态变化监听
   */
  public void removeWatchLossChangeListener(WatchLossChangeListener watchLossChangeListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mWatchLossChangeContainer.remove(watchLossChangeListener);
  }

  /**
   * 移除手表进水状态变化监听
   *
   * @param watchInWaterChangeListener 手表进水状态变化监听
   */
  public void removeWatchInWaterChangeListener(WatchInWaterChangeListener watchInWaterChangeListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mWatchInWaterChangeContainer.remove(watchInWaterChangeListener);
  }


  /**
   * 添加设备存在消息提醒状态变化监听
   *
   * @param notificationChangeListener 设备存在消息提醒状态变化监听
   */
  public void addNotificationChangeListener(
      NotificationChangeListener notificationChangeListener) {
    // Duplicate check by equals keeps each notification listener in the list at most once.
    if (mNotificationChangeContainer.contains(notificationChangeListener)) {
      return;
    }
    this.mNotificationChangeContainer.add(notificationChangeListener);
  }

  /**
   * 移除设备存在消息提醒状态变化监听
   *
   * @param notificationChangeListener 设备存在消息提醒状态变化监听
   */
  public void removeNotificationChangeListener(
      NotificationChangeListener notificationChangeListener) {
    // Removing a listener that was never added is a silent no-op.
    this.mNotificationChangeContainer.remove(notificationChangeListener);
  }

  /**
   * 手表充电状态变化监听
   */
  public interface ChargingStateChangeListener {

    /**
     * 手表充电状态变化
     *
     * @param isCharging 是否充电
     * @param isPluggedAc 是否连接充电器
     */
    void onChargingStateChange(boolean isCharging, boolean isPluggedAc);
  }

  /**
   * 手表上课模式变化监听
   */
  public interface ClassModeChangeListener {

    /**
     * 切换到上课模式或退出上课模式
     *
     * @param isClassModeChange 是否是上课模式
     */
    void onClassModeChange(boolean isClassModeChange);
  }

  /**
   * 手表睡眠模式变化监听
   */
  public interface SleepModeChangeListener {

    /**
     * 手表睡眠模式状态变化的方法
     *
     * @param isSleepModeChange 是否是睡眠模式
     */
    void onSleepModeChange(boolean isSleepModeChange);
  }

  /**
   * 手表高温状态变化监听
   */
  public interface HighTemperatureChangeListener {

    /**
     * 手表高温状态变化监听的方法
     */
    void onHighTemperatureChange(boolean isHighTemperatureChange);
  }

  /**
   * 手表电量变化监听
   */
  public interface BatteryLevelChangeListener {
    /**
     * 手表电量改变时的监听的方法： 改变后的电量值
     *
     * @param percent 手表电量百分比
     */
    void onBatteryLevelChange(int percent);
  }

  /**
   * 手表丢失状态变化监听
   */
  public interface WatchLossChangeListener {
    /**
     * 手表丢失状态变化监听的方法
     *
     * @param isWatchLossChange 手表丢失状态
     */
    void onWatchLossChange(boolean isWatchLossChange);
  }

  /**
   * 手表进水状态变化监听
   */
  public interface WatchInWaterChangeListener {
    /**
     * 手表进水状态变化监听的方法
     *
     * @param isWatchInWaterChange 手表进水状态
     */
    void onWatchInWaterChange(boolean isWatchInWaterChange);
  }

  /**
   * 设备存在消息提醒状态变化监听
   */
  public interface NotificationChangeListener {

    /**
     * 设备存在消息提醒状态变化监听的方法
     */
    void onNotificationChange(boolean isHasNotification);
  }

  /**
   * 超长待机状态变化监听
   */
  public interface LongBatteryLifeChangeListener {

    /**
     * 超长待机状态变化监听的方法
     */
    void onLongBatteryLifeChange(boolean isLongBatteryLife);
  }


  /**
   * Callback for smart power save; isOpen is the parsed "data" flag, true only when it reads
   * "true" in any letter case.
   */
  public interface SmartPowerSaveChangeListener {
    void onSpsStatusChange(boolean isOpen);
  }

}
