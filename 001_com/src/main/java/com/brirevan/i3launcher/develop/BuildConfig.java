package com.brirevan.i3launcher.develop;

/**
 * 自动生成的BuildConfig
 * 用于获取编译环境等信息
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.i3launcher.develop";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.i3launcher.develop";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";


  public static final String FLAVOR_SCREEN = "xhdpi";
  public static final String FLAVOR_API = "api25";
  public static final String FLAVOR_API_SCREEN = "xhdpiApi25";
}
