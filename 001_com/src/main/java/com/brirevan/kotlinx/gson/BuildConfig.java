package com.brirevan.kotlinx.gson;

public final class BuildConfig {

  public final static boolean DEBUG = false;

  public final static String APPLICATION_ID = "com.brirevan.kotlinx.gson";

  public final static String BUILD_TYPE = "release";
}
