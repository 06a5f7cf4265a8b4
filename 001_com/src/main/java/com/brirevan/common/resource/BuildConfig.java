package com.brirevan.common.resource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.common.resource";
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.common.resource";
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: xhdpiApi25
  public static final String FLAVOR = "xhdpiApi25";
  public static final String VERSION_NAME = "1.0.0";
  // Field from product flavor: xhdpi
  public static final String FLAVOR_density = "xhdpi";
  // Field from product flavor: api25
  public static final String FLAVOR_api = "api25";
  // Field from default config.
  public static final int VERSION_CODE = 1;
}
