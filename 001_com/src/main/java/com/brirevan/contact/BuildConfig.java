package com.brirevan.contact;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = -1;

  public static final String APPLICATION_ID = "com.brirevan.contact";
  public static final String BUILD_TYPE = "release";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.contact";

  public static final String FLAVOR_COMBINED = "xhdpiApi25";
  public static final String FLAVOR_EMPTY = "";
  public static final String DENSITY_FLAVOR = "xhdpi";
  public static final String API_FLAVOR = "api25";
}
