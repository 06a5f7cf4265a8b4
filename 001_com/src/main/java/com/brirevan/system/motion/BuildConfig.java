package com.brirevan.system.motion;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String applicationId = "com.brirevan.system.motion";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int VERSION_CODE = 1;
  public static final String versionName = "1.0";
}
