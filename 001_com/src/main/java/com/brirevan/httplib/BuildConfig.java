package com.brirevan.httplib;

/**
 * 声明BuildConfig
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brirevan.httplib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "v4.0.8_http-watch-3-g81d0422";
    public static final String LOG_TAG = "AL_Http";
    public static final String GIT_BRANCH = "origin/master";
    public static final String GIT_COMMIT = "81d0422";
    public static final String BUILD_COUNT = "67";
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.httplib";
    public static final int BUILD_NUMBER = 102;
    public static final String FLAVOR_NAME = "";
}
