package com.brirevan.log;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.brirevan.log";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.log";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final String FLAVOR_DIMENSION = "";

  public static final int VERSION_CODE = -1;

  public static final String GIT_BRANCH = "origin/master";

  public static final String GIT_COMMIT = "4b60077";

  public static final String GIT_DESCRIBE = "v2.8.0_log-2-g4b60077";

  public static final String MODULE_NAME = "AL_Log";

  public static final String BUILD_NUMBER = "18";
}
