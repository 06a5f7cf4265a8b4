package com.brirevan.assistantapi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String MODULE_NAME = "AL_OpenApi";
    public static final String APPLICATION_ID = "com.brirevan.assistantapi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String GIT_BRANCH = "origin/master";
    public static final String GIT_COMMIT = "0b504e6";
    public static final String GIT_DESCRIBE = "v1.0.1-AuthApi-90-g0b504e6";
    public static final String BUILD_NUMBER = "9";
    public BuildConfig() {
    }
}
