package com.brirevan.face.unlock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brirevan.face.unlock";
    public static final String BUILD_TYPE = "release";
}
