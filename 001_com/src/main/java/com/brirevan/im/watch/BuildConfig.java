package com.brirevan.im.watch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.im.watch";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.im.watch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20000;
  public static final String VERSION_NAME = "2.0.0";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_COMMIT = "233924b";
  public static final String GIT_TAG = "v3.6.6_im-core";
  public static final String PROJECT_NAME = "AL_IM";
  public static final String BUILD_NUMBER = "118";
}
