package com.brirevan.database;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.database";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.database";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String GIT_DESCRIBE = "v2.0.17_database-4-gebe33ee";
  public static final String GIT_COMMIT = "ebe33ee";
  public static final String GIT_BRANCH = "origin/master";
  public static final String FLAVOR_TYPE = "";
  public static final String LIBRARY_NAME = "AL_Database";
  public static final String BUILD_NUMBER = "25";
}
