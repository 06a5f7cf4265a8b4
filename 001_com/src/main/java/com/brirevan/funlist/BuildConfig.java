package com.brirevan.funlist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.funlist";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from build type: release
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.funlist";
  // Fields from product flavor: api25
  public static final String FLAVOR_api = "api25";
  // Fields from product flavor: xhdpi
  public static final String FLAVOR_dpi = "xhdpi";
}
