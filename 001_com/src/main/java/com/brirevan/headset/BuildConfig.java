package com.brirevan.headset;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.headset";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.headset";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR_SCREEN	= "xhdpi";
  public static final String FLAVOR_API = "api25";
}
