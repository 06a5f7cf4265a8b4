/*
 * Loads an icon pack from a directory and themes app icons with it. The constructor takes the
 * convert type, text color and inner icon size from the config. It then scans the theme directory
 * recursively, sorting files into background, cover, clip and icon-path entries, and only after
 * that sets the inherited loaded flag that getIconPath waits on. convertIcon dispatches to the
 * inherited clip, mask or default drawing according to the type captured at construction. Three
 * package names can also be reported as animated icons, but only when a feature switch is on and
 * the matching icon class reports itself available.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.Objects;

public class CommonIcon extends IconProvider {

    private static final String TAG19 = ThemeServerConfig.PREFIX + "CommonIcon";
    /**
     * getPackDir and toString both dereference this, so they need a non-null config.
     */
    private IconApplyConfig config;
    /**
     * 动画图标的feature开关
     */
    int featureId = 129;
    /**
     * 背景文件命名
     */
    String backgroundName = "app_fragment_background";
    /**
     * 长背景文件命名
     */
    String longBackgroundName = "app_fragment_background_long";
    /**
     * Set during the scan and stays null when no background file is found.
     */
    private String backgroundPath;
    private static int defaultTextColorRes = ResourceIds10.ColorRes.icon_item_default_text_color;
    private static int defaultSizeRes = ResourceIds10.DimenRes.dimen_app_item_icon_size;
    /**
     * 逻辑类型转换
     */
    private int convertType2;

    public CommonIcon(Context context, IconApplyConfig config) {
        super(context);
        this.config = config;
        // loadConfig must run last, because it sets loaded only after the maps and bitmaps are
        // filled.
        convertType2 = resolveConvertType(config);
        textColor = resolveTextColor(context, config);
        innerSize = resolveSize(context, config);
        loadConfig(context, config);
    }

    private int resolveSize(Context context, IconApplyConfig config) {
        int size;
        // A zero size, as in a config that never set one, falls back to the default item
        // dimension. Otherwise the float is truncated; for example, 95.7 becomes 95.
        if (config == null || config.getIconPx() == 0) {
            size = context.getResources().getDimensionPixelSize(defaultSizeRes);
        } else {
            size = (int) config.getIconPx();
        }
        return size;
    }

    private int resolveConvertType(IconApplyConfig config) {
        if (config == null) {
            return IconApplyConfig.ConvertTypes.CONVERT_NORMAL;
        } else {
            return config.getConvertType();
        }
    }

    @Override
    public Bitmap convertIcon(Context context, Drawable originBitmap) {
        Bitmap drawnBitmap;
        // Any type not listed, including CONVERT_NORMAL, uses the plain overlay drawing.
        switch (convertType2) {
            case IconApplyConfig.ConvertTypes.CONVERT_CLIP:
                drawnBitmap = convertClip(originBitmap);
                break;
            case IconApplyConfig.ConvertTypes.CONVERT_MASK:
                drawnBitmap = convertMask(originBitmap);
                break;
            default:
                drawnBitmap = convertDefault(originBitmap);
        }
        return drawnBitmap;
    }

    @Override
    public String getPackDir() {
        return this.config.getThemePath();
    }

    @Override
    public String getBackgroundPath() {
        // Returns an empty string rather than null when no background was found or the file no
        // longer exists.
        if (FileUtils.isFileExists(backgroundPath)) {
            return backgroundPath;
        } else {
            return "";
        }
    }

    private void loadConfig(Context context, IconApplyConfig config) {
        if (config == null) {
            return;
        }
        Logger.debug(TAG19, "getDirectoryPngPath:" + config.getThemePath());
        // Runs synchronously inside the constructor, so construction time grows with the number of
        // files in the pack.
        scanDirectory(new File(config.getThemePath()));
        this.loaded = true;
    }

    private void scanDirectory(File file) {
        if (file != null && file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (null == fileList) {//某些手机目录没权限
                return;
            }
            for (File currentFile : fileList) {
                String filePath = currentFile.getAbsolutePath();
                // This is the base name without its extension; for example, /a/b/icon_cover.png
                // gives icon_cover.
                String fileName = getFileName(filePath);
                if (!TextUtils.isEmpty(fileName)) {
                    // Directories recurse into the same maps. A plain background is taken only
                    // while none is set, but a long background always replaces it, so the long one
                    // wins whatever the listing order.
                    if (currentFile.isDirectory()) {
                        scanDirectory(currentFile);
                    } else if ((TextUtils.isEmpty(backgroundPath) && backgroundName.equals(fileName))
                            || longBackgroundName.equals(fileName)) {
                        //长背景名称优先
                        backgroundPath = filePath;
                    } else if ("icon_cover.png".equals(currentFile.getName())) {
                        // Cover and clip are matched on the full file name, so only .png files
                        // count. A failed decode leaves the bitmap null, which the convert methods
                        // log and skip.
                        coverBitmap = BitmapFactory.decodeFile(filePath);
                    } else if ("icon_clip.png".equals(currentFile.getName())) {
                        clipBitmap = BitmapFactory.decodeFile(filePath);
                    } else if (fileName.startsWith("#") || fileName.startsWith("_")) {
                        //指定类名，特殊处理
                        String specialPkg = fileName.substring(1);
                        // A file named only "#" or "_" gives an empty key and is skipped.
                        if (!TextUtils.isEmpty(specialPkg)) {
                            namedPaths.put(specialPkg, filePath);
                        }
                    } else {
                        // All other files are keyed by package name; for example,
                        // "com.brirevan.weather.png" is stored under "com.brirevan.weather".
                        iconPaths.put(fileName, filePath);
                    }
                }
            }
        }
    }

    /**
     * 如果有三方皮肤包指定，使用三方皮肤包的颜色；否则使用APP默认颜色
     */
    @SuppressWarnings("deprecation")
    public static int resolveTextColor(Context context, IconApplyConfig config) {
        // -1 marks an unset color, so a configured color equal to -1 (opaque white) cannot be
        // chosen and falls back to the default.
        if (config != null && config.getNameColor() != -1) {
            return config.getNameColor();
        } else {
            // The theme-aware getColor overload exists only from API 23; older versions use the
            // deprecated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getResources().getColor(defaultTextColorRes, null);
            } else {
                return context.getResources().getColor(defaultTextColorRes);
            }
        }
    }


    /**
     * 获取fileName前缀
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Takes the text after the last separator and before the last dot, but only when that dot
        // is in the last segment. For example, "/a/b/x.png" gives "x" and "/a/b.c/d" gives "d".
        // "/a/.nomedia" gives "", which scanDirectory skips. A path with no separator just loses
        // its extension.
        int index = path.lastIndexOf('.');
        int indexWin = path.lastIndexOf(File.separator);
        if (indexWin == -1) {
            return index != -1 ? path.substring(0, index) : path;
        }
        if (index != -1 && indexWin <= index) {
            return path.substring(indexWin + 1, index);
        } else {
            return path.substring(indexWin + 1);
        }
    }

    @Override
    public int getSpecialType(String packageName, String className) {
        // With the feature off, every package reports 0, so createAnimIcon returns null for all of
        // them.
        if (!FeatureSwitch3.isEnabled(featureId)) {
            return 0;
        }
        // Returns 1 only for the three listed packages, and only when that package's animated icon
        // class reports availability for this context.
        if (Objects.equals("com.brirevan.grade", packageName)
                && GradeIcon.isAvailable(context)) {
            return 1;
        } else if (Objects.equals("com.brirevan.weather", packageName)
                && WeatherIcon.isAvailable(context)) {
            return 1;
        } else if (Objects.equals("com.brirevan.motion", packageName)
                && MotionIcon.isAvailable(context)) {
            return 1;
        }
        return 0;
    }


    @Override
    public IconDrawable createAnimIcon(Context context, String pkg, String className) {
        // Goes through the same feature and availability checks, so no animated icon is built for
        // a package that reports type 0.
        if (getSpecialType(pkg, className) != 1) {
            return null;
        }
        if (TextUtils.equals("com.brirevan.grade", pkg)) {

            return new GradeIcon(context);
        } else if (TextUtils.equals("com.brirevan.weather", pkg)) {
            return new WeatherIcon(context);
        } else if (TextUtils.equals("com.brirevan.motion", pkg)) {
            return new MotionIcon(context);
        }
        return null;
    }

    @Override
    public String toString() {
        // Gives name-source; configs built by BuiltInThirdIcon and ConfigIcon never set an icon
        // name, so the result starts with "null-".
        return config.getIconName() + '-' + config.getSourceName();
    }
}
