package com.brirevan.themelib.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.themelib.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v1.2.6_themelib-data-7-g22c9450";
  public static final String BUILD_NUMBER = "122";
  public static final String LIBRARY_NAME = "AL_ThemeLib";
  public static final String FLAVOR_DIMENSION = "";
  public static final String GIT_COMMIT = "22c9450";
  public static final String GIT_BRANCH = "origin/master";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.themelib.common";
}
