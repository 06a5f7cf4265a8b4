package com.brirevan.audio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String MODULE_NAME = "AL_Hardware";
    public static final String APPLICATION_ID = "com.brirevan.audio";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String GIT_BRANCH = "origin/master";
    public static final String GIT_COMMIT = "643c665";
    public static final String GIT_DESCRIBE = "v2.1.1_audio-record-3-g643c665";
    public static final String BUILD_NUMBER = "13";
    public BuildConfig() {
    }
}
