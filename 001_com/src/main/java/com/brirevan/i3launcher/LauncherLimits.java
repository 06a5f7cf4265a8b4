package com.brirevan.i3launcher;

/**
 * @description: 动态常量
 */
public final class LauncherLimits {

  /** 首页最多app数目 */
  public static final int MAX_COUNT = 6;


}
