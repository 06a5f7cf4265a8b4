package com.brirevan.initializer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.initializer";
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.initializer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1";
  public static final String MODULE_NAME = "AL_Initializer";
  public static final String GIT_COMMIT = "38b0c8e";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_TAG = "";
  public static final String EXTRA_INFO = "";
}
