package com.brirevan.themelib.data;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.themelib.data";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  // Module fields
  public static final String GIT_BRANCH = "origin/master";

  public static final String GIT_COMMIT_HASH = "5a8c83a";

  public static final String GIT_DESCRIBE_VERSION ="v1.2.5_themelib-data-2-g5a8c83a";


  public static final String PROJECT_NAME = "AL_ThemeLib";

  public static final String BUILD_NUMBER = "121";

@Deprecated public static final String LEGACY_APPLICATION_ID = "com.brirevan.themelib.data";
}
