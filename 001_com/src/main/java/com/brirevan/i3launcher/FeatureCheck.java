/*
 * Asks the platform FeatureSupport class about ND03 and returns false if that class or method is
 * missing at runtime.
 */
package com.brirevan.i3launcher;

import com.brirevan.secure.feature.FeatureSupport;

public class FeatureCheck {

  // 系统不提供该接口时返回false
  public static boolean supportsND03Feature() {
    try {
      return FeatureSupport.supportND03Feature();
    } catch (NoClassDefFoundError error) {
      return false;
    } catch (NoSuchMethodError error) {
      return false;
    }
  }
}
