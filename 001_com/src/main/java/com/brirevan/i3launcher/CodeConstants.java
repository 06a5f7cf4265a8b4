/*
 * Holds int codes whose names spell their values, a nested group of sub-codes, and three
 * package-name strings. All are implicitly public static final compile-time constants, so switch
 * statements can use them as case labels and callers copy the values when compiled. Declaration
 * order carries no meaning and is not numeric.
 */
package com.brirevan.i3launcher;

/**
 * 各类码值及包名常量
 */
public interface CodeConstants {

    int code4 = 4;
    int code20 = 20;

    int code28 = 28;
    int code30 = 30;

    int code35 = 35;

    int code36 = 36;

    int code40 = 40;

    int code60 = 60;
    int code92 = 92;
    int code94 = 94;
    int code97 = 97;

    int code104 = 104;

    int code183 = 183;

    int code290 = 290;
    
    int code292 = 292;

    int code256 = 256;

    int code394 = 394;
    int code396 = 396;
    int code408 = 408;
    int code480 = 480;

    int code477 = 477;
    /**
     * code470Alt has the same value as code470, and code473Alt the same as code473. Putting both
     * names of a pair into one switch is a duplicate case label and does not compile.
     */
    int code470Alt = 470;

    int code471 = 471;
    int code473Alt = 473;
    int code474 = 474;
    int code476 = 476;
    int code478 = 478;
    int code479 = 479;
    int code553 = 553;

    int code470 = 470;
    int code473 = 473;
    int code10010 = 10010;
    int code10020 = 10020;

    int code11006 = 11006;

    int code11007 = 11007;

    int code15103 = 15103;

    int code24003 = 24003;
    int code24009 = 24009;
    int code24014 = 24014;

    int code24501 = 24501;

    int code24503 = 24503;

    int code24999 = 24999;

    int code19012 = 19012;

    int code33001 = 33001;

    int code350 = 350;
    int code1040 = 1040;
    int code48001 = 48001;
    int code10002 = 10002;
    int code10165 = 10165;
    int code24006 = 24006;
    int code24007 = 24007;
    int code24008 = 24008;
    int code26002 = 26002;
    int code26306 = 26306;
    int code5 = 5;
    int code26308 = 26308;
    int code29001 = 29001;
    int code29009 = 29009;
    int code29012 = 29012;
    int code29013 = 29013;

    /**
     * These three strings are the only non-int fields at this level.
     */
    String initServicePackage = "com.brirevan.initservice";
    String storyPackage = "com.brirevan.story";
    String funManagerPackage = "com.brirevan.funmanager";

    /**
     * The sub-codes are separate names whose values do not overlap the top-level codes; for
     * example, 11001 to 11004 here sit beside 11006 and 11007 above.
     */
    interface SubCodeConstants {
        int code1 = 1;
        int code2 = 2;
        int code501 = 501;
        int code540 = 540;
        int code541 = 541;
        int code11004 = 11004;
        int code543 = 543;
        int code544 = 544;
        int code545 = 545;
        int code551 = 551;
        int code11003 = 11003;
        int code11001 = 11001;
        int code11002 = 11002;
        int code39000011 = 39000011;
        int code39000012 = 39000012;
        int code43000 = 43000;
        int code43001 = 43001;
        int code11010 = 11010;
        int code11011 = 11011;
    }
}
