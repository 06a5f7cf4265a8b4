package com.brirevan.ipc.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.ipc.client";
  @Deprecated
  public static final String APPLICATION_ID_ALIAS = "com.brirevan.ipc.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR_SUFFIX = "";
}
