package com.brirevan.function.api;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String applicationId = "com.brirevan.function.api";
    public static final String buildType = "release";
    public static final String flavorCombined = "xhdpiApi25";
    public static final String flavorDensity = "xhdpi";
    public static final String flavorApiLevel = "api25";
    public static final int VERSION_CODE = -1;
    public static final String versionName = "";
    /**
     * @deprecated
     * @see #applicationId
     */
    @Deprecated
    public static final String applicationIdAlias = "com.brirevan.function.api";
}
