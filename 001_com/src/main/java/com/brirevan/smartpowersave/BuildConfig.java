package com.brirevan.smartpowersave;

public final class BuildConfig {

  public static final String APPLICATION_ID = "com.brirevan.smartpowersave";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.smartpowersave";
  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
  public static final boolean DEBUG = false;
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";


  public static final String FLAVOR_COMBINED = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
}
