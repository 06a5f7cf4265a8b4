package com.brirevan.initservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.initservice";
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.initservice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: xhdpi
  public static final String FLAVOR_dpi = "xhdpi";
  // Fields from product flavor: api25
  public static final String FLAVOR_api = "api25";
}
