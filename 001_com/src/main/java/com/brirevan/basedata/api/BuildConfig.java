package com.brirevan.basedata.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.basedata.api";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.basedata.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_COMBINED = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
  // Field from product flavor: xhdpi
  public static final String DENSITY_FLAVOR = "xhdpi";
  // Field from product flavor: api25
  public static final String API_FLAVOR = "api25";
}
