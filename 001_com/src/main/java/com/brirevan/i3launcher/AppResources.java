/*
 * Collects the app's string resource IDs as constants in nested holder classes so other code can
 * refer to them. Neither holder class can be instantiated.
 */
package com.brirevan.i3launcher;

/**
 * 应用资源 ID 管理类
 *
 */
public final class AppResources {

  private AppResources() {
  }

  /**
   * 应用的R.string资源
   */
  public static final class StringResources {

    public static final int app_name = R.string.app_name;
    public static final int assistant_start_app = R.string.assistant_start_app;

    private StringResources() {
    }
  }

  public static final class StringIds {

    private StringIds() {
    }

    public static final int app_name = R.string.app_name;
  }
}
