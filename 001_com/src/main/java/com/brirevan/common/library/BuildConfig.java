package com.brirevan.common.library;

/**
 * Automatically generated file. DO NOT MODIFY在下次构建时自动生成配置信息，请不要对该类的代码作任何修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.common.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: xhdpi
  public static final String FLAVOR_DENSITY = "xhdpi";
  // Field from product flavor: api25
  public static final String FLAVOR_API = "api25";
  /** @deprecated 已废弃，请统一使用 {@link #APPLICATION_ID} 替代 */
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.brirevan.common.library";
}
