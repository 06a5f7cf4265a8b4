package com.brirevan.negativescreen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.negativescreen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.negativescreen";
  public static final String FLAVOR_COMBINED = "xhdpiApi25";
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";
}
