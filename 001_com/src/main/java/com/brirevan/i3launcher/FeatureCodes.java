/*
 * Names the numeric feature codes that FeatureFlags passes to FeatureSwitch3.isFeatureEnabled. As
 * interface fields, the constants are implicitly public static final, and each name just repeats
 * its value. The codes are sparse and not kept sorted, so a new one can go anywhere. Reusing an
 * existing value would make two names query the same switch.
 */
package com.brirevan.i3launcher;

// 功能编码
public interface FeatureCodes {

  int FEATURE_0 = 0;

  int FEATURE_6 = 6;
  int FEATURE_8 = 8;
  int FEATURE_16 = 16;
  int FEATURE_49 = 49;

  int FEATURE_57 = 57;
  int FEATURE_58 = 58;

  int FEATURE_67 = 67;

  int FEATURE_69 = 69;

  int FEATURE_74 = 74;

  int FEATURE_83 = 83;

  int FEATURE_92 = 92;

  /**
   * Declared after 92, but only the value is passed on, so declaration order never affects a
   * lookup.
   */
  int FEATURE_91 = 91;

  int FEATURE_93 = 93;

  int FEATURE_119 = 119;

  int FEATURE_121 = 121;

  int FEATURE_122 = 122;

  int FEATURE_124 = 124;

  int FEATURE_125 = 125;

  int FEATURE_126 = 126;

  int FEATURE_127 = 127;

  int FEATURE_128 = 128;

  int FEATURE_129 = 129;

  int FEATURE_130 = 130;

  int FEATURE_131 = 131;

  int FEATURE_132 = 132;

  int FEATURE_133 = 133;

  int FEATURE_137 = 137;

  int FEATURE_139 = 139;

  int FEATURE_140 = 140;

  int FEATURE_141 = 141;

  int FEATURE_142 = 142;

  int FEATURE_143 = 143;

  int FEATURE_300 = 300;

  int FEATURE_1000 = 1000;

  int FEATURE_1200 = 1200;

  int FEATURE_10120 = 10120;

  int FEATURE_31000 = 31000;

  int FEATURE_31020 = 31020;

  int FEATURE_33000 = 33000;

  int FEATURE_33001 = 33001;

  int FEATURE_33002 = 33002;

  int FEATURE_33003 = 33003;

  int FEATURE_33004 = 33004;

  int FEATURE_33006 = 33006;

  int FEATURE_33100 = 33100;

  int FEATURE_66003 = 66003;

  int FEATURE_70001 = 70001;

  int FEATURE_70002 = 70002;

  int FEATURE_70003 = 70003;

  int FEATURE_70004 = 70004;

  int FEATURE_70005 = 70005;

  int FEATURE_70006 = 70006;

  int FEATURE_70007 = 70007;

  int FEATURE_70009 = 70009;

  int FEATURE_70011 = 70011;

  int FEATURE_70012 = 70012;

  int FEATURE_70013 = 70013;

  int FEATURE_70014 = 70014;

  int FEATURE_72001 = 72001;

  int FEATURE_72002 = 72002;

  int FEATURE_80000 = 80000;

  int FEATURE_80001 = 80001;

  int FEATURE_80002 = 80002;

  int FEATURE_90001 = 90001;
}
