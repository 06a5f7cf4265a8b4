package com.brirevan.im.common;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.im.common";

  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.im.common";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 10000;

  public static final String VERSION_NAME = "1.0.0";

  public static final String PROJECT_NAME="AL_IM";

  public static final String GIT_BRANCH="origin/master";

  public static final String GIT_COMMIT_ID="233924b";

  public static final String GIT_DESCRIBE="v3.6.5_im-core-4-g233924b";

  public static final String BUILD_NUMBER="116";
}
