package com.brirevan.traffic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.traffic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_COMBINATION = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DENSITY_FLAVOR = "xhdpi";
  public static final String API_FLAVOR = "api25";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.traffic";
}
