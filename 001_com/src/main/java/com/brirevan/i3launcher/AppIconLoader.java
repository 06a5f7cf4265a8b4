/*
 * Loads, decorates and caches launcher app icons keyed by AppIconKey, and every path reads and
 * writes one shared LruCache. loadIconInto applies a cache hit at once. On a miss it runs loadIcon
 * on the io scheduler and applies the result on the main thread, but only if the view's tag still
 * holds the same key. preloadAsync fills the same cache in the background for the first few apps
 * of each folder. loadIcon tries a web icon, a theme icon, the resolved activity icon and a
 * bundled preset in turn, then scales icons for folders, masks them round and dims closed or
 * limited apps before wrapping and caching them.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.themelib.server.icon.widget.AppIconImageView;

import java.util.List;
import java.util.Objects;
import rx.Completable;
import rx.Observable;
import rx.schedulers.Schedulers;

/** 桌面App图标加载器
 * 负责图标的加载、缓存和自定义
 */

public class AppIconLoader {

    private static final String TAG = "AppIconLoader";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed loader
     * to other threads.
     */
    private volatile static AppIconLoader instance;
    /**
     * Static but created in the constructor with room for 50 entries; preloadIcons may later
     * resize it. It is read on the UI thread by loadIconInto and on io threads by preload and
     * loadIcon.
     */
    private static LruCache<AppIconKey, IconDrawable> iconCache;

    private Context context;
    private PackageManager packageManager;
    private Resources resources;
    /**
     * Created lazily by getDefaultIcon, which is only called from inside the synchronized
     * loadIcon.
     */
    private IconDrawable defaultIcon;


    public static AppIconLoader getInstance() {
        if (instance == null) {
            synchronized (AppIconLoader.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two loaders.
                if (instance == null) {
                    instance = new AppIconLoader();
                }
            }
        }
        return instance;
    }

    private AppIconLoader() {
        context = ContextHolder2.getAppContext();
        packageManager = context.getPackageManager();
        resources = context.getResources();
        iconCache = new LruCache<>(50);
    }

    public void preloadAsync(final List<FolderInfo> folderInfos) {
        if (CollectionUtils2.isEmpty(folderInfos)) {
            return;
        }
        // preloadFolders runs on the io scheduler, and both completion and any error are only
        // logged, so a failed preload leaves the cache partly filled and icons are then loaded on
        // demand by loadIconInto.
        Completable.fromAction(() -> preloadFolders(folderInfos))
                .subscribeOn(Schedulers.io())
                .subscribe(RxUtils.logCompletion("AppIconLoader_preloadAsync"), RxUtils.errorLogger("AppIconLoader_preloadAsync"));
    }

    private void preloadFolders(List<FolderInfo> folderInfos) {
        List<FolderInfo> restFolderList = CollectionUtils2.copyWithoutNulls(folderInfos, true);
        preloadIcons(restFolderList);
    }

    /**
     * 加载icon
     */
    public void loadIconInto(final AppIconImageView iconView, final AppIconKey data) {
        // A cache hit is applied synchronously on the caller's thread, skipping the async path.
        IconDrawable iconDrawable = iconCache.get(data);
        if (iconDrawable != null) {
            // The tag is set even on a hit so that an older async load still pending for this view
            // sees a different key and drops its result.
            iconView.setTag(R.id.tag_app_icon, data);
            iconView.setIconDrawable(iconDrawable);
            return;
        }
        // 清空当前图标，并设置新图标的识别标记
        iconView.clearIcon();
        iconView.setTag(R.id.tag_app_icon, data);

        // loadIcon runs on the io scheduler and the result is applied on the main thread; loadIcon
        // returns the shared default icon rather than null when every source fails.
        Observable.just(data)
                .map(this::loadIcon)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(result -> {
                    if (!Objects.equals(iconView.getTag(R.id.tag_app_icon), data)) {
                        // 标记不一致，不设置图标（说明控件被复用，已设置新图标）
                        return;
                    }
                    iconView.setIconDrawable(result);
                }, RxUtils.errorLogger("AppIconLoader_setAppIcon"));
    }

    //图标预加载
    private void preloadIcons(List<FolderInfo> folderList) {
        long start = System.currentTimeMillis();
        int count = 0;
        for (FolderInfo folderInfo : folderList) {
            List<DbApp> appList = folderInfo.getChildren();
            count += appList.size();
            // A group folder's children are counted twice: a plain folder of 10 apps and a group
            // of 5 give 10 + 5 + 5 = 20 cache slots.
            if (folderInfo.isGroup()) {
                count += appList.size();
            }
        }

        // Resizing evicts the oldest entries once more than count are held; LruCache requires
        // count to be above zero, so a zero count keeps the current size.
        if (count > 0) {
            iconCache.resize(count);
        }

        for (FolderInfo folderInfo : folderList) {
            int needPreload = 4;//仅对前4个app图标预加载
            // loaded counts only icons actually loaded here, so header or footer placeholders and
            // already cached icons are skipped without counting, and a folder can scan past its
            // first four children.
            int loaded = 0;
            for (DbApp dbApp : folderInfo.getChildren()) {
                if (Objects.equals("header_package_name", dbApp.getPackageName())
                        || Objects.equals("footer_package_name", dbApp.getPackageName())) {
                    //头尾的占位数据不加载图标
                    continue;
                }
                AppIconKey key = new AppIconKey(context, dbApp, folderInfo.isGroup(), SpanManager.getInstance(context).isSupport3x3());
                IconDrawable iconDrawable = iconCache.get(key);
                if (iconDrawable != null) {
                    continue;
                }
                // The return value is ignored; the icon is kept by loadIcon's own put into
                // iconCache.
                loadIcon(key);
                loaded++;
                if (loaded == needPreload) {
                    break;
                }
            }
        }
        Logger.debug(TAG, "preloadIcons,costTime:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * synchronized so that only one icon is loaded at a time and two threads missing the same key
     * do not both load it; the recheck returns what the other thread cached meanwhile.
     */
    private synchronized IconDrawable loadIcon(AppIconKey key) {
        IconDrawable recheckDrawable = iconCache.get(key);
        if (recheckDrawable != null) {
            // double check
            return recheckDrawable;
        }

        // 加载图标
        Bitmap webBitmap = loadWebIcon(key);
        // Each source is tried only when all earlier ones returned null, so at most one of the
        // four bitmaps is non-null and the order of the picks below does not change which one is
        // used.
        Bitmap themeBitmap = (webBitmap == null) ? loadThemeIcon(key) : null;
        Bitmap componentBitmap = (webBitmap == null && themeBitmap == null) ? loadComponentIcon(key) : null;
        Bitmap presetBitmap = (webBitmap == null && themeBitmap == null && componentBitmap == null)
                ? loadPresetIcon(key)
                : null;
        if (webBitmap == null && themeBitmap == null && componentBitmap == null && presetBitmap == null) {
            return getDefaultIcon();
        }

        // 对图标进行处理：文件夹缩放、圆形裁剪、置灰
        Bitmap bitmap = webBitmap != null ? webBitmap : (themeBitmap != null ? themeBitmap : presetBitmap != null ? presetBitmap : componentBitmap);
        // Folder scaling runs before the round mask, so the mask is cut at the 19 by 19 size;
        // dimming comes last and works on the masked bitmap.
        Bitmap processedBitmap = applyFilterIfNeeded(key, bitmap);
        processedBitmap = applyRoundMask(key, processedBitmap);
        processedBitmap = applyBlackWhiteIfNeeded(key, processedBitmap);

        // 转为Drawable并装饰，然后缓存
        BitmapDrawable processedDrawable = new BitmapDrawable(processedBitmap);
        // An animated icon from getCustomIcon still receives the processed drawable, so both kinds
        // of IconDrawable carry the same static image.
        IconDrawable appIcon = getCustomIcon(key);
        if (appIcon == null) {
            appIcon = new DefaultIconDrawable(context, processedDrawable);
        }
        appIcon.setIconDrawable(processedDrawable);
        // Only successful loads are cached; the default icon path returns before this put, so an
        // app with no icon is retried on its next request.
        iconCache.put(key, appIcon);
        return appIcon;
    }

    private IconDrawable getCustomIcon(AppIconKey key) {
        final IconProvider iconState = key.getIconState();
        if (iconState == null) {
            return null;
        }
        final boolean needGrayIcon = FeatureSwitch3.isEnabled(129);
        final String packageName = key.getPackageName();
        final String className = key.getTargetActivity();
        final int type = iconState.getSpecialType(packageName, className);
        final boolean isBind = key.isBind();
        final Boolean iOpen = key.getIsOpen();
        final boolean inFolder = key.isInFolder();
        final boolean isAntiLimited = key.isAntiLimited();
        final boolean isRoundIcon = key.isRound();

        // The animated icon is used only when the provider reports special type 1, feature 129 is
        // on, the app is bound, not limited, not in a folder, not round, and isOpen is not FALSE;
        // a null isOpen counts as open. Every other case returns null and loadIcon falls back to
        // DefaultIconDrawable.
        if (type == 1 && needGrayIcon && isBind && !isAntiLimited
                && !Boolean.FALSE.equals(iOpen) && !inFolder && !isRoundIcon) {
            return iconState.createAnimIcon(key.getContext(), packageName, className);
        }
        return null;
    }

    private Bitmap applyBlackWhiteIfNeeded(AppIconKey key, Bitmap processedBitmap) {
        // Objects.equals against a boxed false matches only Boolean.FALSE, so a null isOpen is
        // treated as open and the icon is not dimmed.
        if (Objects.equals(key.getIsOpen(), false)) {
            String packageName = key.getPackageName();
            Logger.info(TAG, "convertToBlackWhiteIfNotOpen ; " + packageName + " open false");
            return dimBitmap(processedBitmap);//是否开放
        }

        // An anti-limited app is dimmed the same way as a closed one; dimBitmap recycles its input
        // and returns a new bitmap.
        if (key.isAntiLimited()) {
            String packageName = key.getPackageName();
            Logger.info(TAG, "convertToBlackWhiteIfNotOpen ; " + packageName + " 防沉迷限额");
            return dimBitmap(processedBitmap);//防沉迷
        }

        String packageName = key.getPackageName();
        Logger.info(TAG, "convertToBlackWhiteIfNotOpen ;" + packageName + " bitmap");
        return processedBitmap;
    }

    private Bitmap applyFilterIfNeeded(AppIconKey key, Bitmap processedBitmap) {
        // Folder icons are replaced by a 19 by 19 copy from AntiAliasScaler; other icons pass
        // through unchanged.
        if (key.isInFolder()) {
            processedBitmap = new AntiAliasScaler().scale(processedBitmap, 19, 19);//文件夹内缩放
        }
        return processedBitmap;
    }

    public static Bitmap applyRoundMask(AppIconKey key, Bitmap sourceBitmap) {
        if (!key.isRound()) {
            // 不需要
            return sourceBitmap;
        }

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap bitmapRounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmapRounded);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // Radii equal to the full width exceed half of each side, which the canvas scales down, so
        // the shape drawn is an oval, a circle for square icons.
        float roundPx = width;
        paint.setAntiAlias(true);
        // Clears to fully transparent so that pixels outside the shape stay transparent after
        // SRC_IN.
        bitmapCanvas.drawARGB(0, 0, 0, 0);
        // 绘制圆角矩形
        bitmapCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        //通过SRC_IN两个图相交的部分会保留，取上层图的颜色
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 将源图片绘制到这个圆角矩形上
        bitmapCanvas.drawBitmap(sourceBitmap, rect, rect, paint);

        return bitmapRounded;
    }

    private Bitmap loadWebIcon(AppIconKey key) {
        // Only web apps or apps being downloaded use a downloaded icon file; other keys go
        // straight to null.
        if (key.isWebAppOrDownloading()) {
            String webIconPath = AppUpdateIconUtil.getDownloadIconPath(key.getPackageName());
            Bitmap webIconBitmap = null;
            if (!TextUtils.isEmpty(webIconPath)) {
                webIconBitmap = BitmapFactory.decodeFile(webIconPath);
                Logger.debug(TAG, "loadData:isWebApp,webIconPath="
                        + webIconPath + ",result=" + webIconBitmap);
            }

            if (webIconBitmap != null) {
                IconProvider iconState = key.getIconState();
                // A decoded web icon is dropped when there is no IconProvider to convert it, and
                // loadIcon then moves on to the theme icon.
                if (iconState == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(webIconBitmap);
                return iconState.convertIcon(context, drawable);
            }
        }
        return null;
    }

    private Bitmap loadThemeIcon(AppIconKey key) {
        IconProvider iconState = key.getIconState();
        if (iconState == null) {
            return null;
        }
        // The provider maps package and activity to a theme image path; an empty path or a file
        // that BitmapFactory fails to decode gives null.
        String iconPath = iconState.getIconPath(key.getPackageName(), key.getTargetActivity());
        if (!TextUtils.isEmpty(iconPath)) {
            return BitmapFactory.decodeFile(iconPath);
        }
        return null;
    }

    private Bitmap loadComponentIcon(AppIconKey key) {
        String packageName = key.getPackageName();
        String targetActivity = key.getTargetActivity();
        // Both names are needed to build the ComponentName; without them the system icon is
        // skipped and loadIcon tries the preset.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(targetActivity)) {
            return null;
        }

        ComponentName name = new ComponentName(packageName, targetActivity);
        Intent intent = new Intent();
        intent.setComponent(name);
        // Flags 0 resolves the explicit component; a null ResolveInfo, as for an activity that is
        // not installed, yields null.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        Drawable systemIcon = null;
        if(resolveInfo!=null){
            systemIcon = resolveInfo.loadIcon(packageManager);
        }

        if (systemIcon == null) {
            return null;
        }

        // 在使用系统图标时，尝试转换
        IconProvider aliasIcon = key.getIconState();
        // Without an IconProvider the system drawable is turned into a bitmap by BitmapUtil;
        // otherwise the provider converts it.
        if (aliasIcon == null) {
            return BitmapUtil.toBitmap(systemIcon);
        }
        return aliasIcon.convertIcon(context, systemIcon);
    }

    private Bitmap loadPresetIcon(AppIconKey key) {
        // Example: "com.brirevan.Camera" becomes "appicon_com_brirevan_camera".
        String resourceName = "appicon_" + key.getPackageName().toLowerCase().replace('.', '_');
        Drawable bundledIcon;
        // A bitmap from PresetIconUtilities takes precedence over a drawable of the same name in
        // this app's resources.
        Bitmap bundledIconBmp = PresetIconUtilities.loadPresetIcon(resourceName);
        if (bundledIconBmp != null) {
            bundledIcon = new BitmapDrawable(context.getResources(), bundledIconBmp);
        } else {
            int id = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
            Logger.debug(TAG,"getPresetIconsDrawable:resourceName="+resourceName+",drawableId="+id);
            // getIdentifier returns 0 when no drawable of that name exists in this package.
            if (id == 0) {
                return null;
            }
            bundledIcon = ContextCompat.getDrawable(context, id);
        }
        if (bundledIcon == null) {
            return null;
        }

        // 使用自带图标时，尝试转换
        IconProvider aliasIcon = key.getIconState();
        if (aliasIcon == null) {
            return BitmapUtil.toBitmap(bundledIcon);
        } else {
            return aliasIcon.convertIcon(context, bundledIcon);
        }
    }

    private IconDrawable getDefaultIcon() {
        // Built once and shared by every key that finds no icon; it is never put in iconCache.
        if (defaultIcon == null) {
            defaultIcon = new DefaultIconDrawable(context, ContextCompat.getDrawable(context, R.drawable.def_app_icon));
        }
        return defaultIcon;
    }


    /**
     * 转为灰度图
     *
     * @param srcBitmap 原始图片
     */
    private Bitmap toGrayscale(Bitmap srcBitmap) {

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] pixels = new int[width * height];
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        srcBitmap.recycle();
        int pixel;
        int r, g, b, a, grey;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixel = pixels[width * y + x];
                a = pixel >>> 24;
                r = (pixel & 0xff0000) >> 16;
                g = (pixel & 0xff00) >> 8;
                b = pixel & 0xff;
                grey = (r * 299 + g * 587 + b * 114 + 500) / 1000;

                pixel = grey << 16 | grey << 8 | grey | (a << 24 & 0xff000000);
                pixels[width * y + x] = pixel;
            }

        }
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    private Bitmap dimBitmap(Bitmap bitmap) {
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        float s = 0.6f;
        float o = -10f;
        // The matrix scales red, green and blue by 0.6 and subtracts 10, leaving alpha as is: a
        // channel of 200 becomes 200 × 0.6 − 10 = 110, and any channel below about 17 ends at 0.
        cm.set(new float[]{s, 0f, 0f, 0f, o, 0f, s, 0f, 0f, o, 0f, 0f, s, 0f, o, 0f, 0f, 0f, 1f, 0f});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The source is recycled after drawing, so callers must use only the returned bitmap.
        bitmap.recycle();
        return dest;
    }
}
