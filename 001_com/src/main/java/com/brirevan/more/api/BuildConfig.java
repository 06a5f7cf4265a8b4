package com.brirevan.more.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.more.api";
  @Deprecated
  public static final String APPLICATION_ID_ALIAS = "com.brirevan.more.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_FULL = "xhdpiApi25";
  public static final String FLAVOR_EMPTY = "";
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";
  public static final int VERSION_CODE = -1;
}
