/*
 * Loads the background bitmap of the current dial as an Observable subscribed on the io scheduler.
 * The current dial config is looked up first; only a config of clock type 9 goes on to
 * loadNetBitmap, and every other case, a null config included, emits null. The network path finds
 * the compose dial by source name and loads the image at the path built from that id and its
 * preview. It then switches to the main thread, where a null result is replaced by the registered
 * BackgroundProvider's bitmap. The singleton is created lazily under double-checked locking on a
 * volatile field.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.clockwidget.compose.bean.NetComposeDial;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;

import java.util.concurrent.Callable;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 表盘背景加载器。
 *
 */

public class DialBackgroundHelper {
    private static final String TAG = "DialBgHelper";
    private static volatile DialBackgroundHelper instance;
    /**
     * Read only by fallbackBitmap, on the main thread. When it is null, a missing network
     * background stays null.
     */
    private BackgroundProvider backgroundProvider;

    public static DialBackgroundHelper getInstance() {
        if (instance == null) {
            synchronized (DialBackgroundHelper.class) {
                if (instance == null) {
                    instance = new DialBackgroundHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置默认背景提供者 当无法加载背景时 使用此背景提供者提供表盘背景
     */
    public void setBackgroundProvider(final BackgroundProvider backgroundProvider) {
        this.backgroundProvider = backgroundProvider;
    }

    /**
     * 加载背景
     */
    public Observable<Bitmap> loadDialBackground() {
        Context context = ContextHolder2.getAppContext();
        // Observable.just evaluates getCurrentDial immediately on the caller's thread; only the
        // flatMap and later work run on io.
        return Observable.just(DialCurrentUtil.getCurrentDial(context))
            .flatMap(dial -> resolveBitmap(context, dial))
            .subscribeOn(Schedulers.io());
    }

    private Observable resolveBitmap(Context context, DialConfig config) {
        // 只有网络表盘（类型 9）加载背景
        if (config != null && config.getClockType() == 9) {
            return loadNetBitmap(context, config);
        }
        // No fallback is applied on this branch, so subscribers receive a null item.
        return Observable.just(null);
    }

    /**
     * 自带表盘背景
     */
    private Observable<Bitmap> loadBuiltInBitmap(Context context, DialConfig config) {
        return Observable.fromCallable((Callable<Bitmap>) () -> {
            Bitmap background = null;
            int type = config.getClockType();
            // Types 2, 3, 6, 7, 10 and 8 read a photo background through the cache, type 1 reads
            // the wallpaper file, and any other type yields null.
            if (IntUtils.contains(type, 2, 3, 6, 7, 10, 8)) {
                String path = DialBackgroundPaths.getPhotoBackgroundPath(context, config);
                background = DialBackgroundCache.getInstance().getBackground(context, path);
            } else if (type == 1) {
                background = FileUtils.readBitmap(DialConstants.WALLPAPER_BITMAP_PATH);
            }
            return background;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 网络表盘背景
     */
    private Observable<Bitmap> loadNetBitmap(Context context, DialConfig config) {
        return Observable.fromCallable((Callable<Bitmap>) () -> {
                    Bitmap background;
                    String composeDialId = config.getSourceName();
                    NetComposeDial netComposeDial = ComposeDialUtils.loadDialById(composeDialId);
                    if (netComposeDial != null) {
                        // The source name is parsed as an int here, so a non-numeric name throws
                        // NumberFormatException, which fromCallable passes on as an error.
                        String backgroundPath = ComposeDialUtils.getCustomDialImagePath(Integer.parseInt(config.getSourceName()), netComposeDial.getPreview());
                        background = BitmapLoader.loadBitmap(context, backgroundPath);
                    } else {
                        background = null;
                    }
                    return background;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .map(this::fallbackBitmap);
    }

    private Bitmap fallbackBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            return bitmap;
        }
        if (backgroundProvider == null) {
            return null;
        }
        return backgroundProvider.getBackground();
    }

    private Observable<Bitmap> createDefaultBitmap(Context context) {
        // Allocates a blank full-screen RGB_565 bitmap, two bytes per pixel.
        return Observable.fromCallable((Callable<Bitmap>) () -> Bitmap.createBitmap(
                ScreenUtil.getScreenWidth(context)
                , ScreenUtil.getScreenHeight(context)
                , Bitmap.Config.RGB_565)).subscribeOn(Schedulers.io());
    }

    @FunctionalInterface
    public interface BackgroundProvider {
        Bitmap getBackground();
    }
}
