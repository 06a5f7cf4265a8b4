/*
 * Answers yes/no questions about device capabilities. Most methods pass one FeatureCodes constant
 * to FeatureSwitch3.isFeatureEnabled and return its answer unchanged; isFeatureById does the same
 * for a code chosen by the caller. Other methods check the Android API level, ask DeviceInfo6
 * about region or a named support string, or test whether a system property read through
 * SystemPropertyHelper is non-empty. A group of methods return fixed constants. This class caches
 * nothing, so every call repeats its lookup.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.text.TextUtils;

/**
 * 功能开关相关工具类
 */
public class FeatureFlags {
  private static final String TAG = "FuncUtil";

  /**
   * Wrappers like this add no logic; changing the constant here only changes which switch
   * FeatureSwitch3 is asked about.
   */
  public static boolean isFeature57() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_57);
  }

  public static boolean isAndroidNougatOrLater() {
    // Build.VERSION_CODES.N is API 24, so API 23 gives false and API 24 or higher gives true.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  public static boolean isFeature58() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_58);
  }

  public static boolean isI12Supported() {
    // The literal I12 goes to DeviceInfo6.isSupported unchanged, and its answer is returned.
    return DeviceInfo6.isSupported("I12");
  }

  /**
   * 海外版：地区不是 CN、HK、TW（与 BrandStringUtils 的品牌名划分一致）
   */
  public static boolean isOverseas() {
    // True only when none of the three region checks matches. A device matching only TH returns
    // true; one matching HK returns false.
    return !(DeviceInfo6.isRegion("CN") || DeviceInfo6.isRegion("HK") || DeviceInfo6.isRegion("TW"));
  }

  /**
   * 本机型不支持电信卡（I12 不支持联通、电信）
   */
  public static boolean isTelecomRestricted() {
    // Delegates straight to isI12Supported, so both return the same value.
    return isI12Supported();
  }

  /**
   * 截屏提示：本机系统有截屏开关（persist.sys.screenshot 已定义）
   */
  public static boolean isScreenshotTipSupported() {
    // With the empty default, an undefined property reads as empty and gives false. Any defined
    // value gives true, even 0, because only emptiness is tested.
    return !TextUtils.isEmpty(SystemPropertyHelper.getString("persist.sys.screenshot", ""));
  }

  public static boolean isFeature8() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_8);
  }

  public static boolean isFeature49() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_49);
  }

  public static boolean isFeature10120() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_10120);
  }

  public static boolean isFeature128() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_128);
  }

  public static boolean isFeature31000() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_31000);
  }

  public static boolean isFeature31020() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_31020);
  }

  public static boolean isAndroidOreoOrI18() {
    // Either condition is enough: an API 25 device that supports I18 returns true, as does any
    // device on API 26 (O) or later.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            || DeviceInfo6.isSupported("I18");
  }

  public static boolean isFeature67() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_67);
  }

  public static boolean isFeature69() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_69);
  }

  //是否为android O及以上或I18设备
  public static boolean isAndroidOreoOrI18Alt() {
    // Same expression as isAndroidOreoOrI18, so the two agree for as long as they are edited
    // together.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            || DeviceInfo6.isSupported("I18");
  }

  public static boolean isFeature83() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_83);
  }

  public static boolean isFeature300() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_300);
  }

  public static boolean isFeature92() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_92);
  }

  public static boolean isFeature119() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_119);
  }

  public static boolean isFeature91() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_91);
  }

  public static boolean isFeature93() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_93);
  }

  public static boolean isFeature1000() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_1000);
  }

  public static boolean isFeature121() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_121);
  }

  public static boolean isFeature122() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_122);
  }

  public static boolean isFeature140() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_140);
  }

  public static boolean isFeature141() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_141);
  }

  public static boolean isFeature66003() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_66003);
  }

  public static boolean isFeature33100() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_33100);
  }

  public static boolean isFeature33003() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_33003);
  }

  public static boolean isFeature124() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_124);
  }

  public static boolean isFeature125() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_125);
  }

  public static boolean isFeature126() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_126);
  }

  public static boolean isFeature130() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_130);
  }

  public static boolean isFeature139() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_139);
  }

  public static boolean isFeature72001() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_72001);
  }

  public static boolean isFeature72002() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_72002);
  }

  /**
   * 根据feature的code来判断对应功能是否已经支持
   *
   * @param featureCode 功能code
   * @return 是否支持
   */
  public static boolean isFeatureById(int featureCode) {
    // No range check: any int, whether listed in FeatureCodes or not, goes straight to
    // FeatureSwitch3.
    return FeatureSwitch3.isFeatureEnabled(featureCode);
  }

  public static boolean isFeature80000() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_80000);
  }

  public static boolean isFeature80001() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_80001);
  }

  public static boolean isFeature80002() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_80002);
  }

  /**
   * 是否设置了careme版本属性
   *
   * @return 属性不为空时返回true
   */
  public static boolean isCareMeVersionPresent() {
    // An unset property reads as the empty default and yields false; any set value, whatever its
    // content, yields true.
    String careMeVersion = SystemPropertyHelper.getString("ro.product.careme.version", "");
    return !TextUtils.isEmpty(careMeVersion);
  }

  public static boolean isFeature90001() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_90001);
  }

  public static boolean isFeature142() {
    return FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_142);
  }

  public static boolean isFeature143Absent() {
    // Inverted: true when feature 143 is not enabled, false when it is.
    return !FeatureSwitch3.isFeatureEnabled(FeatureCodes.FEATURE_143);
  }

  /**
   * 固定返回true
   */
  public static boolean alwaysTrueA() {
    // Like the other alwaysTrue methods and alwaysFalse, no lookup happens, so every device gets
    // the same result.
    return true;
  }

  public static boolean alwaysTrueB() {
    return true;
  }

  public static boolean alwaysTrueC() {
    return true;
  }

  public static boolean alwaysTrueD() {
    return true;
  }

  public static boolean alwaysTrueE() {
    return true;
  }

  /**
   * The only constant method here that returns false.
   */
  public static boolean alwaysFalse() {
    return false;
  }

  public static boolean alwaysTrueF() {
    return true;
  }

  public static boolean alwaysTrueG() {
    return true;
  }

  public static boolean alwaysTrueH() {
    return true;
  }
}
