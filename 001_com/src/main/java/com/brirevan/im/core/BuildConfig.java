package com.brirevan.im.core;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.im.core";

  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.im.core";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 210;

  public static final String VERSION_NAME = "2.1.0";

  public static final String OPTIONAL_TAG = "null";

  public static final String PROJECT_NAME = "AL_IM";

  public static final String GIT_BRANCH = "origin/master";

  public static final String GIT_COMMIT_ID = "233924b";

  public static final String COMMON_LIBRARY_VERSION = "v1.3.16_im-common";

  public static final String BUILD_NUMBER = "117";
}
