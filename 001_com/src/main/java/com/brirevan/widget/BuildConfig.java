package com.brirevan.widget;

/**
 * 编译时需要使用的一些静态变量
 */
public final class BuildConfig {
  /**
   * 是否是 Debug 模式
   */
  public static final boolean DEBUG = false;
  public static final String applicationId = "com.brirevan.widget";
  @Deprecated
  public static final String applicationIdDeprecated = "com.brirevan.widget";
  public static final String buildType = "release";
  public static final int VERSION_CODE = -1;
  public static final String flavorNone = "";
  public static final String flavorDensity = "xhdpi";
  public static final String flavorApi = "api25";
  public static final String flavorFull = "xhdpiApi25";
}
