/*
 * Mode codes kept as strings, each holding the digits of its name: 0 through 38 without gaps, then
 * 99.
 */
package com.brirevan.i3launcher;

/**
 * 描述：模式相关Code
 */
public interface ModeCodes {
    /**
     * Being strings, they compare with equals, and sorting orders them by text, so "10" comes
     * before "2".
     */
    String CODE_0 = "0";
    String CODE_1 = "1";
    String CODE_2 = "2";
    String CODE_3 = "3";
    String CODE_4 = "4";
    String CODE_5 = "5";
    String CODE_6 = "6";
    String CODE_7 = "7";
    String CODE_8 = "8";
    String CODE_9 = "9";
    String CODE_10 = "10";
    String CODE_11 = "11";
    String CODE_12 = "12";
    String CODE_13 = "13";
    String CODE_14 = "14";
    String CODE_15 = "15";
    String CODE_16 = "16";
    String CODE_17 = "17";
    String CODE_18 = "18";
    String CODE_19 = "19";
    String CODE_20 = "20";
    String CODE_21 = "21";
    String CODE_22 = "22";
    String CODE_23 = "23";
    String CODE_24 = "24";
    String CODE_25 = "25";
    String CODE_26 = "26";
    String CODE_27 = "27";
    String CODE_28 = "28";
    String CODE_29 = "29";
    String CODE_30 = "30";
    String CODE_31 = "31";
    String CODE_32 = "32";
    String CODE_33 = "33";
    String CODE_34 = "34";
    String CODE_35 = "35";
    String CODE_36 = "36";
    String CODE_37 = "37";
    String CODE_38 = "38";
    /**
     * Stands apart from the 0 to 38 run; Integer.parseInt gives 99, and no code between 39 and 98
     * exists.
     */
    String CODE_99 = "99";
}
