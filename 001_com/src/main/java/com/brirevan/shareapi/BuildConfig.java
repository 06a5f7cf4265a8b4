package com.brirevan.shareapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String JenkinsName = "AL_OpenApi";
  public static final String JenkinsRevision = "96";
  public static final String GitTag = "v1.0.11_secretapi-5-g4c06e33";
  public static final String GitSHA = "4c06e33";
  public static final String GitBranch = "origin/master";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.shareapi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
