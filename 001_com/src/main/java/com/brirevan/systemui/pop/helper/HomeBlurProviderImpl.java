/*
 * Keeps one shared blurred background for the home clock module and tells registered observers
 * when it changes. getViewBitmap snapshots a view onto a black bitmap. blur runs a radius-25
 * RenderScript blur on that bitmap and darkens the result with a translucent mask. updateBlur
 * swaps the held drawable and recycles the previous bitmap, and notifyAll passes a DrawablePair2
 * to every observer in the order they were added. Being an enum singleton, all callers share one
 * drawable and one observer list.
 */
package com.brirevan.systemui.pop.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DrawablePair2;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页时间模块模糊图片获取以及观察者订阅
 */

public enum HomeBlurProviderImpl implements com.brirevan.i3launcher.BlurHelper {
    INSTANCE;

    /**
     * 半透明遮罩颜色
     */
    private static final int maskColor = 0xb2080808;
    private static final String LOG_TAG = "HomeBlurProviderImpl";

    /**
     * 首页时间模块模糊背景图
     */
    private BitmapDrawable clockBlurBitmapDrawable = null;

    /**
     * Observers in registration order. addObserver skips any observer already equal to one in the
     * list, so each is called once per notifyAll.
     */
    private final List<BlurObserver> onBlurBitmapEventList = new ArrayList<>();

    public static com.brirevan.i3launcher.BlurHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public BitmapDrawable getBlur() {
        return clockBlurBitmapDrawable;
    }

    /**
     * 通知所有观察者
     *
     * @param drawablePair DrawablePair
     */
    @Override
    public void notifyAll(final DrawablePair2 drawablePair) {
        // The list size is re-read on each pass, so an observer added during a callback is also
        // notified in the same loop.
        for (int i = 0; i < onBlurBitmapEventList.size(); i++) {
            onBlurBitmapEventList.get(i).onBlurChanged(drawablePair);
        }
    }

    /**
     * 添加观察者
     *
     * @param onBlurBitmapEvent 观察者
     */
    @Override
    public void addObserver(final BlurObserver onBlurBitmapEvent) {
        Logger.debug(LOG_TAG, "addObserver() called with: onBlurBitmapEvent = [" + onBlurBitmapEvent+ "]");
        if (!onBlurBitmapEventList.contains(onBlurBitmapEvent)) {
            onBlurBitmapEventList.add(onBlurBitmapEvent);
        }
    }

    /**
     * 移除观察者
     *
     * @param onBlurBitmapEvent 观察者
     */
    @Override
    public void removeObserver(final BlurObserver onBlurBitmapEvent) {
        onBlurBitmapEventList.remove(onBlurBitmapEvent);
    }

    /**
     * 更新背景图
     *
     * @param bitmapDrawable 新的BitmapDrawable
     */
    @Override
    public void updateBlur(final BitmapDrawable bitmapDrawable) {
        //释放当前背景图
        BitmapDrawable old = clockBlurBitmapDrawable;
        // The new drawable is stored before the old bitmap is recycled. After this call, callers
        // must stop drawing the previous drawable.
        clockBlurBitmapDrawable = bitmapDrawable;
        if (old != null && old.getBitmap() != null && !old.getBitmap().isRecycled()) {
            old.getBitmap().recycle();
        }
    }

    @Override
    public void dispose() {
        // Recycles the held bitmap and clears the field, so getBlur returns null until updateBlur
        // is called again.
        if (clockBlurBitmapDrawable != null) {
            if (!clockBlurBitmapDrawable.getBitmap().isRecycled()) {
                clockBlurBitmapDrawable.getBitmap().recycle();
            }
            clockBlurBitmapDrawable = null;
        }
    }

    /**
     * 模糊背景图
     *
     * @param bitmap 原始图
     * @return 模糊背景图
     */
    @Override
    public Bitmap blur(final Context context, final Bitmap bitmap) {
        // Blurs first, then masks. A null or recycled input makes doBlur return null, and
        // addBlackMask then logs and returns null. On success the input bitmap is recycled, so
        // callers must not use it again.
        return addBlackMask(context, doBlur(context, bitmap, 25));
    }

    private static Bitmap doBlur(final Context context, Bitmap sentBitmap, final float radius) {
        if (sentBitmap != null && !sentBitmap.isRecycled()) {
            Bitmap bitmap = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final RenderScript rs = RenderScript.create(context);
            final ScriptIntrinsicBlur theIntrinsic =
                    ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, sentBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, bitmap);
            // 25 is the largest radius ScriptIntrinsicBlur accepts, so this asks for the strongest
            // blur it allows, on a same-size ARGB_8888 output.
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(bitmap);
            // A RenderScript context is created and destroyed on every call. The source bitmap is
            // recycled once the result has been copied out.
            rs.destroy();
            sentBitmap.recycle();

            return bitmap;

        } else {
            Logger.error(LOG_TAG, "doBlur bitmap isRecycled");
        }
        return null;
    }

    private static Bitmap addBlackMask(final Context context, final Bitmap backBitmap) {
        if (backBitmap != null && !backBitmap.isRecycled()) {
            final Canvas canvas = new Canvas(backBitmap);
            // Paints maskColor over the whole blurred image in place. Its alpha byte 0xb2 (178 of
            // 255) is about 70 percent opacity, giving a near-black tint.
            canvas.drawColor(maskColor);
            return backBitmap;
        } else {
            Logger.error(LOG_TAG, "addBlackMask backBitmap isRecycled");
        }
        return null;
    }

    @Override
    public Bitmap getViewBitmap(Context context, View view) {
        Bitmap bitmap = null;
        try {
            // Dropping any old cache first makes buildDrawingCache render the view as it looks
            // now.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache != null && !drawingCache.isRecycled()) {
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                rect.right = view.getWidth();
                rect.bottom = view.getHeight();
                // A zero width or height makes createBitmap throw, and the catch below turns that
                // into a null result.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Pre-filling with black turns transparent parts of the view black in the
                // snapshot.
                canvas.drawColor(context.getResources().getColor(AppResources14.ColorRes.color_black));
                // Source and destination share one rect covering the view, so nothing is scaled. A
                // copy of the cache is drawn, and the cache itself is recycled right after.
                canvas.drawBitmap(drawingCache.copy(drawingCache.getConfig(),true), rect, rect, null);
                drawingCache.recycle();
            }
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Logger.debug(LOG_TAG, e);
            return null;
        }
        return bitmap;

    }
}
