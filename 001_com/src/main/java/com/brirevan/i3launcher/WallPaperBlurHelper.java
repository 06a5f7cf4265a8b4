/*
 * Produces a blurred copy of the dial background and keeps it in a process-wide singleton, read
 * later through getBlurredBitmap. loadBlurredWallpaper starts an Rx chain that waits two seconds
 * after the background is emitted and then blurs it in the background. The blur step draws an
 * overlay color over the result and stores it in blurredBitmap as a side effect of the map. On
 * KitKat and older the blur comes from BlurUtils; newer releases scale the image to 75% of the
 * screen and run RenderScript's intrinsic blur.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.util.concurrent.TimeUnit;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class WallPaperBlurHelper {

    private static final String TAG = "WallPaperBlurHelper";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static WallPaperBlurHelper instance = null;

    /**
     * Latest blurred result, written from a background thread; null until the first blur finishes.
     */
    private Bitmap blurredBitmap;
    /**
     * Color drawn over every blurred image before it is stored.
     */
    private static final int OVERLAY_COLOR = 0xB2080808;


    public static WallPaperBlurHelper getInstance() {
        if (instance == null) {
            synchronized (WallPaperBlurHelper.class) {
                if (instance == null) {
                    instance = new WallPaperBlurHelper();
                }
            }
        }
        return instance;
    }

    public void loadBlurredWallpaper(boolean isNeedReload) {
        // Reloads only when asked or when nothing has been blurred yet; otherwise the cached
        // bitmap is kept.
        if (isNeedReload || blurredBitmap == null) {
            // The delay runs before the blur, so the blur happens on the delay's scheduler; the
            // subscriber takes no action on any event, and the result is read only through
            // getBlurredBitmap.
            DialBackgroundHelper.getInstance().loadDialBackground()
                    .delay(2L, TimeUnit.SECONDS)
                    .map(this::blurBitmap)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Bitmap bitmap) {

                        }
                    });
        }
    }

    /**
     * A null input or a null blur result leaves blurredBitmap unchanged; a successful blur
     * replaces it after the overlay is drawn.
     */
    private Bitmap blurBitmap(Bitmap bitmap) {
        Context context = ContextHolder2.getAppContext();
        Bitmap scaledBitmap = null;
        if (bitmap != null) {
            // A radius of 25 is the largest ScriptIntrinsicBlur accepts.
            scaledBitmap = blurWithRenderScript(context, bitmap, 25f);
        }
        if (scaledBitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.drawColor(OVERLAY_COLOR);
            blurredBitmap = scaledBitmap;
            return null;
        }
    }

    private static Bitmap blurWithRenderScript(Context context, Bitmap originalBitmap, float radius) {
        // API 19 and older blur the full-size bitmap through BlurUtils, with no scaling.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return BlurUtils.blur(originalBitmap, (int) radius, false);
        }
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        // Example: a 400×400 screen gives a 300×300 bitmap; the size follows the screen, not the
        // source, so the source aspect ratio is not kept.
        double scale = 0.75;
        screenWidth = (int) Math.round(screenWidth * scale);
        screenHeight = (int) Math.round(screenHeight * scale);
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth, screenHeight, false);

        // ARGB_8888 output matches the U8_4 element the blur script works on.
        Bitmap outputBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation inputAllocation = Allocation.createFromBitmap(rs, originalBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);

        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        // forEach writes blurred pixels into the output allocation, and copyTo brings them back
        // into outputBitmap.
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);

        // Native RenderScript resources are released after each blur; the returned bitmap does not
        // depend on them.
        inputAllocation.destroy();
        outputAllocation.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }

    public Bitmap getBlurredBitmap() {
        return blurredBitmap;
    }
}
