/*
 * Constants shared by dial switching and the theme store: bundle and extra keys, broadcast
 * actions, class and package names, dial tags, file names and directory paths. Most are
 * compile-time strings, but the path fields call Environment when the interface is first
 * initialized, so they take the storage roots of the running device. The keyguard URI in the
 * nested interface is built from two constants declared further down.
 */
package com.brirevan.i3launcher;

import android.net.Uri;
import android.os.Environment;

/**
 * 新版刷皮肤有关的常量
 */
public interface DialConstants {

    /**
     * 锁屏状态的uri
     */
    interface KeyguardStateUri {
        /**
         * Joins the content scheme, the status bar authority and the keyguard/view/state path;
         * both constants are compile-time strings, so they are inlined and their later position in
         * the file does not matter.
         */
        Uri KEYGUARD_STATE_URI = new Uri.Builder()
                .scheme(CONTENT_SCHEME)
                .authority(STATUS_BAR_AUTHORITY)
                .path("keyguard/view/state")
                .build();
    }

    /**
     * Bundle key to get dial path.
     */
    String DIAL_PATH_KEY = "dial_path";

    /**
     * Bundle key to show loading
     */
    String SHOW_LOADING_KEY = "show_loading";

    /**
     * Bundle key to get dial name.
     */
    String DIAL_SOURCE_NAME_KEY = "dial_source_name";

    /**
     * Bundle key to get target plugin activity.
     */
    String DIAL_TARGET_PLUGIN_ACTIVITY_KEY = "dial_target_plugin_activity";

    /**
     * Bundle key to show only one activity.
     */
    String FIRST_ACTIVITY_KEY = "first_activity";

    /**
     * Bundle key to distinguish plugin activity in background or foreground
     */
    String ENTER_WAY_KEY = "enter_way";

    /**
     * 刷皮肤提供dialProxy service的action前缀
     */
    String DIAL_STORE_PREFIX = "com.brirevan.theme.dialstore/";

    /**
     * 是否支持编辑的key
     */
    String SUPPORT_EDITABLE_KEY = "support_editable";

    /**
     * 刷皮肤提供dialProxy service的数据返回码
     */
    String ONE_VALUE = "1";

    /**
     * 获取表盘名字的栏目名
     */
    String LAUNCHER_VALUE = "launcher";

    /**
     * 获取表盘代理的bundle的key
     */
    String PROVIDE_PROXY_KEY = "provideProxy";

    /**
     * 新版更新设计设计的隐藏页面用到的action
     */
    String UPDATE_LEVEL_ACTION = "com.brirevan.launcher.update_level";
    String OPEN_STEP_ACTION = "com.brirevan.launcher.open_step";
    String CUSTOM_UPDATE_PREVIEW_ACTION = "com.brirevan.customx.update_preview";

    /**
     * 自定义表盘切换页面
     */
    String CUSTOM_DIAL_SWITCH_ACTIVITY = "com.brirevan.dialstore.module.custom.activity.CustomDialSwitchActivity";
    /**
     * Differs from DIAL_SOURCE_NAME_KEY (source_name against dial_source_name), so the two keys
     * never read each other's values.
     */
    String SOURCE_NAME_KEY = "source_name";

    /**
     * 查询表盘设计的结果时带的数据项
     */
    String CUSTOM_BEHAVIOR_ACTION = "com.brirevan.launcher.custom_behavior";
    String UPDATE_LEVEL_FINISH_ACTION = "com.brirevan.launcher.update_level_finish";
    String GRADE_SP_KEY = "get_grade_sp";

    /**
     * ContentProvider的后缀名
     */
    String LAUNCHER_CLOCK_PROVIDER_SUFFIX = ".LauncherClockProvider";

    /**
     * 新版刷皮肤中提供给外部的广播action和extra
     */
    String FONT_CHANGING_ACTION = "com.brirevan.theme.font_changing";
    String FONT_CHANGING_KEY = "font_changing";
    String CLASS_MODE_DIAL_TAG = "CLASS_MODE_DIAL";
    String SLEEP_MODE_DIAL_TAG = "SLEEP_MODE_DIAL";
    String HIGH_TEMPERATURE_DIAL_TAG = "HIGH_TEMPERATURE_DIAL";

    /**
     * dial设计
     */
    String POWER_SAVE_DIAL_TAG = "POWER_SAVE_DIAL";
    int DEFAULT_GRID_SIZE = 6;
    String DIAL_TAG_PREFIX = "DialTag_";
    String LONG_BATTERY_LIFE_DIAL_TAG = "LONG_BATTERY_LIFE_DIAL";
    String WATCH_LONG_ENDURANCE_TAG = "WATCH_LONG_ENDURANCE"; // 专门用于处理WATCH_LONG_ENDURANCE标签

    /**
     * 照片表盘
     */
    String PHOTO_CLOCK_PACKAGE = "com.brirevan.dialstore.photo.clock";
    String PHOTO_CLOCK_KEY = "photo_clock";
    /**
     * 切换时间模式的广播
     */
    String CHANGE_TIME_MODE_ACTION = "com.brirevan.initservice.action.CHANGE_TIME_MODE";
    //解锁的action
    String UNLOCK_ACTION = "com.brirevan.i3launcher.action.UNLOCK";
    //更新时间的广播
    String UPDATE_TIME_ACTION = "com.brirevan.i3launcher.action.updateTime";
    //是否解锁的extra
    String UNLOCK_SHOW_EXTRA = "com.brirevan.i3launcher.extra.UNLOCK_SHOW";
    //更新目标的action
    String UPDATE_TARGET_ACTION = "com.brirevan.motin.action.updatetarget";
    /**
     * 用来更新Widget的Action
     */
    String FROM_TO_SHOW_ACTION = "com.brirevan.clockwidget.action.from_to_show";
    /**
     * Used by KeyguardStateUri above.
     */
    String CONTENT_SCHEME = "content";
    /**
     * 状态栏的authority
     */
    String STATUS_BAR_AUTHORITY = "com.brirevan.systemui.statusbar";

    /**
     * 用来区分当前是主程序还是壁纸程序
     */
    String LAUNCHER_PACKAGE = "com.brirevan.i3launcher";
    /**
     * Class names held as plain strings, so the compiler does not check that these classes exist.
     */
    String EMPTY_WALLPAPER_SERVICE = "com.brirevan.clockwidget.module.engine.EmptyWallpaperService";
    String ALL_WALLPAPER_SERVICE = "com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService";
    String WALLPAPER_CTRL_SERVICE = "com.brirevan.clockwidget.module.newwallpaper.WallpaperCtrlService";
    /**
     * The launcher package followed by :wallpaper, the name Android gives a process declared with
     * a leading colon.
     */
    String WALLPAPER_PROCESS = "com.brirevan.i3launcher:wallpaper";
    int SECOND_VALUE = 2;
    int DEFAULT_DIAL_COUNT = 36;

    /**
     * 图片的名称，表盘切换者存放的目录
     */
    String ALL_BACKGROUND_DIR = "all_background";
    //表盘目录
    String DIAL_FOLDER = "/dial/";
    int FIRST_VALUE = 1;
    /**
     * Evaluated once when the interface is initialized; because DIAL_FOLDER ends in a slash, a
     * file name can be appended directly. EXTERNAL_DIAL_DIR below is built the same way and holds
     * equal text.
     */
    String EXTERNAL_DIAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/xtc" + DIAL_FOLDER;
    /**
     * requestCode
     */
    int SECOND_CODE = 2;

    /**
     * 壁纸目录，在system中
     */
    String SYSTEM_THEME_DIR = Environment.getRootDirectory() + "/vendor/res/theme/";
    /**
     * Repeats the theme directory and appends res/; Environment.getRootDirectory() returns a File,
     * which string concatenation turns into its path.
     */
    String SYSTEM_THEME_RES_DIR = Environment.getRootDirectory() + "/vendor/res/theme/res/";
    /**
     * Both suffixes include the leading dot, so name + PNG_SUFFIX gives name.png.
     */
    String PNG_SUFFIX = ".png";
    String CL_SUFFIX = ".cl";
    /**
     * 图片的名称
     */
    String BACKGROUND_IMAGE_NAME = "bg.png";
    String LAUNCHER_PREVIEW_NAME = "preview_launcher.png";
    /**
     * Same text as MainPreviewNames.PREVIEW_MAIN_NAME.
     */
    String MAIN_PREVIEW_NAME = "preview_main.png";
    String PREVIEW_NAME = "preview.png";
    String CONFIG_JSON_NAME = "config.json";
    String BUMBLEBEE_NAME = "bumblebee";

    /**
     * 皮肤商店在reflection中所用到的常量
     */
    String XTC_PACKAGE_PREFIX = "com.brirevan.";
    /**
     * Suffixes begin with a dot and the prefixes end with one, so a reflected name joins as prefix
     * + name + suffix, e.g. com.brirevan.dial.<name>.DialViewImpl.
     */
    String DIAL_PACKAGE_PREFIX = "com.brirevan.dial.";
    String DIAL_VIEW_IMPL_SUFFIX = ".DialViewImpl";
    String PROVIDER_IMPL_SUFFIX = ".ProviderImpl";
    String DIAL_PLUGIN_SUFFIX = ".DialPlugin";
    String POWER_SAVE_DIAL_VIEW_SUFFIX = ".PowerSaveDialViewImpl";
    /**
     * A method name rather than a suffix; held as a string for reflection, so renaming the target
     * method breaks the lookup only at run time, not at compile time.
     */
    String GET_DIAL_VIEW_METHOD = "getDialView";

    //更新预览图的广播
    String CLOCK_PREVIEW_UPDATE_ACTION = "com.brirevan.clockwidget.module.engine.update_preview";
    /**
     * Distinct from SUPPORT_EDITABLE_KEY: editable against support_editable.
     */
    String EDITABLE_KEY = "editable";

    /**
     * DIAL_STORE_PREFIX starts with this package name followed by .dialstore/.
     */
    String THEME_PACKAGE = "com.brirevan.theme";
    String PROXY_ACTIVITY_CLASS = "com.brirevan.dialstore.view.ProxyActivity";

    /**
     * 下载到新存储区域的相关常量
     * 外部存储的dial存放目录
     */
    String EXTERNAL_DIAL_DIR = Environment.getExternalStorageDirectory().getPath() + "/xtc" + DIAL_FOLDER;
    /**
     * The external dial directory plus wallpaperBitmap.png, so the bitmap file sits directly
     * inside that directory.
     */
    String WALLPAPER_BITMAP_PATH = Environment.getExternalStorageDirectory().getPath() + "/xtc" + DIAL_FOLDER + "wallpaperBitmap.png";

    /**
     * 预览图名称
     */
    interface MainPreviewNames {
        //新版的预览图的名称
        String PREVIEW_MAIN_NAME = "preview_main.png";
        String DEFAULT_MAIN_NAME = "default_main.png";
    }

    /**
     * Integer codes for dial handling; only the values listed here exist, with gaps such as 2 to
     * 4.
     */
    interface DialCodes {
        int CODE_ONE = 1;
        int CODE_FIVE = 5;
        int CODE_SIX = 6;
        int CODE_SEVEN = 7;
        int CODE_TEN = 10;
        int CODE_TWELVE = 12;
        int CODE_FOURTEEN = 14;
    }
}
