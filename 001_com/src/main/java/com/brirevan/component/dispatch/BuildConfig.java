package com.brirevan.component.dispatch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1;

  public static final String APPLICATION_ID = "com.brirevan.component.dispatch";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";

  public static final String PRODUCT_FLAVOR = "";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.component.dispatch";
  public static final String FLAVOR = "";
  public static final String BUILD_NUMBER = "5";
  public static final String GIT_COMMIT = "0ed802e";
  public static final String GIT_BRANCH = "master";
  public static final String MODULE_NAME = "AL_Component";
}
