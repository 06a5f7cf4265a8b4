/*
 * Collects theme-related constants: the system property key for the launcher theme, numeric codes
 * from -1 to 11, app package names, fully qualified activity class names, and an enum of default
 * dials. Only the enum has code beyond plain values. It maps each dial name to a small number that
 * repeats across device lines, so NUM alone does not identify a dial.
 */
package com.brirevan.theme;

public class ThemeConstant {

    /**
     * The persist. prefix follows the Android convention for system properties kept across
     * reboots.
     */
    public static String SYSTEM_PROPERTY_THEME = "persist.sys.launcher.theme";

    /**
     * Each code is named only by its value, so VALUE_3 is 3. The names say nothing about what any
     * code means.
     */
    public interface ThemeStatusCodes {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_11 = 11;
    }

    /**
     * APP 包名
     */
    interface AppPackageNames {
        /**
         * Unlike the other nested types, this interface is package-private, so these names are
         * visible only inside com.brirevan.theme.
         */
        String FUN_PHOTO = "com.brirevan.funphoto";
        String TIME_MEMORY = "com.brirevan.timememory";
        String WEICHAT = "com.brirevan.weichat";
        String MOMENT = "com.brirevan.moment";
        String MOTION = "com.brirevan.motion";
        String GRADE = "com.brirevan.grade";
        String BLE_ADD_FRIEND = "com.brirevan.bleaddfriend";
        String MESSAGE = "com.brirevan.message";
        String INTELLIGENT_TRANSLATE = "com.brirevan.intelligenttranslate";
        String INTELLIGENT_IDENTIFY = "com.brirevan.intelligentIdentify";
        String VIRTUAL_SELF = "com.brirevan.virtualself";
        String STOP_CLOCK = "com.brirevan.stopclock";
        String SPORT_PK = "com.brirevan.sportpk";
        String WEATHER = "com.brirevan.weather";
        String SHAKE_AND_SHAKE = "com.brirevan.shakeandshake";
        String ALARM_CLOCK = "com.brirevan.alarmclock";
        String SETTING = "com.brirevan.setting";
        String DIAL = "com.brirevan.dial";
        String BINDING = "com.brirevan.binding";
        String DIAL_STORE = "com.brirevan.dialstore";
        String PERSONALITY_DRESS = "com.brirevan.personalitydress";
        String APP_UPDATE = "com.brirevan.appupdate";
        String THIRD_NOTICE = "com.brirevan.thirdnotice";
        String THEME = "com.brirevan.theme";
        String CARD_PACK = "com.brirevan.cardpack";
        String PHOTO_LITERACY = "com.brirevan.photoLiteracy";
        String PHOTO_LEARN = "com.brirevan.photolearn";
        String MIGRATION = "com.brirevan.migration";
    }

    /**
     * Activity 类名
     */
    public interface ActivityClassNames {
        /**
         * Each value is a fully qualified class name, so renaming or moving the target activity
         * must be matched here exactly.
         */
        String CAMERA_RECORD_VIDEO_ACTIVITY = "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity";
        String ALBUM_ACTIVITY = "com.brirevan.camera.app.module.album.view.AlbumActivity";
        String TAKE_PHOTO_MAIN_ACTIVITY = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
        String TAKE_PHOTO_MASK_ACTIVITY = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMaskActivity";
        String CAMERA_ACTIVITY = "com.brirevan.camera.app.module.integrate.main.view.CameraActivity";
        String HOME_STATIC_ACTIVITY = "com.brirevan.setting.module.home.view.HomeStaticActivity";
        String BINDING_MAIN_ACTIVITY = "com.brirevan.setting.module.binding.MainActivity";
        String DIAL_ACTIVITY = "com.brirevan.setting.module.dial.activity.DialActivity";
        String OS_CONTACT_ACTIVITY = "com.brirevan.i3launcher.other.newContact.view.OSContactActivity";
        String MY_DIAL_ACTIVITY = "com.brirevan.clockwidget.view.MyDialActivity";
        String SPACE_MANAGE_ACTIVITY = "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity";
        //个人中心
        String PERSONAL_MAIN_ACTIVITY = "com.brirevan.business.personalcenter.module.home.PersonalMainActivity";
        //系统搬迁
        String MAIN_SPLASH_ACTIVITY ="com.brirevan.migration.MainSplashActivity";
    }

    /**
     * 默认表盘名称
     */
    public enum DefaultDial {
        /**
         * NUM values repeat across device lines: DEFAULT_BOY, I11_RED, I12_GREEN and others all
         * hold 2, so the enum constant, not NUM, tells dials apart.
         */
        DEFAULT_GIRL(1),   //女孩
        DEFAULT_BOY(2),   //男孩

        // I11
        I11_RED(2),  // 红

        I11_BLUE(3),  // 蓝

        // I12
        I12_PINK(1),  // 粉

        I12_GREEN(2), // 绿

        I12_HELLO_KITTY(3), // hello kitty

        // I13
        I13_PINK(1),  // 粉

        I13_GREEN(2),  // 绿

        I13_BUMBLEBEE(3),  // bumblebee

        // I18
        I18_PINK(1),  // 粉

        I18_GREEN(2),  // 绿

        I18_SPIDER(3),  // 蜘蛛侠

        I18_FROZEN(4),  // 冰雪奇缘

        /**
         * I18 skips 5, going from 4 straight to 6.
         */
        I18_BULLY(6),

        // I20
        I20_PINK(1),  // 粉

        I20_GREEN(2),  // 绿

        I20_IRON_MAN(3),  // 钢铁侠

        // I25
        I25_IRON_MAN(3),    // 钢铁侠
        I25_FROZEN(4),      // 冰雪奇缘
        I25_SPIDER(5),      // 蜘蛛侠

        /**
         * The lone semicolon ends the constant list so the field and constructor can follow.
         */
        ;

        /**
         * Set once by the constructor from the value in parentheses, so I18_FROZEN gets 4.
         */
        public int NUM;

        DefaultDial(int values) {
            NUM = values;
        }

        @Override
        public String toString() {
            // Prints only NUM, so constants with the same number, such as DEFAULT_GIRL and
            // I12_PINK, print identically; name() still tells them apart.
            return "DefaultDial{" +
                    "NUM=" + NUM +
                    '}';
        }
    }
}
