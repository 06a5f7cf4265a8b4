/*
 * Intent action strings and extra key names for GPS interval settings. GPS_TYPE_DEFAULT and
 * GPS_TYPE_RESET both equal 0, so a receiver cannot tell them apart by value.
 */
package com.brirevan.i3launcher;

/**
 * @description: Gps设置模块常量
 */
public interface GpsConfigConstants {

  /** 默认GPS设置类型 */
  int GPS_TYPE_DEFAULT = 0;

  /** 设置GPS间隔时长行为定义 */
  String ACTION_CONFIG_GPS = "xtc.action.Config_Gps";

  /** 修改GPS间隔时长行为定义 */
  int GPS_TYPE_RESET = 0;

  /** 修改单个app GPS间隔时长 行为定义 */
  String ACTION_RESET_INTERVAL = "xtc.action.Config_Gps.Reset_Interval";

  /** app 设置自己的间隔时长行为定义 */
  String ACTION_SET_INTERVAL = "xtc.action.Config_Gps.Set_Interval";

  /**
   * Extra keys are plain strings, so senders and receivers must use identical spelling.
   */
  String EXTRA_REMAIN_TIME = "remainTimeMillis";

  String EXTRA_INTERVAL_TIME = "intervalTimeMillis";

  String EXTRA_PACKAGE_NAME = "packageName";

  String EXTRA_REQUEST_CODE = "requestCode";

  String EXTRA_TYPE = "type";

  String EXTRA_IS_OPEN = "isOpen";

}
