/*
 * Draws the home screen's row of page indicator bitmaps, one slot per visible page from
 * DynamicPageManager. The current page gets a per-page highlighted bitmap that hands over to the
 * next page's slot halfway through a swipe, with scaling and fading. loadResources reads the
 * images, the gap and the vertical offset from OsStyleConfigManager on the IO scheduler, and
 * repeats this on every style change while the view is attached. The host calls setScrollPosition
 * on each scroll step, setSelectedIndex when a page is chosen and setHeadScrollY as the header
 * moves. Nothing is drawn until the bitmaps are loaded and a first scroll position has arrived.
 */
package com.brirevan.i3launcher.module.home.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.OsStyleConfigManager;
import com.brirevan.i3launcher.R;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.StyleConfigListener;
import rx.Subscriber;

import java.util.Map;

/**
 * 主页面指示器
 */
public class FragmentIndicator extends View
        implements StyleConfigListener {

    private static final String TAG = "FragmentIndicator";

    private Map<String, Bitmap> bitmaps;
    private Bitmap defaultBitmap;
    private Paint paint;
    private Matrix matrix;
    private int selectedIndex;
    /**
     * -2 is a sentinel for "no scroll position reported yet"; onDraw draws nothing until
     * setScrollPosition stores a real page.
     */
    private int currentPage = -2;
    /**
     * Swipe progress from currentPage toward currentPage + 1, in the range 0 to 1, as passed to
     * setScrollPosition.
     */
    private float positionOffset;
    /**
     * Vertical translation applied to every indicator bitmap; it comes from the style config.
     */
    private float baseY;
    /**
     * onDraw only tests whether this is zero, meaning the header is not scrolled.
     */
    private float headScrollY;
    /**
     * Horizontal gap between neighbouring bitmaps.
     */
    private float spacing;

    /**
     * Swipe midpoint at which the highlight moves from the current slot to the next slot.
     */
    private static final float HALF = 0.5f;

    public FragmentIndicator(Context context) {
        this(context, null);
    }

    public FragmentIndicator(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentIndicator(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Provisional gap, replaced by the style config value once fetchResources has run.
        spacing = res.getDimensionPixelSize(R.dimen.dp_1);
        matrix = new Matrix();
        loadResources();
        // The listener is registered in onAttachedToWindow and removed in onDetachedFromWindow, so
        // a style change reloads the indicator images.
    }

    private void loadResources() {
        // fetchResources runs on the IO scheduler, and the result arrives on the main thread,
        // where invalidate redraws with the new images.
        Observable.fromCallable(this::fetchResources).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        Logger.debug(TAG, "onNext");
                        invalidate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load keeps the previous images; if the first load fails,
                        // bitmaps stays null and onDraw returns early.
                        Logger.error(TAG, "error:" + e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    /**
     * The true result only triggers onNext; any exception from the config manager goes to onError
     * instead.
     */
    private Boolean fetchResources() throws Exception {
        defaultBitmap = OsStyleConfigManager.getInstance().getUnselectedIndicator(getResources());
        bitmaps = OsStyleConfigManager.getInstance().getSelectedIndicators(getResources());
        spacing = OsStyleConfigManager.getInstance().getIndicatorWidth(getContext());
        baseY = OsStyleConfigManager.getInstance().getIndicatorSpacing(getContext());
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmaps == null || currentPage == -2) {
            return;
        }

        int visiblePageCount = DynamicPageManager.getInstance().getVisiblePageCount();
        float offsetAlpha;
        String currentPageCode = DynamicPageManager.getInstance()
                .getFragment(currentPage).getTitle();
        String currentPageSkinCode = DynamicPageManager.getInstance()
                .getFragment(currentPage).getSkinCode();
        // The next page is looked up only while a swipe is in progress, so when the offset is 0
        // both next-page values stay null.
        String nextPageCode = positionOffset != 0 ? DynamicPageManager.getInstance()
                .getFragment(currentPage + 1).getTitle() : null;
        String nextPageSkinCode = positionOffset != 0 ? DynamicPageManager.getInstance()
                .getFragment(currentPage + 1).getSkinCode() : null;

        // With the header scrolled, the row shows only near the page that is not selectedIndex and
        // never on CLOCK. Moving away from the selected page at offset 0.75 gives 2 × 0.25 = 0.5.
        // Moving toward it, the row fades from 1 at offset 0 to 0 at offset 0.5.
        if (positionOffset != 0 && headScrollY != 0) {
            if (currentPage == selectedIndex) {
                if (isClock(nextPageCode)) {
                    offsetAlpha = 0;
                } else {
                    offsetAlpha = (positionOffset > HALF) ?
                            2 * (positionOffset - HALF) : 0;
                }
            } else {
                if (isClock(currentPageCode)) {
                    offsetAlpha = 0;
                } else {
                    offsetAlpha = (positionOffset < HALF) ?
                            2 * (HALF - positionOffset) : 0;
                }
            }
        } else {
            // With no header scroll, the fade follows CLOCK. Leaving CLOCK at offset 0.3 gives
            // 0.3, so the row is hidden while resting on CLOCK. Approaching CLOCK fades the row
            // out. Going from CLOCK to CUSTOM_EDIT keeps it hidden.
            if (TextUtils.equals(currentPageCode, "CLOCK")
                    && TextUtils.equals(nextPageCode, "CUSTOM_EDIT")) {
                offsetAlpha = 0;
            } else if (TextUtils.equals(currentPageCode, "CLOCK")) {
                offsetAlpha = positionOffset;
            } else if (TextUtils.equals(nextPageCode, "CLOCK")) {
                offsetAlpha = 1 - positionOffset;
            } else {
                offsetAlpha = (headScrollY == 0) ? 1 : 0;
            }
        }

        // View-level alpha, applied on top of the per-bitmap paint alpha set in the loop.
        setAlpha(offsetAlpha);

        if (offsetAlpha == 0) {
            return;
        }

        int viewWidth = getWidth();

        int bitmapWidth = defaultBitmap.getWidth();
        int bitmapHeight = defaultBitmap.getHeight();

        // Centres the row using the default bitmap's size for every slot. For example, a 1080 px
        // view with 5 pages, 20 px bitmaps and a 10 px gap gives (1080 - 150) / 2 = 465.
        float startX = (viewWidth - visiblePageCount * (spacing + bitmapWidth)) * 1.0f / 2;


        for (int i = 0; i < visiblePageCount; i++) {
            matrix.reset();
            float value = 1.0f;
            Bitmap bitmap = defaultBitmap;
            // The last page has no next page to hand over to, so its highlighted bitmap is drawn
            // at full size.
            if (i == currentPage && currentPage == visiblePageCount - 1) {
                bitmap = resolveBitmap(currentPageCode, currentPageSkinCode);
            } else if (i == currentPage && !TextUtils.equals(currentPageCode, "CLOCK")) {
                value = positionOffset;
                if (value < HALF) {
                    bitmap = resolveBitmap(currentPageCode, currentPageSkinCode);
                    value = 1 - positionOffset;
                }
                matrix.setScale(value, value);
            } else if (i == currentPage + 1
                    && !TextUtils.equals(nextPageCode, "CLOCK")) {
                if (positionOffset < HALF) {
                    value = 1 - positionOffset;
                } else {
                    bitmap = resolveBitmap(nextPageCode, nextPageSkinCode);
                    value = positionOffset;
                }
            }

            // The scale factor also sets opacity, so smaller bitmaps are fainter; 0.5 gives 127.
            paint.setAlpha((int) (255 * value));

            // Scaling about the bitmap's centre keeps each slot centred while it shrinks, before
            // the translation moves it into its slot.
            matrix.setScale(value, value, bitmapWidth * 1.0f / 2,
                    bitmapHeight * 1.0f / 2);
            matrix.postTranslate(startX, baseY);

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            // The slot advances whether or not a bitmap was drawn, so spacing stays uniform.
            startX += (spacing + bitmapWidth);
        }
    }

    private boolean isClock(String nextPageCode) {
        return TextUtils.equals(nextPageCode, "CLOCK");
    }


    /**
     * The key is the title alone, or the title with the skin code appended. A page with no entry
     * falls back to defaultBitmap and looks unselected.
     */
    private Bitmap resolveBitmap(String pageCode, String pageSkinCode) {
        String code = TextUtils.isEmpty(pageSkinCode) ? pageCode :
                (pageCode + pageSkinCode);

        Bitmap bitmap = bitmaps.get(code);
        return bitmap == null ? defaultBitmap : bitmap;
    }

    /**
     * Only crossings between zero and non-zero are stored and redrawn. A change between two
     * non-zero values is ignored, since onDraw only checks for zero.
     */
    public void setHeadScrollY(float headScrollY) {
        boolean refresh = (this.headScrollY != headScrollY) &&
                (this.headScrollY == 0 || headScrollY == 0);
        if (refresh) {
            this.headScrollY = headScrollY;
            invalidate();
        }
    }

    /**
     * Choosing a page also clears the header scroll state, which triggers a redraw if it was
     * non-zero.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        setHeadScrollY(0);
    }

    public void setScrollPosition(int currentPage, float positionOffset) {
        // When the pager settles on a page other than selectedIndex, that page becomes selected
        // and the header state is cleared.
        if (positionOffset == 0f && currentPage != selectedIndex) {
            this.selectedIndex = currentPage;
            // 重置异常滑动
            setHeadScrollY(0);
        }
        this.currentPage = currentPage;
        this.positionOffset = positionOffset;

        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OsStyleConfigManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OsStyleConfigManager.getInstance().removeListener(this);
    }

    /**
     * Called while the view is attached; reloads the images and dimensions for the new style.
     */
    @Override
    public void onConfigChanged() {
        loadResources();
    }
}
