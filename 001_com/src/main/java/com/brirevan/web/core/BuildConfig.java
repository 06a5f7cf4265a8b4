package com.brirevan.web.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.web.core";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.web.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String JenkinsName = "AL_WebComponent";
  public static final String JenkinsRevision = "52";
  public static final String GitSHA = "d029660";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v3.2.7_web-client-3-gd029660";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
