package com.brirevan.dataservice.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.dataservice.api";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.dataservice.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR_TYPE = "";
}
