package com.brirevan.bigdata.report;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.bigdata.report";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  @Deprecated
  public static final String legacyApplicationId = "com.brirevan.bigdata.report";
  public static final String serverTag = "bigdataServer_f98fe33";
  public static final String gitBranch = "origin/master";
  public static final String gitCommit = "f98fe33";
  public static final String gitDescribe = "v3.3.3_bigdata-client-2-gf98fe33";
  public static final String projectName = "AL_Bigdata";
  public static final String buildNumber = "59";
}
