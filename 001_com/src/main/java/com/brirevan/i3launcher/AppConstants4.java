/*
 * Groups integer resource ids, integer status codes, module package names and activity class names
 * as constants in nested interfaces. Every field is therefore implicitly public static final, and
 * because each is a constant expression, callers compile its value directly into their own code.
 * Most resource and status names embed their own value, so renumbering one means renaming it and
 * rebuilding every caller. RESOURCE_FACE_UNLOCK is the id that UnlockCommonUtil passes to
 * PolicyHelper to decide whether face unlock is enabled.
 */
package com.brirevan.i3launcher;

/**
 * 全局常量
 */
@SuppressWarnings("unused")
public class AppConstants4 {

    /**
     * 资源Id信息
     */
    public interface ResourceIds {

        /**
         * Entries are not kept in numeric order, so a new value has to be checked against the
         * whole list before it is added, not just against the lines near it.
         */
        int RESOURCE_109 = 109;
        int RESOURCE_110 = 110;
        int RESOURCE_113 = 113;
        int RESOURCE_114 = 114;
        int RESOURCE_115 = 115;
        int RESOURCE_116 = 116;
        int RESOURCE_118 = 118;
        int RESOURCE_120 = 120;
        int RESOURCE_121 = 121;
        int RESOURCE_124 = 124;
        int RESOURCE_215 = 215;
        int RESOURCE_217 = 217;
        int RESOURCE_237 = 237;
        int RESOURCE_2125 = 2125;
        int RESOURCE_2130 = 2130;
        int RESOURCE_236 = 236;
        int RESOURCE_2142 = 2142;
        int RESOURCE_2262 = 2262;
        int RESOURCE_2174 = 2174;
        int RESOURCE_2193 = 2193;
        int RESOURCE_2194 = 2194;
        int RESOURCE_2189 = 2189;
        int RESOURCE_2494 = 2494;
        int RESOURCE_231 = 231;
        int RESOURCE_2154 = 2154;
        int RESOURCE_2126 = 2126;
        int RESOURCE_26 = 26;
        int RESOURCE_2799 = 2799;
        int RESOURCE_2478 = 2478;
        int RESOURCE_2479 = 2479;
        int RESOURCE_2498 = 2498;
        int RESOURCE_2459 = 2459;
        int RESOURCE_2502 = 2502;
        int RESOURCE_2500 = 2500;
        int RESOURCE_2501 = 2501;
        int RESOURCE_2672 = 2672;
        int RESOURCE_2673 = 2673;
        int RESOURCE_2488 = 2488;
        int RESOURCE_2540 = 2540;
        int RESOURCE_2588 = 2588;
        int RESOURCE_2601 = 2601;
        int RESOURCE_2542 = 2542;
        int RESOURCE_2613 = 2613;
        int RESOURCE_2560 = 2560;
        int RESOURCE_2625 = 2625;
        int RESOURCE_2619 = 2619;
        int RESOURCE_83 = 83;
        int RESOURCE_2565 = 2565;
        int RESOURCE_2615 = 2615;
        int RESOURCE_2591 = 2591;
        int RESOURCE_2647 = 2647;
        int RESOURCE_2771 = 2771;
        int RESOURCE_2787 = 2787;
        int RESOURCE_2191 = 2191;
        int RESOURCE_2240 = 2240;
        int RESOURCE_2229 = 2229;
        int RESOURCE_2269 = 2269;
        int RESOURCE_2284 = 2284;
        int RESOURCE_2245 = 2245;
        int RESOURCE_2325 = 2325;
        int RESOURCE_2345 = 2345;
        int RESOURCE_2348 = 2348;
        int RESOURCE_2349 = 2349;
        int RESOURCE_2426 = 2426;
        int RESOURCE_2379 = 2379;
        int RESOURCE_2955 = 2955;
        int RESOURCE_2357 = 2357;
        int RESOURCE_2439 = 2439;
        int RESOURCE_2428 = 2428;
        int RESOURCE_2752 = 2752;
        int RESOURCE_2757 = 2757;
        int RESOURCE_2180 = 2180;
        int RESOURCE_2351 = 2351;
        int RESOURCE_2453 = 2453;
        int RESOURCE_2456 = 2456;
        int RESOURCE_2480 = 2480;
        int RESOURCE_2467 = 2467;
        int RESOURCE_3063 = 3063;
        int RESOURCE_2864 = 2864;
        int RESOURCE_35 = 35;
        int RESOURCE_2927 = 2927;
        int RESOURCE_2898 = 2898;
        int RESOURCE_3062 = 3062;
        int RESOURCE_2939 = 2939;
        int RESOURCE_2901 = 2901;
        int RESOURCE_2941 = 2941;
        int RESOURCE_3091 = 3091;
        int RESOURCE_3160 = 3160;
        int RESOURCE_3155 = 3155;
        int RESOURCE_3152 = 3152;
        int RESOURCE_2504 = 2504;
        int RESOURCE_2134 = 2134;
        /**
         * The same number 3185 is also declared as StatusCodes.STATUS_3185 and
         * FunConstants.FUN_3185. Nothing in this class ties those declarations together, so
         * changing one leaves the others as they are.
         */
        int RESOURCE_3185 = 3185;
        int RESOURCE_3314 = 3314;
        int RESOURCE_3415 = 3415;
        int RESOURCE_3316 = 3316;
        int RESOURCE_3326 = 3326;
        /**
         * This is the only id here with a descriptive name. UnlockCommonUtil.isFaceUnlockEnabled
         * passes it to PolicyHelper.isPolicyEnabled, with false as the default argument.
         */
        int RESOURCE_FACE_UNLOCK = 3347;
        int RESOURCE_3308 = 3308;
        int RESOURCE_3351 = 3351;
        int RESOURCE_3367 = 3367;
        int RESOURCE_3398 = 3398;
        int RESOURCE_3426 = 3426;
        int RESOURCE_3476 = 3476;
        int RESOURCE_3475 = 3475;
        int RESOURCE_2593 = 2593;
        int RESOURCE_2711 = 2711;
        int RESOURCE_2468 = 2468;
        int RESOURCE_2471 = 2471;
        int RESOURCE_2581 = 2581;
        int RESOURCE_2804 = 2804;
        int RESOURCE_2618 = 2618;
        int RESOURCE_2642 = 2642;
        int RESOURCE_2669 = 2669;
        int RESOURCE_2710 = 2710;
        int RESOURCE_2717 = 2717;
        int RESOURCE_2726 = 2726;
        int RESOURCE_2731 = 2731;
        int RESOURCE_2863 = 2863;
        int RESOURCE_3097 = 3097;
        int RESOURCE_2742 = 2742;
        int RESOURCE_2768 = 2768;
        int RESOURCE_2777 = 2777;
        int RESOURCE_2821 = 2821;
        int RESOURCE_2803 = 2803;
        int RESOURCE_2761 = 2761;
        int RESOURCE_2852 = 2852;
        int RESOURCE_2858 = 2858;
        int RESOURCE_2862 = 2862;
        int RESOURCE_2885 = 2885;
        int RESOURCE_2893 = 2893;
        int RESOURCE_45 = 45;
        int RESOURCE_47 = 47;
        int RESOURCE_53 = 53;
        int RESOURCE_63 = 63;
        /**
         * 2183 and 2781 also appear in FunConstants, as do 63, 69, 47, 87, 236, 2428 and 2757. The
         * two sets are declared independently, so editing a value here does not change its
         * FunConstants counterpart.
         */
        int RESOURCE_2183 = 2183;
        int RESOURCE_2781 = 2781;
        int RESOURCE_65 = 65;
        int RESOURCE_67 = 67;
        int RESOURCE_69 = 69;
        int RESOURCE_70 = 70;
        int RESOURCE_73 = 73;
        int RESOURCE_74 = 74;
        int RESOURCE_75 = 75;
        int RESOURCE_76 = 76;
        int RESOURCE_77 = 77;
        int RESOURCE_81 = 81;
        int RESOURCE_87 = 87;
        int RESOURCE_88 = 88;
        int RESOURCE_91 = 91;
        int RESOURCE_101 = 101;
        int RESOURCE_103 = 103;
        int RESOURCE_105 = 105;
        int RESOURCE_2507 = 2507;
        int RESOURCE_108 = 108;
    }

    /**
     * 状态码
     */
    public interface StatusCodes {
        /**
         * Status values fall in the same numeric range as the resource ids, and 3185 occurs in
         * both groups. A bare int therefore does not show by itself whether it is a status code or
         * a resource id.
         */
        int STATUS_2369 = 2369;
        int STATUS_2368 = 2368;
        int STATUS_2367 = 2367;
        int STATUS_2366 = 2366;
        int STATUS_2373 = 2373;
        int STATUS_2665 = 2665;
        int STATUS_2763 = 2763;
        int STATUS_2764 = 2764;
        int STATUS_2723 = 2723;
        int STATUS_2724 = 2724;
        int STATUS_2370 = 2370;
        int STATUS_2521 = 2521;
        int STATUS_3185 = 3185;
    }

    /**
     * 模块包名
     */
    public interface ModulePackages {
        /**
         * Package names are compared as exact, case-sensitive strings, so keep mixed-case entries
         * such as "com.brirevan.intelligentIdentify" and "com.brirevan.photoLiteracy" exactly as written.
         */
        String CAMERA_PACKAGE = "com.brirevan.camera"; // 拍照
        String DIAL_PACKAGE = "com.brirevan.dial"; // 表盘
        String MOMENT_PACKAGE = "com.brirevan.moment";
        String VIRTUAL_SELF_PACKAGE = "com.brirevan.virtualself";
        String THEME_PACKAGE = "com.brirevan.theme"; // 主题
        String APP_UPDATE_PACKAGE = "com.brirevan.appupdate"; // 应用更新
        String DEVICE_MANAGER_PACKAGE = "com.brirevan.devicemanager"; // 设备管理
        String TIME_MEMORY_PACKAGE = "com.brirevan.timememory";
        String PERSONALITY_DRESS_PACKAGE = "com.brirevan.personalitydress";  // 个性装扮
        String HEALTH_CHECK_PACKAGE = "com.brirevan.healthcheck"; // 健康检查
        String SPORT_PACKAGE = "com.brirevan.sport";
        String SPORT_PK_PACKAGE = "com.brirevan.sportpk"; // 运动PK
        String ALARM_CLOCK_PACKAGE = "com.brirevan.alarmclock"; // 闹钟
        /**
         * Unlike the other package names, this one has two segments after com.brirevan and
         * contains an underscore. Because the comparison is exact, it must be copied character for
         * character.
         */
        String GROUP_RED_ENVELOPE_PACKAGE = "com.brirevan.weichat.group_red_envelope"; // 群红包
        String WEICHAT_VIDEO_PACKAGE = "com.brirevan.weichat.video";
        String INTELLIGENT_IDENTIFY_PACKAGE = "com.brirevan.intelligentIdentify"; // 智能识别
        String INTELLIGENT_TRANSLATE_PACKAGE = "com.brirevan.intelligenttranslate"; // 智能翻译
        String PHOTO_LEARN_PACKAGE = "com.brirevan.photolearn";
        String FUN_PHOTO_PACKAGE = "com.brirevan.funphoto";
        String PHOTO_LITERACY_PACKAGE = "com.brirevan.photoLiteracy";
        String BLE_ADD_FRIEND_PACKAGE = "com.brirevan.bleaddfriend"; // BLE

        /**
         * These entries are fully qualified activity class names, not package names. They sit
         * under com.brirevan.camera and com.brirevan.setting, and no package constant in this
         * interface carries the com.brirevan.setting prefix.
         */
        String TAKE_PHOTO_MASK_ACTIVITY =
                "com.brirevan.camera.app.module.takephoto.view.TakePhotoMaskActivity";
        String SPACE_MANAGE_ACTIVITY =
                "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity"; // 储存空间
        /**
         * Its class name does not start with DIAL_PACKAGE, so neither dial constant can be derived
         * from the other.
         */
        String DIAL_ACTIVITY = "com.brirevan.setting.module.dial.activity.DialActivity"; // 手表表盘
        /**
         * This one lives under com.brirevan.i3launcher itself, not under another module's package.
         */
        String LOOP_PICTURE_ACTIVITY =
                "com.brirevan.i3launcher.other.looppicture.view.activity.LoopPictureActivity"; // 图片轮播
    }
}
