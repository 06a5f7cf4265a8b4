package com.brirevan.main;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.brirevan.main";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.main";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR_COMBINED = "xhdpiApi25";

  public static final String FLAVOR_DIMENSION = "";

  public static final int VERSION_CODE = -1;

  public static final String DENSITY_FLAVOR = "xhdpi";

  public static final String API_FLAVOR = "api25";
}
