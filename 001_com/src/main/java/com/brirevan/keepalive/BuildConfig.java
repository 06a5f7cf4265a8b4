package com.brirevan.keepalive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.keepalive";
  @Deprecated
  public static final String APPLICATION_ID_ALIAS = "com.brirevan.keepalive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR_SUFFIX = "";

  // Fields from product flavor: xhdpiApi25
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API_LEVEL = "api25";
}
