package com.brirevan.temp;

@SuppressWarnings({ "certified.senior", "validate.sw.0509", "validate.sw.0662"
, "validate.sw.0663", "validate.sw.0857", "validate.sw.0031", "BuildConfig"
, "validate.sw.0661", "validate.sw.0790", "security.sw.0156"
}) public final class BuildConfig {
  /**
   * 是否是Debug版本
   */
  public static final boolean DEBUG = false;
  /**
   * Application ID包名
   */
  public static final String APPLICATION_ID = "com.brirevan.temp";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.brirevan.temp";
  /**
   * Debug或Release
   */
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_COMBINED = "xhdpiApi25";
  public static final String FLAVOR_DIMENSION = "xhdpi";
  public static final String FLAVOR_API = "api25";
  /**
   * version code
   */
  public static final int VERSION_CODE = -1;
}
