package com.brirevan.ui.widget;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.ui.widget";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  /**
   * Applications ID.
   */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.ui.widget";

  /**
   * Git branch.
   */
  public static final String GIT_BRANCH = "origin/master";

  /**
   * Git commit ID.
   */
  public static final String GIT_COMMIT = "f7f7dbd";

  /**
   * Git tag.
   */
  public static final String GIT_TAG = "v3.6.23_ui-widget-2-gf7f7dbd";

  /**
   * Library name.
   */
  public static final String LIBRARY_NAME = "AL_UI";

  /**
   * Version number.
   */
  public static final String BUILD_NUMBER = "123";
}
