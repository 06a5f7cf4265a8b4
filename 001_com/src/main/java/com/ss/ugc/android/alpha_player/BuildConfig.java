package com.ss.ugc.android.alpha_player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.ugc.android.alpha_player";
  @Deprecated
  public static final String b = "com.ss.ugc.android.alpha_player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String f = "origin/master";
  public static final String g = "b5c6eda";
  public static final String h = "v3.4.3_ui-widget-2-gb5c6eda";
  public static final String i = "AL_UI";
  public static final String j = "38";
}
