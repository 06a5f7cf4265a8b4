package com.brirevan.themelib.client;

@SuppressWarnings({ "certified.senior", "validate.sw.0509", "BuildConfig"
, "security.sw.0156"
}) public final class BuildConfig {
  /**
   * 是否是Debug版本
   */
  public static final boolean DEBUG = false;
  /**
   * Application ID包名
   */
  public static final String APPLICATION_ID = "com.brirevan.themelib.client";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.brirevan.themelib.client";
  /**
   * Debug或Release
   */
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_DIMENSION = "";
  /**
   * version code
   */
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v1.1.14_themelib-common";
  /**
   * git 的 branch 名称
   */
  public static final String GIT_BRANCH = "origin/master";
  /**
   * git 的 commit id
   */
  public static final String GIT_COMMIT = "22c9450";
  public static final String BUILD_NUMBER = "123";
  /**
   * 日志的TAG
   */
  public static final String LOG_TAG = "AL_ThemeLib";
}
