package com.brirevan.basedata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.basedata";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.basedata";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_EMPTY = "";
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";
  public static final String FLAVOR_DENSITY_API = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
}
