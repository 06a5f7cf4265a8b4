package com.ss.ugc.android.alpha_player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.ugc.android.alpha_player";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.ss.ugc.android.alpha_player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_COMMIT = "b5c6eda";
  public static final String GIT_DESCRIBE = "v3.4.3_ui-widget-2-gb5c6eda";
  public static final String LIBRARY_NAME = "AL_UI";
  public static final String BUILD_NUMBER = "38";
}
