/*
 * Shared numeric, text and timing constants, most named after the value they hold rather than a
 * purpose. Many values repeat under different names, such as 1 in CONFIG_ONE, CONFIG_ONE_Q,
 * CONFIG_ONE_I and others, so each name is its own constant and changing one leaves the rest as
 * they are.
 */
package com.brirevan.i3launcher;

/**
 * App配置常量
 */
public interface AppConfig {
    int CONFIG_ZERO = 0;
    int CONFIG_ONE = 1;
    int CONFIG_TWO = 2;
    int CONFIG_THREE = 3;
    int CONFIG_FOUR = 4;
    int CONFIG_FIVE = 5;
    int CONFIG_TEN = 10;
    int CONFIG_TWENTY = 20;
    int CONFIG_SIXTEEN = 16;
    int CONFIG_120 = 120;
    int CONFIG_200 = 200;
    int CONFIG_22 = 22;
    int CONFIG_23 = 23;
    int CONFIG_24 = 24;
    int CONFIG_32 = 32;
    /**
     * A double, so arithmetic with it is done in floating point and an int result needs a cast,
     * e.g. (int) (10 * 5.55) is 55.
     */
    double CONFIG_RATIO = 5.55;
    int CONFIG_254 = 254;
    int CONFIG_SIXTEEN_M = 16;
    int CONFIG_SIX_S = 6;
    int CONFIG_SIXTEEN_T = 16;
    int CONFIG_SEVENTEEN = 17;
    int CONFIG_EIGHTEEN = 18;
    int CONFIG_NINETEEN = 19;
    int CONFIG_TWENTY_X = 20;
    int CONFIG_TWENTY_ONE = 21;
    int CONFIG_TWENTY_TWO = 22;
    int CONFIG_ONE_Q = 1;
    int CONFIG_TWO_R = 2;
    int CONFIG_FIVE_B = 5;
    int CONFIG_TEN_C = 10;
    int CONFIG_ZERO_D = 0;
    int CONFIG_ONE_I = 1;
    int CONFIG_ONE_P = 1;
    int CONFIG_FIFTEEN = 15;
    int CONFIG_THREE_ALT = 3;
    int CONFIG_FIVE_D = 5;
    int CONFIG_SIXTEEN_L = 16;
    int CONFIG_FOUR_R = 4;
    int CONFIG_TWO_Q = 2;
    int CONFIG_THIRTY = 30;
    int CONFIG_ZERO_L = 0;
    int CONFIG_THREE_THIRD = 3;
    int CONFIG_ZERO_M = 0;
    int CONFIG_FIVE_ALT = 5;
    float CONFIG_SCALE = 10f;
    /**
     * Fits in an int, but multiplying it by 18 or more overflows: 120000000 × 18 = 2160000000,
     * above Integer.MAX_VALUE 2147483647.
     */
    int CONFIG_LIMIT = 120000000;
    int CONFIG_SIX_HUNDRED = 600;
    int CONFIG_TWENTY_O = 20;
    int CONFIG_ONE_OTHER = 1;
    int CONFIG_TWO_THIRD = 2;
    int CONFIG_ZERO_OTHER = 0;
    int CONFIG_ONE_STEP = 1;
    int CONFIG_ZERO_STEP = 0;
    int CONFIG_TWO_KIND = 2;
    int CONFIG_ONE_KIND = 1;
    int CONFIG_ZERO_KIND = 0;
    int CONFIG_ONE_MODE = 1;
    int CONFIG_ZERO_MODE = 0;
    int CONFIG_ONE_FLAG = 1;
    int CONFIG_ZERO_FLAG = 0;
    int CONFIG_ONE_THIRD = 1;
    int CONFIG_ZERO_THIRD = 0;
    int CONFIG_FOUR_THIRD = 4;
    /**
     * Same text as this file's package.
     */
    String CONFIG_PACKAGE = "com.brirevan.i3launcher";
    int CONFIG_MAGIC = 61166;
    /**
     * Declared long, so sums and products that include these values are computed in long.
     */
    long CONFIG_INTERVAL_SECONDS = 30;
    long CONFIG_DELAY_MS = 1000;
    long CONFIG_TIMEOUT_SHORT_MS = 10000;
    long CONFIG_LONG_DELAY_MS = 70000;
    long CONFIG_SHORT_DELAY_MS = 20000;
    long CONFIG_TIMEOUT_MS = 36000;
    long CONFIG_DURATION_MINUTES = 720;
}
