package com.brirevan.themelib.server;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.themelib.server";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  public static final String LIBRARY_NAME = "AL_ThemeLib";
  public static final String GIT_COMMIT = "1054a9c";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_DESCRIBE = "v1.0.7_themelib-client-12-g1054a9c";
  public static final String BUILD_NUMBER = "110";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.themelib.server";
}
