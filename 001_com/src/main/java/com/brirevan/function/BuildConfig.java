package com.brirevan.function;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String applicationId = "com.brirevan.function";
    public static final String buildType = "release";
    public static final String flavorCombined = "xhdpiApi25";
    public static final String flavorDensity = "xhdpi";
    public static final String flavorApiLevel = "api25";
    public static final int VERSION_CODE = 1;
    public static final String versionName = "1.0";
    /**
     * @deprecated
     * @see #applicationId
     */
    @Deprecated
    public static final String applicationIdAlias = "com.brirevan.function";
}
