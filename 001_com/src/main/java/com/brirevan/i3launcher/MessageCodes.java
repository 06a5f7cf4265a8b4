/*
 * Integer codes for message handling, each named after the value it holds, e.g. CODE_120001 is
 * 120001. The numbers are sparse, so a value missing here, such as 1 or 3, has no name.
 */
package com.brirevan.i3launcher;

/**
 * 消息处理码
 */
public interface MessageCodes {
    int CODE_0 = 0;
    int CODE_2 = 2;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_12 = 12;
    int CODE_13 = 13;
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_18 = 18;
    int CODE_21 = 21;
    int CODE_23 = 23;
    int CODE_24 = 24;
    int CODE_25 = 25;
    int CODE_36 = 36;
    int CODE_41 = 41;
    int CODE_42 = 42;
    int CODE_43 = 43;
    int CODE_50 = 50;
    int CODE_52 = 52;
    int CODE_60 = 60;
    int CODE_70 = 70;
    int CODE_71 = 71;
    int CODE_72 = 72;
    int CODE_73 = 73;
    int CODE_80 = 80;
    int CODE_99 = 99;
    int CODE_102 = 102;
    int CODE_103 = 103;
    int CODE_104 = 104;
    int CODE_105 = 105;
    int CODE_106 = 106;
    int CODE_107 = 107;
    int CODE_108 = 108;
    int CODE_109 = 109;
    int CODE_110 = 110;
    /**
     * Six-digit codes, outside the two- and three-digit range of the rest.
     */
    int CODE_120001 = 120001;
    int CODE_120002 = 120002;
    int CODE_125 = 125;
    /**
     * From 200 to 208 every value has a name, unlike the gaps below 200.
     */
    int CODE_200 = 200;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_203 = 203;
    int CODE_204 = 204;
    int CODE_205 = 205;
    int CODE_206 = 206;
    int CODE_207 = 207;
    int CODE_208 = 208;
}
