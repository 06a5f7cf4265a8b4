package com.brirevan.more;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.more";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use R.class
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.more";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: xhdpiApi25
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";
}
